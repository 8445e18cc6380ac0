/*
 * Backs the mango cache layer with string entries holding fastjson text. set serialises a value
 * and stores it with an expiry, get and getBulk parse stored text back into the requested type,
 * and delete removes keys by pattern. A missing entry makes get return null and is left out of
 * getBulk's map, with a warning logged in both cases.
 */
package com.ralvalor.eoa.mango.cache;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.util.RedisUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jfaster.mango.operator.cache.SimpleCacheHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class MangoRedisHandler extends SimpleCacheHandler {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired(required = false)
    private RedisUtil redisUtil;

    @Override
    public Object get(String key, Type type) {
        String json = redisUtil.STRINGS.get(key);
        if (json == null) {
            LOG.warn("根据key {} 获取到的缓存数据为空..........", key);
            return json;
        }
        return JSON.parseObject(json, type);

    }

    /**
     * 获取多个redis缓存
     *
     * @param keys 未被redis缓存的key
     * @param type scheme bean class type
     * @return key与缓存对象的映射，取不到的key不包含在内
     */
    @Override
    public Map<String, Object> getBulk(Set<String> keys, Type type) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : keys) {
            String value = redisUtil.STRINGS.get(key);
            if (value == null) {
                LOG.warn("根据key {} 获取到的缓存数据为空..........", key);
                continue;
            }
            map.put(key, JSON.parseObject(value, type));

        }
        return map;
    }

    @Override
    public void set(String key, Object value, int expires) {
        String json = JSON.toJSONString(value);
        redisUtil.STRINGS.setEx(key, expires, json);
    }

    /**
     * 删除所在方法的数据：去掉key最后一个"_"及其后的部分，按前缀删除
     */
    @Override
    public void delete(String key) {
        if (!StringUtils.isEmpty(key) && key.lastIndexOf("_") != -1) {
            // For key user_by_id_42 the pattern becomes user_by_id*, so every key sharing that
            // prefix is removed, not only the given one; an empty key or one without an underscore
            // deletes nothing.
            String deleteKey = key.substring(0, key.lastIndexOf("_")) + "*";
            
            if(LOG.isDebugEnabled()){
                LOG.debug("开始删除：{}",deleteKey);
            }
            Set<String> delSets = redisUtil.KEYS.keys(deleteKey);
            if (delSets != null && !delSets.isEmpty()) {
                if(LOG.isDebugEnabled()){
                    LOG.debug("删除：{}",JSON.toJSONString(delSets));
                }
                redisUtil.KEYS.del(delSets);
            }
        }
    }
}
