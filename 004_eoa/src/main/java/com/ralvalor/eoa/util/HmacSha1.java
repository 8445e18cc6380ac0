package com.ralvalor.eoa.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signatures of the file-server URLs: an upload URL carries userid, ts (expiry in
 * millis) and sign = hamcsha1(userid + ts, usersecret); a download URL carries ts and
 * sign = hamcsha1(fileId + ts, usersecret).
 */
public final class HmacSha1 {

	private static final String ALGORITHM = "HmacSHA1";

	private HmacSha1() {
	}

	/**
	 * @return the HMAC-SHA1 of data (UTF-8) under key, as lowercase hex
	 */
	public static String hamcsha1(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
		return Hex.encode(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @return baseUrl/fileId?ts=ts&amp;sign=..., valid on the file server until ts
	 */
	public static String getDownloadUrl(String fileId, String secret, String baseUrl, Long ts)
			throws InvalidKeyException, NoSuchAlgorithmException {
		String sign = hamcsha1(fileId + ts, secret);
		return baseUrl + "/" + fileId + "?ts=" + ts + "&sign=" + sign;
	}
}
