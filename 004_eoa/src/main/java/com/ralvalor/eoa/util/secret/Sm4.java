/*
 * Encrypts and decrypts byte arrays with SM4 in ECB mode with PKCS#7 padding through BouncyCastle.
 * Both public methods go through run, which builds a fresh cipher on each call, so calls and
 * threads share no cipher state.
 */
package com.ralvalor.eoa.util.secret;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 block cipher (GB/T 32907) in ECB mode with PKCS#7 padding; the key is 16 bytes.
 */
public final class Sm4 {

    private Sm4() {
    }

    /**
     * The output is always whole 16-byte blocks: a 10-byte input gives 16 bytes, and a 16-byte
     * input gives 32 because padding adds a full block.
     */
    public static byte[] sm4_encrypt_ecb(byte[] key, byte[] data) {
        return run(true, key, data);
    }

    /** Throws IllegalArgumentException when the data is not SM4 output of this key. */
    public static byte[] sm4_decrypt_ecb(byte[] key, byte[] data) {
        return run(false, key, data);
    }

    private static byte[] run(boolean encrypt, byte[] key, byte[] data) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key));
        // getOutputSize is only an upper bound. On decryption, doFinal strips the padding, so 32
        // cipher bytes of a 16-byte plaintext end with length 16 and are trimmed below.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        try {
            int length = cipher.processBytes(data, 0, data.length, out, 0);
            length += cipher.doFinal(out, length);
            if (length == out.length) {
                return out;
            }
            byte[] trimmed = new byte[length];
            System.arraycopy(out, 0, trimmed, 0, length);
            return trimmed;
        } catch (InvalidCipherTextException | org.bouncycastle.crypto.DataLengthException e) {
            // Bad padding and inputs that are not whole 16-byte blocks both end up here as
            // IllegalArgumentException.
            throw new IllegalArgumentException("SM4 " + (encrypt ? "encryption" : "decryption") + " failed", e);
        }
    }
}
