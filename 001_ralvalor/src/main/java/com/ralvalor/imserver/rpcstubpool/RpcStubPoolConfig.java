/*
 * Gathers rpcstub.pool settings into one commons-pool2 config, mapping maxActive to maxTotal and
 * maxWait to maxWaitMillis; anything left unset keeps the library default.
 */
package com.ralvalor.imserver.rpcstubpool;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * Settings of an RpcStubPool (the rpcstub.pool.* keys).
 */
public class RpcStubPoolConfig {
    private final GenericObjectPoolConfig<Object> poolConfig = new GenericObjectPoolConfig<>();

    public void setMaxActive(int maxActive) {
        poolConfig.setMaxTotal(maxActive);
    }

    public void setMaxIdle(int maxIdle) {
        poolConfig.setMaxIdle(maxIdle);
    }

    public void setMaxWait(long maxWaitMillis) {
        poolConfig.setMaxWaitMillis(maxWaitMillis);
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        poolConfig.setTestWhileIdle(testWhileIdle);
    }

    public void setMinEvictableIdleTimeMillis(long millis) {
        poolConfig.setMinEvictableIdleTimeMillis(millis);
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        poolConfig.setTestOnBorrow(testOnBorrow);
    }

    public void setTestOnReturn(boolean testOnReturn) {
        poolConfig.setTestOnReturn(testOnReturn);
    }

    @SuppressWarnings("unchecked")
    <T> GenericObjectPoolConfig<T> toPoolConfig() {
        // The clone gives each pool its own copy, so later setter calls don't change pools already
        // built; the double cast only changes the generic type, which is erased at run time.
        return (GenericObjectPoolConfig<T>) (GenericObjectPoolConfig<?>) poolConfig.clone();
    }
}
