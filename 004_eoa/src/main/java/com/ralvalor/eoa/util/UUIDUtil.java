package com.ralvalor.eoa.util;

import java.util.UUID;

/**
 * Random ids for tokens, QR uids and nonces.
 */
public final class UUIDUtil {

	private UUIDUtil() {
	}

	/**
	 * @return a random UUID as 32 lowercase hex characters, without dashes
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
