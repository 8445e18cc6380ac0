/*
 * Talks to one Redis node through a Jedis pool that init creates. init also loads the message
 * scripts and caches each digest under its DefaultValues name, so evalLua can run it with EVALSHA
 * and reload all scripts once if Redis reports one missing. The message methods build their KEYS
 * with userKeys and append extra keys where a script needs them. Some methods log errors and
 * return failure values, while others, such as get, incr, zrange and the read scripts, let Jedis
 * exceptions reach the caller. Every method except getHost, getPort, getRedisInfo and shutDown
 * needs a successful init first.
 */
package com.ralvalor.imserver.node.data;

import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.common.ReturnValues;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.thrift.datatype.ResBool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisNoScriptException;

/**
 * One Redis node of the ring. A user's offline messages are the sorted set ims.&lt;user&gt;.z
 * (message ids, scored in arrival order by the node's counter ims.scoreId.incr) and the hash
 * ims.&lt;user&gt;.h (message id to message JSON). The message operations run as Lua scripts.
 */
public class RedisClient {
    private static Logger logger = LoggerFactory.getLogger(RedisClient.class);

    /**
     * One counter per node, shared by all users, so message scores follow arrival order across the
     * node and ADD_MSGS gives every user in a batch the same score.
     */
    private static final String SCORE_ID_KEY = "ims.scoreId.incr";

    /** ARGV: msgId, json. Returns the length of the user's set. */
    private static final String ADD_LUA =
            "local s = redis.call('incr', KEYS[3]) "
            + "redis.call('zadd', KEYS[1], s, ARGV[1]) "
            + "redis.call('hset', KEYS[2], ARGV[1], ARGV[2]) "
            + "return redis.call('zcard', KEYS[1])";

    /** KEYS: counter, then set and hash of each user. Returns the length of each user's set. */
    private static final String ADD_MSGS_LUA =
            "local s = redis.call('incr', KEYS[1]) local res = {} "
            + "for i = 2, #KEYS, 2 do "
            + "redis.call('zadd', KEYS[i], s, ARGV[1]) "
            + "redis.call('hset', KEYS[i + 1], ARGV[1], ARGV[2]) "
            + "res[#res + 1] = redis.call('zcard', KEYS[i]) end "
            + "return res";

    /** ARGV: startId ('' for the newest), quantity. The messages older than startId, newest first. */
    private static final String GET_START_LUA =
            "local from = 0 "
            + "if ARGV[1] ~= '' then local r = redis.call('zrevrank', KEYS[1], ARGV[1]) "
            + "if not r then return {} end from = r + 1 end "
            + "local ids = redis.call('zrevrange', KEYS[1], from, from + tonumber(ARGV[2]) - 1) "
            + "local res = {} "
            + "for _, id in ipairs(ids) do local m = redis.call('hget', KEYS[2], id) "
            + "if m then res[#res + 1] = m end end "
            + "return res";

    /** ARGV: startId. Deletes startId and every older message; returns how many. */
    private static final String DEL_LUA =
            "local r = redis.call('zrank', KEYS[1], ARGV[1]) "
            + "if not r then return 0 end "
            + "local ids = redis.call('zrange', KEYS[1], 0, r) "
            + "redis.call('zremrangebyrank', KEYS[1], 0, r) "
            + "for _, id in ipairs(ids) do redis.call('hdel', KEYS[2], id) end "
            + "return #ids";

    /**
     * ARGV: keep length, lower limit. When the set is longer than both, the oldest messages
     * beyond the newest keep length are removed and returned, oldest first.
     */
    private static final String EXPEL_LUA =
            "local n = redis.call('zcard', KEYS[1]) local keep = tonumber(ARGV[1]) "
            + "if n <= tonumber(ARGV[2]) or n <= keep then return {} end "
            + "local ids = redis.call('zrange', KEYS[1], 0, n - keep - 1) "
            + "local res = {} "
            + "for _, id in ipairs(ids) do local m = redis.call('hget', KEYS[2], id) "
            + "if m then res[#res + 1] = m end redis.call('hdel', KEYS[2], id) end "
            + "redis.call('zremrangebyrank', KEYS[1], 0, n - keep - 1) "
            + "return res";

    /**
     * Counts only the user's sorted set; the hash key is passed but not read.
     */
    private static final String GET_MSG_LEN_LUA = "return redis.call('zcard', KEYS[1])";

