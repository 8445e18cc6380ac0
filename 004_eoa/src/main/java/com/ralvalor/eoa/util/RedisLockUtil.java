package com.ralvalor.eoa.util;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;

/**
 * A lock shared by the nodes of one program through a Redis key: lock() tries for up to
 * timeoutMsecs to set the key (SET NX with an expiry of expireMsecs, so a crashed holder frees it);
 * unlock() removes the key only when this instance holds it.
 */
public class RedisLockUtil {

    private static final DefaultRedisScript<Long> UNLOCK = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end",
            Long.class);

    private final RedisTemplate<String, String> redisTemplate;
    private final String lockKey;
    private final int timeoutMsecs;
    private final int expireMsecs;
    private final String value = UUID.randomUUID().toString();
    private volatile boolean locked;

    public RedisLockUtil(RedisTemplate<String, String> redisTemplate, String lockKey, int timeoutMsecs, int expireMsecs) {
        this.redisTemplate = redisTemplate;
        this.lockKey = lockKey;
        this.timeoutMsecs = timeoutMsecs;
        this.expireMsecs = expireMsecs;
    }

    public synchronized boolean lock() {
        long end = System.currentTimeMillis() + timeoutMsecs;
        do {
            Boolean ok = redisTemplate.opsForValue().setIfAbsent(lockKey, value, expireMsecs, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(ok)) {
                locked = true;
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public synchronized void unlock() {
        if (locked) {
            redisTemplate.execute(UNLOCK, Collections.singletonList(lockKey), value);
            locked = false;
        }
    }
}
