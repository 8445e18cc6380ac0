/*
 * Static helpers for building fastjson objects, mainly turning a map from names to arrays of
 * values into a JSONObject.
 */
package com.ralvalor.eoa.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuickJson {
	public static final Logger LOGGER = LoggerFactory.getLogger(QuickJson.class);

	public static JSONObject object() {
		return new JSONObject();
	}

	public static JSONArray array() {
		return new JSONArray();
	}

	/**
	 * A key with one value is stored as a plain string, and a key with several values becomes an
	 * array in the same order; {a:["x"], b:["1","2"]} gives {"a":"x","b":["1","2"]}.
	 */
	public static JSONObject convertParameterMapToJsonObject(Map<String, String[]> parameterMap) {
		JSONObject obj = object();
		for (Map.Entry<String, String[]> one : parameterMap.entrySet()) {
			if (one.getValue().length <= 1) {
				obj.put(one.getKey(), one.getValue()[0]);
			} else {
				JSONArray arr = array();
				for (String v : one.getValue()) {
					arr.add(v);
				}
				obj.put(one.getKey(), arr);
			}
		}
		return obj;
	}
}
