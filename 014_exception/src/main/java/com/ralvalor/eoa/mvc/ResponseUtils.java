/*
 * Writes a JSON string as a UTF-8 response body.
 */
package com.ralvalor.eoa.mvc;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * 向响应写出 JSON
 */
public class ResponseUtils {

	public static void writeUtf8JSON(HttpServletResponse response, String json) {
		// The encoding is set before getWriter, because the writer's charset is fixed once it is
		// obtained.
		response.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		try {
			PrintWriter writer = response.getWriter();
			writer.write(json);
			writer.flush();
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
