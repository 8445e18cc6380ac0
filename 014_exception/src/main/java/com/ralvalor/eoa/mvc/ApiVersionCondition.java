/*
 * A request condition that accepts a request when the first /v<N>/ segment of its path has N at
 * least the handler's version. It orders the matches so the highest version wins. For /api/v3/x,
 * handlers annotated 1 and 2 both match, and compareTo puts 2 first.
 */
package com.ralvalor.eoa.mvc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.mvc.condition.RequestCondition;

/**
 * 按路径中的 /v&lt;N&gt;/ 匹配 @ApiVersion
 */
public class ApiVersionCondition implements RequestCondition<ApiVersionCondition> {

	/**
	 * Slashes are needed on both sides; a path ending in "/v3", or one with "/v3x/", has no
	 * version.
	 */
	private static final Pattern VERSION_PREFIX = Pattern.compile("/v(\\d+)/");

	private final int apiVersion;

	public ApiVersionCondition(int apiVersion) {
		this.apiVersion = apiVersion;
	}

	public int getApiVersion() {
		return apiVersion;
	}

	@Override
	public ApiVersionCondition combine(ApiVersionCondition other) {
		// 方法上的版本优先于类上的版本
		return new ApiVersionCondition(other.getApiVersion());
	}

	@Override
	public ApiVersionCondition getMatchingCondition(HttpServletRequest request) {
		Matcher m = VERSION_PREFIX.matcher(request.getRequestURI());
		if (m.find()) {
			return Integer.parseInt(m.group(1)) >= apiVersion ? this : null;
		}
		// A path with no version segment matches no versioned handler.
		return null;
	}

	@Override
	public int compareTo(ApiVersionCondition other, HttpServletRequest request) {
		// 版本高的排在前面
		return other.getApiVersion() - this.apiVersion;
	}
}
