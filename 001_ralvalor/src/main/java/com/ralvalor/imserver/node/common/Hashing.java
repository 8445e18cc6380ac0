package com.ralvalor.imserver.node.common;

/**
 * Hash of the ring; MURMUR_HASH is Jedis' MurmurHash.
 */
public interface Hashing {
    Hashing MURMUR_HASH = redis.clients.jedis.util.Hashing.MURMUR_HASH::hash;

    long hash(String key);
}
