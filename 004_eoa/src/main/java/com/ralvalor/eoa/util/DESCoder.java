package com.ralvalor.eoa.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS#5 padding) of short texts such as app ids: the key is the UTF-8 bytes of the key
 * text, cut or zero-filled to 8 bytes; the cipher text is lowercase hex. Decrypting with another
 * key than the one used to encrypt throws (bad padding) or gives another text.
 */
public final class DESCoder {

    private DESCoder() {
    }

    public static String encryptReturnStr(String data, String key) throws Exception {
        return Hex.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decryptReturnStr(String data, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Hex.decode(data)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
        return cipher;
    }
}
