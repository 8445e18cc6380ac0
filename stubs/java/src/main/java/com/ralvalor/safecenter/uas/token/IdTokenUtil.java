/*
 * Stand-in for the unified-auth server's id-token library (the real one can't be had). An id
 * token here is JWT-shaped: base64url(header).base64url(payload JSON).base64url(HMAC-SHA256 of
 * the first two parts under the app secret). createIdToken is what the stand-in server
 * (com.ralvalor.safecenter.uas.server.UasServer) signs with; getPayloadInfo is what apps call.
 */
package com.ralvalor.safecenter.uas.token;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSON;
import com.ralvalor.safecenter.uas.token.bean.PayloadInfo;

public final class IdTokenUtil {

    private static final String HEADER = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";

    private IdTokenUtil() {
    }

    /** Signs the payload with the app secret. */
    public static String createIdToken(PayloadInfo payload, String secret) throws GeneralSecurityException {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String signed = enc.encodeToString(HEADER.getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(JSON.toJSONString(payload).getBytes(StandardCharsets.UTF_8));
        return signed + "." + enc.encodeToString(hmac(signed, secret));
    }

    /**
     * Checks the signature under the app secret and the expiry, and returns the payload.
     *
     * @throws GeneralSecurityException when the token is malformed, forged or expired
     */
    public static PayloadInfo getPayloadInfo(String idToken, String secret) throws GeneralSecurityException {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length != 3 || secret == null) {
            throw new GeneralSecurityException("malformed id token");
        }
        byte[] sig;
        try {
            sig = Base64.getUrlDecoder().decode(parts[2]);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("malformed id token", e);
        }
        if (!MessageDigest.isEqual(sig, hmac(parts[0] + "." + parts[1], secret))) {
            throw new GeneralSecurityException("id token signature does not match");
        }
        PayloadInfo payload = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[1]),
                StandardCharsets.UTF_8), PayloadInfo.class);
        if (payload.getExp() * 1000 < System.currentTimeMillis()) {
            throw new GeneralSecurityException("id token expired");
        }
        return payload;
    }

    private static byte[] hmac(String data, String secret) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }
}
