/*
 * Builds Redis key names for JS tokens, each prefixed by a configurable project name and an
 * underscore.
 */
package com.ralvalor.eoa.business;

import com.ralvalor.eoa.conf.ConfigLoadSystem;

public class RedisConstants {
	
	/**
	 * 保存JS-TOKEN的REDIS KEY前缀
	 */
	public static final String JS_TOKEN_KEY_PREFIX = "JT_";
	public static final String JS_TOKEN_EXPIRE_TIME_KEY_PREFIX = "JTET_";
	
	/**
	 * 获取JS-TOKEN的REDIS过期KEY
	 * @param token
	 * @return
	 */
	public static final String getJsTokenExpireTimeKeyPrefixKey(String token) {
		// PROJECT_NAME_REDIS is read on every call, with "EOA" passed as the fallback; for that
		// name, token "abc" gives "EOA_JTET_abc".
		String projectName = ConfigLoadSystem.getStringValue("PROJECT_NAME_REDIS", "EOA");
		StringBuilder sb = new StringBuilder(projectName);
		sb.append("_").append(JS_TOKEN_EXPIRE_TIME_KEY_PREFIX).append(token);
		return sb.toString();
	}
	
	/**
	 * 生产JS-TOKEN的REDIS KEY
	 * @param token
	 * @return
	 */
	public static final String getJsTokenKey(String token) {
		String projectName = ConfigLoadSystem.getStringValue("PROJECT_NAME_REDIS", "EOA");
		StringBuilder sb = new StringBuilder(projectName);
		// Uses the same layout with the JT_ prefix, so token "abc" gives "EOA_JT_abc".
		sb.append("_").append(JS_TOKEN_KEY_PREFIX).append(token);
		return sb.toString();
	}

}