    /**
     * ARGV: msgId, state, from, type. A recall (type bit 0x80) marks the message recalled and
     * only its sender may do it; otherwise the state is raised. Returns 1 done, 0 already so,
     * -2 message not here, -3 no right. The JSON is edited as text so long ids keep their digits.
     */
    private static final String UPDATE_MSG_STATE_LUA =
            "local m = redis.call('hget', KEYS[2], ARGV[1]) "
            + "if not m then return -2 end "
            + "if bit.band(tonumber(ARGV[4]), 128) == 128 then "
            + "if string.match(m, '\"f\":\"([^\"]*)\"') ~= ARGV[3] then return -3 end "
            + "local t = tonumber(string.match(m, '\"t\":(%d+)')) "
            + "if bit.band(t, 128) == 128 then return 0 end "
            + "m = string.gsub(m, '\"t\":%d+', '\"t\":' .. bit.bor(t, 128), 1) "
            + "else "
            + "local stat = tonumber(string.match(m, '\"stat\":(%-?%d+)') or '-1') "
            + "if tonumber(ARGV[2]) <= stat then return 0 end "
            + "if string.find(m, '\"stat\":') then m = string.gsub(m, '\"stat\":%-?%d+', '\"stat\":' .. ARGV[2], 1) "
            + "else m = string.gsub(m, '}$', ',\"stat\":' .. ARGV[2] .. '}') end "
            + "end "
            + "redis.call('hset', KEYS[2], ARGV[1], m) "
            + "return 1";

    /**
     * Maps each DefaultValues script name to its Lua text; it is filled once at class load and
     * only read afterwards.
     */
    private static final Map<String, String> SCRIPTS = new HashMap<>();
    static {
        SCRIPTS.put(DefaultValues.ADD_LUA_SHA, ADD_LUA);
        SCRIPTS.put(DefaultValues.ADD_MSGS_LUA_SHA, ADD_MSGS_LUA);
        SCRIPTS.put(DefaultValues.GET_LUA_START_SHA, GET_START_LUA);
        SCRIPTS.put(DefaultValues.DEL_LUA_SHA, DEL_LUA);
        SCRIPTS.put(DefaultValues.EXPEL_LUA_SHA, EXPEL_LUA);
        SCRIPTS.put(DefaultValues.GET_LUA_MSG_LEN_SHA, GET_MSG_LEN_LUA);
        SCRIPTS.put(DefaultValues.UPDATE_LUA_MSG_STATE_SHA, UPDATE_MSG_STATE_LUA);
    }

    /**
     * Maps each script name to the digest this node returned from SCRIPT LOAD; loadScripts writes
     * it and evalLua reads it.
     */
    private final Map<String, String> shas = new HashMap<>();
    private JedisPool pool;
    private String host;
    private int port;

    private String getClassName() {
        return "RedisClient";
    }

    public boolean init(long logIndex, Config cfg, String host, int port, String userName, String password,
            int maxActive, int maxIdle, int maxWait) {
        String logFlag = getClassName() + ".init";
        this.host = host;
        this.port = port;
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        poolConfig.setMaxTotal(maxActive);
        poolConfig.setMaxIdle(maxIdle);
        poolConfig.setMaxWaitMillis(maxWait);
        // A null or "0" password builds a pool without AUTH. With a password, a null or "0" user
        // becomes null, so Jedis authenticates with the password alone.
        boolean noAuth = password == null || "0".equals(password);
        try {
            // maxWait serves both as the connection and socket timeout in ms and as the pool's
            // wait for a free connection.
            pool = noAuth ? new JedisPool(poolConfig, host, port, maxWait)
                    : new JedisPool(poolConfig, host, port, maxWait,
                            userName == null || "0".equals(userName) ? null : userName, password);
            // Loading the scripts here also proves the node is reachable, so a bad host or
            // password fails init.
            try (Jedis jedis = pool.getResource()) {
                loadScripts(jedis);
            }
            return true;
        } catch (RuntimeException e) {
            logger.error("[lid:{}][{}] cannot reach redis {}:{} {}", logIndex, logFlag, host, port, e.toString());
            if (pool != null) {
                pool.close();
            }
            return false;
        }
    }

    /**
     * Synchronized so that concurrent reloads after NOSCRIPT do not write the digest map at the
     * same time.
     */
    private synchronized void loadScripts(Jedis jedis) {
        for (Map.Entry<String, String> e : SCRIPTS.entrySet()) {
            shas.put(e.getKey(), jedis.scriptLoad(e.getValue()));
        }
    }

