package com.ralvalor.eoa.util.secret;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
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
     * key is the hex uncompressed point (04 || X || Y) that CertUtil.getPubKey stores, and the
     * signature is DER (r, s) over SM3 with the default user id "1234567812345678". Any other
     * algorithm, or a key or signature that cannot be read, gives false.
     */
    public static boolean verifySignByKeyData(int alg, String pubKey, byte[] data, byte[] sign) {
        if (alg != ALG_TYPE.sm2.value) {
            return false;
        }
        try {
            byte[] point = Hex.decode(pubKey);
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
}
