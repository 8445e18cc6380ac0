package com.ralvalor.eoa.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Salted MD5 of passwords and contents: lowercase hex MD5 of the UTF-8 bytes of text + salt.
 */
public final class DigestUtil {

    private DigestUtil() {
    }

    public static String MD5Digest(String text, String salt) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Hex.encode(md5.digest((text + salt).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
