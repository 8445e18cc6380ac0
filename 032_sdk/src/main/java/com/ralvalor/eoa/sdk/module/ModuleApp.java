/*
 * Runtime-retained annotation on types that tags a module with two string identifiers, both
 * optional.
 */
package com.ralvalor.eoa.sdk.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模块App注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleApp {

    /**
     * 模块的唯一编号，用于识别模块
     */
    String moduleSn() default "";

    /**
     * Second identifier; like moduleSn it defaults to empty when not given.
     */
    String appSn() default "";
}
