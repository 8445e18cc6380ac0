/*
 * Shared constants for the OA system: a current-user key, cache sizes and one process-wide thread
 * pool.
 */
package com.ralvalor.eoa.business;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 说明：OA系统常量
 *
 */
public class Constants {
    public static final String CURRENT_USER = "_CURRENT_USER_";

    /**
     * 缓存默认大小
     */
    public static final int DEFAULT_CACHE_SIZE = 1024 >> 1;

    /**
     * 缓存大小
     */
    public static final int CACHE_COUNT_SIZE_128 = 128;

    // 共享线程池，大小为CPU核数的两倍加一
    public static final ExecutorService executorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
}
