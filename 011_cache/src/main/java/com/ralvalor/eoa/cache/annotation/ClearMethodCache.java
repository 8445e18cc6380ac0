/*
 * Marks a method so that MethodCacheInterceptor runs it and then removes every cache entry whose
 * key starts with the target's class name.
 */
package com.ralvalor.eoa.cache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 清空cache的标识：在增、删、修改的方法上注解
 * 
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ClearMethodCache {
    String value() default "";
}
