/*
 * Marks a method for the QueryCacheInterceptor aspect, which binds this annotation and caches the
 * method's results keyed by class, method and arguments.
 */
package com.ralvalor.eoa.cache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 根据参数信息等双重组合从缓存中获取数据：在查询方法上标识 主要是方便查询类的使用
 * 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface QueryCache {
    String value() default "";
}
