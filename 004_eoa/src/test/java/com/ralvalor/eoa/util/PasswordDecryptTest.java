/*
 * Encrypts passwords by the client scheme and checks that PasswordDecrypt recovers them only with
 * the same login code. It also checks SM3Digest and Sm4 against fixed expected outputs.
 */
package com.ralvalor.eoa.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralvalor.eoa.util.secret.Base64Util;
import com.ralvalor.eoa.util.secret.SM3Digest;
import com.ralvalor.eoa.util.secret.Sm4;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PasswordDecryptTest {

    /** The client's scheme: SM4-ECB under the first 16 bytes of SM3(loginCode), then Base64. */
    private static String encrypt(String loginCode, String password) {
        SM3Digest sm3 = new SM3Digest();
        sm3.update(loginCode.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        // SM3 gives 32 bytes; only the first 16 form the SM4 key, the key length Sm4 takes.
        System.arraycopy(sm3.doFinal(), 0, key, 0, 16);
        return Base64Util.getBase64(Sm4.sm4_encrypt_ecb(key, password.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void decryptsWhatTheClientEncrypted() {
        assertEquals("s3cret-密码", PasswordDecrypt.decrypt("13800000000", encrypt("13800000000", "s3cret-密码")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherLoginCodeIsRefused() {
        PasswordDecrypt.decrypt("13800000001", encrypt("13800000000", "s3cret"));
    }

    @Test
    public void standardVectors() {
        SM3Digest sm3 = new SM3Digest();
        sm3.update("abc".getBytes(StandardCharsets.US_ASCII));
        assertArrayEquals(hex("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"), sm3.doFinal());

        byte[] block = hex("0123456789abcdeffedcba9876543210");
        // Encrypting a full 16-byte block gives 32 bytes, the second being a padding block, so
        // only the first 16 are compared with the expected block.
        byte[] cipher = Sm4.sm4_encrypt_ecb(block, block);
        byte[] first = new byte[16];
        System.arraycopy(cipher, 0, first, 0, 16);
        assertArrayEquals(hex("681edf34d206965e86b3e94f536e4246"), first);
        assertArrayEquals(block, Sm4.sm4_decrypt_ecb(block, cipher));
    }

    private static byte[] hex(String s) {
        // The leading 10 keeps leading zero bytes and any sign byte from being lost. For 00ff,
        // 1000ff gives bytes 10 00 ff, and the last two, 00 ff, are kept.
        byte[] b = new BigInteger("10" + s, 16).toByteArray();
        byte[] out = new byte[s.length() / 2];
        System.arraycopy(b, b.length - out.length, out, 0, out.length);
        return out;
    }
}
