/*
 * A class annotation kept at runtime that marks a module's launch class and carries its app serial
 * string, empty by default.
 */
package com.ralvalor.eoa.sdk.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类注解，用于标识一个继承至AppLaunchActivity的类为功能模块的启动模块
 */

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleApp {
    String appSn() default "";
}
