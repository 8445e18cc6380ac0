/*
 * Stores values in Redis as fastjson strings through RedisUtil's string commands. It reads them
 * back either as raw strings or as untyped maps. Deletion works by prefix: matching keys are
 * listed first and then removed in one call. createKey turns a parameter map's values into a key
 * fragment.
 */
package com.ralvalor.eoa.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ContactsCache {
	private Logger LOG = LoggerFactory.getLogger(ContactsCache.class);

	@Autowired
	private RedisUtil redisUtil;

	// key 部门缓存
	public final String DEPT_CACHE = "DEPT_CACHE_";

	// 数据同步
	public final String EMPLOYEE_SYNC = "EMPLOYEE_SYNC_";

	//my.p app list cache
	public final String APP_LIST_CACHE = "MYP_APP_LIST_CACHE_";

	/**
	 * 设置缓存
	 * 
	 */
	public void set(String key, Map<String, Object> data) {
		redisUtil.STRINGS.set(key, JSON.toJSONString(data));
	}

	/**
	 * 设置缓存
	 *
	 */
	public void set(String key, Object data) {
		redisUtil.STRINGS.set(key, JSON.toJSONString(data));
	}

	/**
	 * 获缓存数据信息
	 */
	public Map<String, Object> get(String key) {
		String value = redisUtil.STRINGS.get(key);

		// A missing key and an empty stored string both come back as null, so callers cannot tell
		// them apart.
		if (StringUtils.isEmpty(value)) {
			return null;
		}

		// Parsed into a plain HashMap, so nested values come back as generic JSON objects and
		// arrays, not as the classes that were stored.
		@SuppressWarnings("unchecked")
		Map<String, Object> data = JSON.parseObject(value, HashMap.class);
		return data;
	}

	/**
	 * 获缓存数据信息
	 */
	public String getString(String key) {
		String value = redisUtil.STRINGS.get(key);
		return value;
	}

	/**
	 * 
	 * 删除缓存，匹配删除
	 * 
	 */
	public void del(String key) {
		if (LOG.isDebugEnabled())
			LOG.debug("要清理的缓存key:{}-----------", key);
		// The appended asterisk turns the argument into a prefix: deleting "DEPT_CACHE_" also
		// removes "DEPT_CACHE_12" and every other key that starts with it.
		Set<String> keys = redisUtil.KEYS.keys(key + "*"); // 需要模糊查询
		if (LOG.isDebugEnabled())
			LOG.debug("查询出的缓存key:{}-----------", keys.toString());
		redisUtil.KEYS.del(keys);
	}

	/**
	 * 生成key
	 * 
	 * @param param
	 * @return
	 */
	public final String createKey(Map<String, Object> param) {
		// Only values go in, each written as its length, a colon and its text, so {a=ab, b=7}
		// gives "2:ab1:7". The length keeps one value "ab" ("2:ab") apart from values "a" and "b"
		// ("1:a1:b"). A null value becomes "4:null", a null map gives "", and the order follows
		// the map's iteration.
		StringBuilder sBuilder = new StringBuilder();
		if (param != null) {
			Iterator<Map.Entry<String, Object>> iterator = param.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				String value = String.valueOf(entry.getValue());
				sBuilder.append(value.length()).append(':').append(value);
			}
		}
		return sBuilder.toString();
	}
}
