/*
 * Shared string constants: the session key under which the logged-in user is stored, and the
 * opening and closing tags that wrap highlighted text.
 */
package com.ralvalor.eoa.admin.utils;

/**
 * 系统公用常量
 *
 */
public class Constants {
    /**
     * session中存放user对象key
     */
    public static final String LOGINUSER = "loginUser";

    /**
     * 高光样式头,结尾
     */
    public static final String HIGHLIGHT_STYLE_START = "<span class='blueText'>";
    public static final String HIGHLIGHT_STYLE_END = "</span>";
}