    /** Runs a loaded script, loading them again when Redis has lost them. */
    private Object evalLua(String name, List<String> keys, List<String> args) {
        try (Jedis jedis = pool.getResource()) {
            try {
                // Retries only once, on the same pooled connection; a second NOSCRIPT or any other
                // Jedis error propagates.
                return jedis.evalsha(shas.get(name), keys, args);
            } catch (JedisNoScriptException e) {
                loadScripts(jedis);
                return jedis.evalsha(shas.get(name), keys, args);
            }
        }
    }

    private static List<String> userKeys(String user) {
        // A mutable list, because setMsgsByLua appends the counter key after the set and hash.
        List<String> keys = new ArrayList<>();
        keys.add(DefaultValues.PREFIX_MSG + user + DefaultValues.SUFFIX_MSG_SORT);
        keys.add(DefaultValues.PREFIX_MSG + user + DefaultValues.SUFFIX_MSG_HASH);
        return keys;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean set(long logIndex, String key, String value) {
        try (Jedis jedis = pool.getResource()) {
            // SET replies OK on success; any Jedis error is logged and gives false.
            return "OK".equals(jedis.set(key, value));
        } catch (RuntimeException e) {
            logger.warn("[lid:{}][{}.set] key:{} {}", logIndex, getClassName(), key, e.toString());
            return false;
        }
    }

    public String get(long logIndex, String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.get(key);
        }
    }

    public boolean del(long logIndex, String key) {
        try (Jedis jedis = pool.getResource()) {
            // Returns false both on error and when the key did not exist.
            return jedis.del(key) > 0;
        } catch (RuntimeException e) {
            logger.warn("[lid:{}][{}.del] key:{} {}", logIndex, getClassName(), key, e.toString());
            return false;
        }
    }

