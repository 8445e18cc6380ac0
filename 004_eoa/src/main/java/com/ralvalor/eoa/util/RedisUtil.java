package com.ralvalor.eoa.util;

import com.ralvalor.eoa.conf.ConfigFile;

import java.util.Set;
import java.util.function.Function;

import javax.annotation.PreDestroy;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * The application's Redis, over a Jedis pool. Its address comes from cacheCloudClient.properties
 * (the file named by the system property of that name, else the classpath one): redis.host,
 * redis.port, and optionally redis.password, redis.database, redis.timeout (millis). Commands are
 * grouped by data type in the STRINGS, KEYS, LISTS and HASH fields.
 */
@Component("redisUtil")
public class RedisUtil {

    private static final ConfigFile SETTINGS = new ConfigFile("cacheCloudClient.properties");

    private final JedisPool pool;

    public final Strings STRINGS;
    public final Keys KEYS;
    public final Lists LISTS;
    public final Hash HASH;

    public RedisUtil() {
        pool = pool("redis.");
        STRINGS = new Strings(pool);
        KEYS = new Keys(pool);
        LISTS = new Lists(pool);
        HASH = new Hash(pool);
    }

    /** A pool from the settings under the prefix, each falling back to the redis. setting. */
    public static JedisPool pool(String prefix) {
        String host = SETTINGS.getString(prefix + "host", SETTINGS.getString("redis.host", null));
        if (host == null) {
            throw new IllegalStateException("redis.host is missing in cacheCloudClient.properties");
        }
        int port = SETTINGS.getInt(prefix + "port", SETTINGS.getInt("redis.port"));
        int timeout = SETTINGS.getInt(prefix + "timeout", SETTINGS.getInt("redis.timeout", 2000));
        String password = SETTINGS.getString(prefix + "password", SETTINGS.getString("redis.password", null));
        int database = SETTINGS.getInt(prefix + "database", SETTINGS.getInt("redis.database", 0));
        return new JedisPool(new JedisPoolConfig(), host, port, timeout, password, database);
    }

    /** Whether Redis answers a PING. */
    public boolean alive() {
        try {
            return "PONG".equals(STRINGS.call(Jedis::ping));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Deletes the key; callers pass a key they just read, so null (nothing stored) deletes nothing. */
    public long delete(String key) {
        return key == null ? 0 : KEYS.del(key);
    }

    /** Lets the key expire after the given seconds. */
    public boolean expire(String key, int seconds) {
        return KEYS.expired(key, seconds);
    }

    @PreDestroy
    public void close() {
        pool.close();
    }

    /** Runs commands on a connection borrowed from the pool. */
    static class Commands {
        private final JedisPool pool;

        Commands(JedisPool pool) {
            this.pool = pool;
        }

        <T> T call(Function<Jedis, T> command) {
            try (Jedis jedis = pool.getResource()) {
                return command.apply(jedis);
            }
        }
    }

    public static class Strings extends Commands {
        public Strings(JedisPool pool) {
            super(pool);
        }

        public String get(String key) {
            return call(j -> j.get(key));
        }

        public String set(String key, String value) {
            return call(j -> j.set(key, value));
        }

        public String setEx(String key, int seconds, String value) {
            return call(j -> j.setex(key, seconds, value));
        }

        /** Sets the value and gives the old one (null if none). */
        public String getSet(String key, String value) {
            return call(j -> j.getSet(key, value));
        }

        public long incrBy(String key, long increment) {
            return call(j -> j.incrBy(key, increment));
        }
    }

    public static class Keys extends Commands {
        public Keys(JedisPool pool) {
            super(pool);
        }

        public Set<String> keys(String pattern) {
            return call(j -> j.keys(pattern));
        }

        public long del(String key) {
            return call(j -> j.del(key));
        }

        public long del(Set<String> keys) {
            if (keys == null || keys.isEmpty()) {
                return 0L;
            }
            return call(j -> j.del(keys.toArray(new String[0])));
        }

        public boolean exists(String key) {
            return call(j -> j.exists(key));
        }

        /** Lets the key expire after the given seconds; false when there is no such key. */
        public boolean expired(String key, long seconds) {
            return call(j -> j.expire(key, seconds)) == 1L;
        }
    }

    public static class Lists extends Commands {
        public Lists(JedisPool pool) {
            super(pool);
        }

        public long lpush(String key, String value) {
            return call(j -> j.lpush(key, value));
        }

        public String rpop(String key) {
            return call(j -> j.rpop(key));
        }

        /** Moves the last element of source to the head of destination and gives it. */
        public String rightPopAndLeftPush(String source, String destination) {
            return call(j -> j.rpoplpush(source, destination));
        }
    }

    public static class Hash extends Commands {
        public Hash(JedisPool pool) {
            super(pool);
        }

        public long hset(String key, String field, String value) {
            return call(j -> j.hset(key, field, value));
        }

        /** Sets the field only when it is absent; true when it was set. */
        public boolean hsetnx(String key, String field, String value) {
            return call(j -> j.hsetnx(key, field, value)) == 1L;
        }

        public String hget(String key, String field) {
            return call(j -> j.hget(key, field));
        }
    }
}
