/*
 * Checks two method caches backed by an Ehcache store named methodCache: MethodCacheInterceptor
 * applied as Spring AOP advice, and QueryCacheInterceptor applied as an AspectJ aspect, each on
 * Topics through a class-based proxy. Topics.list returns a value that embeds a call counter, so a
 * repeated value or an unchanged counter shows the answer came from the cache.
 */
package com.ralvalor.eoa.cache.aspect;

import static org.junit.Assert.assertEquals;

import com.ralvalor.eoa.cache.annotation.ClearMethodCache;
import com.ralvalor.eoa.cache.annotation.MethodCache;
import com.ralvalor.eoa.cache.annotation.QueryCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.aop.framework.ProxyFactory;

public class CacheInterceptorTest {

    /**
     * Public, static and non-final with public methods, because class-based proxies subclass it.
     * calls counts real runs of list; the tests read it from the target, since the proxy object
     * has its own copy of the field.
     */
    public static class Topics {
        int calls;

        @MethodCache
        @QueryCache
        public ArrayList<String> list(Long companyId, List<Long> ids) {
            calls++;
            return new ArrayList<String>(Arrays.asList("topic-" + companyId + "-" + calls));
        }

        @ClearMethodCache
        public void save(String topic) {
        }
    }

    private CacheManager manager;
    private Cache cache;

    @Before
    public void setUp() {
        manager = CacheManager.create();
        // Holds at most 100 entries in memory, with no disk overflow, not eternal, and 600 seconds
        // to live and to idle. tearDown removes it after each test, so the next addCache under the
        // same name does not fail.
        cache = new Cache("methodCache", 100, false, false, 600, 600);
        manager.addCache(cache);
    }

    @After
    public void tearDown() {
        manager.removeCache("methodCache");
    }

    @Test
    public void methodCacheAnswersTheSecondCallUntilCleared() {
        Topics target = new Topics();
        MethodCacheInterceptor interceptor = new MethodCacheInterceptor();
        interceptor.setCache(cache);
        ProxyFactory factory = new ProxyFactory(target);
        factory.setProxyTargetClass(true);
        factory.addAdvice(interceptor);
        Topics topics = (Topics) factory.getProxy();

        // The first call runs (calls 1), the repeat is served from the cache, and a different
        // companyId runs again (calls 2). save, marked ClearMethodCache, drops the class's
        // entries, so the first call runs a third time.
        assertEquals("topic-1-1", topics.list(1L, Arrays.asList(5L)).get(0));
        assertEquals("topic-1-1", topics.list(1L, Arrays.asList(5L)).get(0));
        assertEquals("topic-2-2", topics.list(2L, Arrays.asList(5L)).get(0));
        topics.save("x");
        assertEquals("topic-1-3", topics.list(1L, Arrays.asList(5L)).get(0));
    }

    @Test
    public void queryCacheAnswersTheSecondCall() {
        Topics target = new Topics();
        QueryCacheInterceptor aspect = new QueryCacheInterceptor();
        aspect.setCache(cache);
        AspectJProxyFactory factory = new AspectJProxyFactory(target);
        factory.setProxyTargetClass(true);
        factory.addAspect(aspect);
        Topics topics = factory.getProxy();

        topics.list(1L, Arrays.asList(5L, 6L));
        topics.list(1L, Arrays.asList(5L, 6L));
        assertEquals(1, target.calls);
        // The same ids in another order count as different arguments and run the method again.
        topics.list(1L, Arrays.asList(6L, 5L));
        assertEquals(2, target.calls);
    }
}
