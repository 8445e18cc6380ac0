/*
 * Wraps a commons-pool2 GenericObjectPool: init must run first and builds it from the factory and
 * a cloned config, then callers borrow with getResource and hand each object back with
 * returnResource, or with returnBrokenResource so the pool destroys it instead of reusing it.
 */
package com.ralvalor.imserver.rpcstubpool;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A pool of RPC clients made by a factory.
 */
public class RpcStubPool<T> {
    private static Logger logger = LoggerFactory.getLogger(RpcStubPool.class);

    private GenericObjectPool<T> pool;

    public boolean init(long logIndex, RpcStubPoolConfig config, PooledObjectFactory<T> factory) {
        if (config == null || factory == null) {
            return false;
        }
        pool = new GenericObjectPool<>(factory, config.<T>toPoolConfig());
        return true;
    }

    public T getResource(long logIndex) throws Exception {
        // Until init succeeds, pool is null and this throws NullPointerException.
        return pool.borrowObject();
    }

    public void returnResource(long logIndex, T resource) {
        if (resource != null) {
            pool.returnObject(resource);
        }
    }

    public void returnBrokenResource(long logIndex, T resource) {
        if (resource == null) {
            return;
        }
        try {
            pool.invalidateObject(resource);
        } catch (Exception e) {
            logger.warn("[lid:{}][RpcStubPool.returnBrokenResource] {}", logIndex, e.toString());
        }
    }
}
