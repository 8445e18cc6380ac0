// Stand-in for the maker's SM2 cipher library (com.ralvalor.cssp.sm2cipher), written from its callers.
package com.ralvalor.cssp.sm2cipher.sm2.cipher;

import java.util.Base64;

/**
 * Base64 of the security-key signatures: standard alphabet with padding; line breaks are ignored.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
