/*
 * Runtime-retained type annotation, readable by reflection, that marks a module's entry class and
 * carries its appSn.
 */
package com.ralvalor.eoa.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标记各模块默认入口类
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleApp {

    // Optional; classes that omit it get the default value.
    String appSn() default "";      // 应用唯一标示
}
