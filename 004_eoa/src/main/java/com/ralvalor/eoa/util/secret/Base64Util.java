package com.ralvalor.eoa.util.secret;

import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding); decoding also accepts line breaks.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String getBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] getByteByBase64(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
