/*
 * Marks a method whose non-null result MethodCacheInterceptor stores and later serves from the
 * cache, keyed by the target class name, method name and arguments.
 */
package com.ralvalor.eoa.cache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 根据类名、参数信息等双重组合从缓存中获取数据：在查询方法上标识 主要是方便dubbo的服务使用缓存
 * 
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MethodCache {
    String value() default "";
}
