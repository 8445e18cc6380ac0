package com.ralvalor.eoa.util.secret;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

/**
 * X.509 device certificates (RSA, EC and SM2) read through BouncyCastle.
 */
public final class CertUtil {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    /** Key usage bits digitalSignature and nonRepudiation. */
    private static final int SIGN_USAGE_DIGITAL_SIGNATURE = 0;
    private static final int SIGN_USAGE_NON_REPUDIATION = 1;

    private CertUtil() {
    }

    /** The certificate from Base64 DER (a PEM body is accepted too); null when it is no certificate. */
    public static X509Certificate getCertFromB64(String b64) {
        if (b64 == null) {
            return null;
        }
        try {
            String body = b64.replaceAll("-----[A-Z ]+-----", "");
            return fromDer(Base64Util.getByteByBase64(body.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The certificate from hex DER; null when it is no certificate. */
    public static X509Certificate getCertFromStr16(String hex) {
        if (hex == null) {
            return null;
        }
        try {
            return fromDer(Hex.decode(hex.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static X509Certificate fromDer(byte[] der) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509", BC);
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            return null;
        }
    }

    /** Serial number as uppercase hex. */
    public static String getSn(X509Certificate cert) {
        return cert.getSerialNumber().toString(16).toUpperCase();
    }

    /** A signing certificate: key usage allows digital signature or non-repudiation. */
    public static boolean isSignCert(X509Certificate cert) {
        boolean[] usage = cert.getKeyUsage();
        return usage != null && (usage[SIGN_USAGE_DIGITAL_SIGNATURE] || usage[SIGN_USAGE_NON_REPUDIATION]);
    }

    /**
     * The public key as text: for caAlg 2 (EC/SM2) the hex of the uncompressed point (04 || X || Y),
     * otherwise Base64 of the X.509 SubjectPublicKeyInfo.
     */
    public static String getPubKey(X509Certificate cert, Integer caAlg) {
        PublicKey key = cert.getPublicKey();
        if (caAlg != null && caAlg == 2 && key instanceof ECPublicKey) {
            ECPublicKey ec = (ECPublicKey) key;
            int size = (ec.getParams().getCurve().getField().getFieldSize() + 7) / 8;
            byte[] point = new byte[1 + 2 * size];
            point[0] = 4;
            copy(ec.getW().getAffineX().toByteArray(), point, 1, size);
            copy(ec.getW().getAffineY().toByteArray(), point, 1 + size, size);
            return Hex.toHexString(point);
        }
        return Base64Util.getBase64(key.getEncoded());
    }

    private static void copy(byte[] unsigned, byte[] to, int offset, int size) {
        int skip = Math.max(0, unsigned.length - size);
        int length = unsigned.length - skip;
        System.arraycopy(unsigned, skip, to, offset + size - length, length);
    }

    /** The whole certificate as Base64 DER. */
    public static String certToFullB64(X509Certificate cert) {
        try {
            return Base64Util.getBase64(cert.getEncoded());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
