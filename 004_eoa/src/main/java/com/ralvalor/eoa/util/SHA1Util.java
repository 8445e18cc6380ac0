package com.ralvalor.eoa.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 as lowercase hex of the UTF-8 bytes (signatures of the open platform, random tokens).
 */
public final class SHA1Util {

    private SHA1Util() {
    }

    public static String encode(String text) {
        try {
            return Hex.encode(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
