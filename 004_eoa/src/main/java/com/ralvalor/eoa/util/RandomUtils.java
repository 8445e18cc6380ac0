package com.ralvalor.eoa.util;

import java.security.SecureRandom;

/**
 * Random strings for challenge codes, keys and nonces.
 */
public final class RandomUtils {

	private static final String LETTERS_AND_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final String LOWER_LETTERS = "abcdefghijklmnopqrstuvwxyz";

	private static final SecureRandom RANDOM = new SecureRandom();

	private RandomUtils() {
	}

	/**
	 * @return length random letters (both cases) and digits
	 */
	public static String generateString(int length) {
		return generate(LETTERS_AND_DIGITS, length);
	}

	/**
	 * @return length random lowercase letters
	 */
	public static String generateLowerString(int length) {
		return generate(LOWER_LETTERS, length);
	}

	private static String generate(String chars, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
