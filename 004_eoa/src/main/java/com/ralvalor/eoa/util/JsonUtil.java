/*
 * Serializes any object to JSON with fastjson, writing repeated objects out in full rather than as
 * "$ref" references.
 */
package com.ralvalor.eoa.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public final class JsonUtil {

	/**
	 * 通用返回
	 */
	public static final String toJsonString(Object bean) {
		return JSON.toJSONString(bean, SerializerFeature.DisableCircularReferenceDetect);
	}
}
