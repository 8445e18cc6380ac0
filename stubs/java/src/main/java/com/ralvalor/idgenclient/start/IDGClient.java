/*
 * Stand-in for the ID generator client library (the ID generator server can't be had). The
 * server it talks to is Redis at the given address: ids come from INCR on one key per message
 * type, so they are unique and rising across every process that shares that Redis. A key that
 * does not exist yet starts at the current time in millis * 1000, so ids stay above those handed
 * out before a Redis restart.
 */
package com.ralvalor.idgenclient.start;

import java.util.Collections;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class IDGClient {

    private static final String NEXT_ID =
            "if redis.call('exists', KEYS[1]) == 0 then redis.call('set', KEYS[1], ARGV[1]) end "
            + "return redis.call('incr', KEYS[1])";

    private final String host;
    private final int port;
    private JedisPool pool;

    public IDGClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Connects; false when the server does not answer. */
    public boolean init() {
        try {
            pool = new JedisPool(host, port);
            try (Jedis jedis = pool.getResource()) {
                jedis.ping();
            }
            return true;
        } catch (RuntimeException e) {
            shutDown();
            return false;
        }
    }

    /** The next id for the message type; -1 when the server can't be reached. */
    public long getId(String msgType, String caller, String ext) {
        if (pool == null) {
            return -1L;
        }
        try (Jedis jedis = pool.getResource()) {
            Object id = jedis.eval(NEXT_ID, Collections.singletonList("IDGEN:" + msgType),
                    Collections.singletonList(String.valueOf(System.currentTimeMillis() * 1000L)));
            return ((Number) id).longValue();
        } catch (RuntimeException e) {
            return -1L;
        }
    }

    public void shutDown() {
        if (pool != null) {
            pool.close();
            pool = null;
        }
    }
}
