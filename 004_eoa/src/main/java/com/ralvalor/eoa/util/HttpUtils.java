package com.ralvalor.eoa.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A small HTTP client: {@code HttpUtils.post(url).execute().getString()} sends an empty POST and
 * returns the answer's body as UTF-8 text (also for an error status).
 */
public final class HttpUtils {

	private static final int TIMEOUT_MS = 10000;

	private final String url;

	private final String method;

	private byte[] body;

	private HttpUtils(String method, String url) {
		this.method = method;
		this.url = url;
	}

	public static HttpUtils post(String url) {
		return new HttpUtils("POST", url);
	}

	/**
	 * Sends the request and reads the whole answer.
	 */
	public HttpUtils execute() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.getOutputStream().close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				try {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			}
			body = out.toByteArray();
			return this;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * @return the body read by {@link #execute()}
	 */
	public String getString() {
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}
}
