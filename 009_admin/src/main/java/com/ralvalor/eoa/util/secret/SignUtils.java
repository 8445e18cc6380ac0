package com.ralvalor.eoa.util.secret;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

/**
 * Checks a security key's signature with the public key stored for its certificate.
 */
public final class SignUtils {

    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");

    private SignUtils() {
    }

    /**
     * True when sign is a valid signature of data under pubKey. For SM2 (ALG_TYPE.sm2.value) the
     * key is the hex uncompressed point (04 || X || Y) or Base64 X.509 SubjectPublicKeyInfo, and the
     * signature is DER (r, s) over SM3 with the default user id "1234567812345678". Any other
     * algorithm, or a key or signature that cannot be read, gives false.
     */
    public static boolean verifySignByKeyData(int alg, String pubKey, byte[] data, byte[] sign) {
        if (alg != ALG_TYPE.sm2.value || pubKey == null || data == null || sign == null) {
            return false;
        }
        try {
            byte[] point = pubKey.matches("(?i)04[0-9a-f]{128}") ? Hex.decode(pubKey) : spkiPoint(pubKey);
            ECDomainParameters domain = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(),
                    SM2_CURVE.getN(), SM2_CURVE.getH());
            SM2Signer signer = new SM2Signer();
            signer.init(false, new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(point), domain));
            signer.update(data, 0, data.length);
            return signer.verifySignature(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] spkiPoint(String base64) throws Exception {
        PublicKey key = KeyFactory.getInstance("EC", new BouncyCastleProvider())
                .generatePublic(new X509EncodedKeySpec(Base64Util.getByteByBase64(base64)));
        return ((org.bouncycastle.jce.interfaces.ECPublicKey) key).getQ().getEncoded(false);
    }
}
