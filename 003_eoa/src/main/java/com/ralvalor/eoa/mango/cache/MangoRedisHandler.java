/*
 * Cache handler for the Mango data layer that stores every value in Redis as a fastjson string.
 * Reads parse the stored text back into the requested type, and writes serialise the value and
 * store it with an expiry. Deletes widen the key into a pattern.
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

    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired(required = true)
    private RedisUtil redisUtil;

    @Override
    public Object get(String key, Type type){
        String json = redisUtil.STRINGS.get(key);
        Object value = JSON.parseObject(json, type);
        return value;
    }
    
    @Override
    public Map<String, Object> getBulk(Set<String> keys, Type type) {
    		Map<String, Object> map = new HashMap<String, Object>();
    		for (String key : keys) {
    			map.put(key, JSON.parseObject(redisUtil.STRINGS.get(key), type));
    		}
    		return map;
    }

    @Override
    public void set(String key, Object value, int expires){
        String json = JSON.toJSONString(value);
        redisUtil.STRINGS.setEx(key,expires,json);
    }

    /**
     * Keys that are empty or contain no '_' are ignored. For "user_12_5" the pattern is
     * "user_12*", which also removes "user_12_8" and "user_123"; matching keys are found with KEYS
     * and removed in one del call.
     */
    @Override
    public void delete(String key){
        if (StringUtils.isEmpty(key) || (key.lastIndexOf("_")==-1)) {
            return;
        }
        //扩大删除规则：把最后一个'_'之后的字符截取掉后，加上'*'。
        String deleteKey = key.substring(0, key.lastIndexOf("_")) + "*";
        if(LOG.isDebugEnabled()) LOG.debug("开始删除：{}", deleteKey);
        Set<String> delSets = redisUtil.KEYS.keys(deleteKey);
        if(delSets != null && !delSets.isEmpty()){
            if(LOG.isDebugEnabled()) LOG.debug("删除：{}", JSON.toJSONString(delSets));
            redisUtil.KEYS.del(delSets);
        }
    }

}
