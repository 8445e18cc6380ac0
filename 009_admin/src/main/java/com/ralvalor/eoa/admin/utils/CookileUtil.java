package com.ralvalor.eoa.admin.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * Session cookies of the admin console. They sit on path "/", where logout clears them.
 */
public class CookileUtil {

    /**
     * Adds the cookie name=value, kept by the browser for maxAge seconds.
     */
    public static void addCookie(HttpServletResponse response, String name, String value, int maxAge) {
        Cookie cookie = new Cookie(name, value);
        cookie.setPath("/");
        cookie.setMaxAge(maxAge);
        response.addCookie(cookie);
    }
}
