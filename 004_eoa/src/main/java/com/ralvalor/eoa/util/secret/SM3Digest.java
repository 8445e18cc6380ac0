package com.ralvalor.eoa.util.secret;

/**
 * SM3 hash (GB/T 32905), 32-byte digest: update the input, then doFinal.
 */
public class SM3Digest {

    private final org.bouncycastle.crypto.digests.SM3Digest digest = new org.bouncycastle.crypto.digests.SM3Digest();

    public void update(byte[] data) {
        digest.update(data, 0, data.length);
    }

    /** The digest of everything updated so far; the digest starts over afterwards. */
    public byte[] doFinal() {
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
