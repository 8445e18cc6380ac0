package com.ralvalor.eoa.util.redis;

import javax.annotation.PreDestroy;

import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisPool;

/**
 * The second Redis (open-platform tokens, bean "asRedisUtil"): the same commands as
 * com.ralvalor.eoa.util.RedisUtil, at the address of the as.redis. settings in
 * cacheCloudClient.properties, each falling back to its redis. setting.
 */
@Component("asRedisUtil")
public class RedisUtil {

    private final JedisPool pool;

    public final com.ralvalor.eoa.util.RedisUtil.Strings STRINGS;

    public RedisUtil() {
        pool = com.ralvalor.eoa.util.RedisUtil.pool("as.redis.");
        STRINGS = new com.ralvalor.eoa.util.RedisUtil.Strings(pool);
    }

    public long delete(String key) {
        return new com.ralvalor.eoa.util.RedisUtil.Keys(pool).del(key);
    }

    @PreDestroy
    public void close() {
        pool.close();
    }
}
