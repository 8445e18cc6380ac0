/*
 * Round-trips a map and a string through ContactsCache on a live Redis, inside a Spring context of
 * RedisUtil and ContactsCache. It then removes both keys through their shared prefix. Closing the
 * context runs RedisUtil's @PreDestroy close of its pool.
 */
package com.ralvalor.eoa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ContactsCacheTest {

    @Test
    public void cachesInRedisAndDropsByPrefix() {
        try (AnnotationConfigApplicationContext context =
                new AnnotationConfigApplicationContext(RedisUtil.class, ContactsCache.class)) {
            ContactsCache cache = context.getBean(ContactsCache.class);
            // The nanoTime part keeps the keys unique per run, so leftovers from earlier runs
            // cannot satisfy or break the assertions.
            String prefix = cache.DEPT_CACHE + System.nanoTime() + "_";
            cache.set(prefix + "1", Collections.<String, Object>singletonMap("name", "研发部"));
            cache.set(prefix + "2", "x");
            Map<String, Object> dept = cache.get(prefix + "1");
            assertEquals("研发部", dept.get("name"));

            cache.del(prefix);
            assertNull(cache.get(prefix + "1"));
            assertNull(cache.getString(prefix + "2"));
        }
    }
}