    public long incr(long logIndex, String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.incr(key);
        }
    }

    public Object eval(long logIndex, String script, int keyCount, String[] keys) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.eval(script, keyCount, keys);
        }
    }

    public ResBool exists(long logIndex, String key) {
        try (Jedis jedis = pool.getResource()) {
            // Always SUCCESS when Redis answers; connection errors are thrown, not wrapped.
            return new ResBool(ReturnValues.SUCCESS, jedis.exists(key), null);
        }
    }

    public long setnx(long logIndex, String key, String value) {
        try (Jedis jedis = pool.getResource()) {
            // Returns 1 when the key was set and 0 when it already existed.
            return jedis.setnx(key, value);
        }
    }

    public long expired(long logIndex, String key, int seconds) {
        try (Jedis jedis = pool.getResource()) {
            // Returns 1 when the timeout was set and 0 when the key does not exist.
            return jedis.expire(key, seconds);
        }
    }

    /** Moves a key to another Redis; a key that isn't here counts as moved. */
    public boolean migrate(long logIndex, String destHost, int destPort, String key, int destDb, int timeout) {
        try (Jedis jedis = pool.getResource()) {
            // destDb picks the database on the target and timeout is in milliseconds; on OK, Redis
            // has deleted the key here.
            String res = jedis.migrate(destHost, destPort, key, destDb, timeout);
            return "OK".equals(res) || "NOKEY".equals(res);
        } catch (RuntimeException e) {
            logger.warn("[lid:{}][{}.migrate] key:{} {}", logIndex, getClassName(), key, e.toString());
            return false;
        }
    }

    public Set<String> zrange(long logIndex, String key, long start, long end) {
        try (Jedis jedis = pool.getResource()) {
            // Indexes are inclusive and may be negative to count from the end; members come in
            // ascending score order.
            return jedis.zrange(key, start, end);
        }
    }

    @SuppressWarnings("unchecked")
    public List<String> getMsgsByLua(long logIndex, String user, String startId, int quantity) {
        // A null startId becomes '' so the script starts at the newest message. For example, with
        // ids a, b, c, d scored 1 to 4, startId c and quantity 2: the zrevrank of c is 1, so
        // reading starts at rank 2 and returns b, then a. An unknown startId gives an empty list,
        // and ids whose JSON is gone are skipped.
        return (List<String>) evalLua(DefaultValues.GET_LUA_START_SHA, userKeys(user),
                java.util.Arrays.asList(startId == null ? "" : startId, String.valueOf(quantity)));
    }

    /** Stores one message for the user; the new number of messages, -1 on failure. */
    public long setMsgsByLua(long logIndex, String user, String msgId, String msg) {
        List<String> keys = userKeys(user);
        // The script reads the counter as KEYS[3].
        keys.add(SCORE_ID_KEY);
        try {
            // The script returns the set's ZCARD, which Jedis delivers as a Long.
            return (Long) evalLua(DefaultValues.ADD_LUA_SHA, keys, java.util.Arrays.asList(msgId, msg));
        } catch (RuntimeException e) {
            logger.warn("[lid:{}][{}.setMsgsByLua] user:{} {}", logIndex, getClassName(), user, e.toString());
            return DefaultValues.INS_REDIS_ERROR;
        }
    }

    /** Stores one message for each user; each user's number of messages, or -1 for all on failure. */
    @SuppressWarnings("unchecked")
    public List<Long> setGrpMsgsByLua(long logIndex, List<String> users, String msgId, String msg) {
        List<String> keys = new ArrayList<>();
        // The counter goes first and each user adds a set and hash pair, matching the script's
        // loop from KEYS[2] in steps of two. For example, users u1 and u2 give [counter, u1 set,
        // u1 hash, u2 set, u2 hash] and a result list [len(u1), len(u2)] in the same order.
        keys.add(SCORE_ID_KEY);
        for (String user : users) {
            keys.addAll(userKeys(user));
        }
        try {
            return (List<Long>) evalLua(DefaultValues.ADD_MSGS_LUA_SHA, keys, java.util.Arrays.asList(msgId, msg));
        } catch (RuntimeException e) {
            logger.warn("[lid:{}][{}.setGrpMsgsByLua] users:{} {}", logIndex, getClassName(), users, e.toString());
            // One failure value per user keeps the result the same length as users.
            return new ArrayList<>(Collections.nCopies(users.size(), DefaultValues.INS_REDIS_ERROR));
        }
    }

    public int updateMsgStateByLua(long logIndex, String user, String msgId, int stat, String from, int type) {
        try {
            // Type bit 128 selects a recall, so type 129 is a recall and type 1 a state change.
            // For a state change, a stored stat of 2 and a new stat of 1 return 0, because a state
            // is only ever raised. A message without stat counts as -1, so any stat of 0 or more
            // is appended before its closing brace.
            return ((Long) evalLua(DefaultValues.UPDATE_LUA_MSG_STATE_SHA, userKeys(user), java.util.Arrays.asList(
                    msgId, String.valueOf(stat), from == null ? "" : from, String.valueOf(type)))).intValue();
        } catch (RuntimeException e) {
            logger.warn("[lid:{}][{}.updateMsgStateByLua] user:{} {}", logIndex, getClassName(), user, e.toString());
            return DefaultValues.UPDATE_MSG_STATE_FAIL;
        }
    }

    @SuppressWarnings("unchecked")
    public List<String> expelMsgsByLua(long logIndex, String user, int statKeepLen, int lowerLimit) {
        // For example, with 120 messages, keep length 100 and lower limit 50, ranks 0 to 19 go and
        // the 20 oldest JSON texts are returned. With 40 messages nothing is removed, since 40
        // does not exceed the limit.
        return (List<String>) evalLua(DefaultValues.EXPEL_LUA_SHA, userKeys(user),
                java.util.Arrays.asList(String.valueOf(statKeepLen), String.valueOf(lowerLimit)));
    }

    public int delMsgsByLua(long logIndex, String user, String startId) {
        // For example, with ids a, b, c, d oldest first and startId b: b has rank 1, so a and b
        // are removed and 2 is returned. An id not in the set removes nothing and returns 0.
        return ((Long) evalLua(DefaultValues.DEL_LUA_SHA, userKeys(user),
                Collections.singletonList(startId == null ? "" : startId))).intValue();
    }

    public int getMsgLenByLua(long logIndex, String user) {
        return ((Long) evalLua(DefaultValues.GET_LUA_MSG_LEN_SHA, userKeys(user), Collections.emptyList())).intValue();
    }

    public String getRedisInfo(long logIndex) {
        // Only the configured address, for log lines; Redis is not contacted.
        return host + ":" + port;
    }

    public void shutDown(long logIndex) {
        // After closing, getResource fails, so the client cannot be used again without a new init.
        if (pool != null) {
            pool.close();
        }
    }
}
