/*
 * A class annotation kept at runtime that tags a page for the home screen's bottom tab and gives
 * it an int page value, 0 by default.
 */
package com.ralvalor.eoa.sdk.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 首页tab下的页面插件，此注解用于首页的底部tab插件支持
 */

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface HomeTabPage {
    int pageValue() default 0;  //页面展示值
}
