/*
 * Decides whether a request path needs token checks by normalizing it and testing it against a
 * fixed list of exempt endpoint suffixes, which a static block fills once.
 */
package com.ralvalor.eoa.mobile.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterValidateUrl {

    private static final List<String> UNVALIDATE_TOKEN_INTERFACE = new ArrayList<String>();

    static {
        UNVALIDATE_TOKEN_INTERFACE.add("login");
        UNVALIDATE_TOKEN_INTERFACE.add("loginUa");
        UNVALIDATE_TOKEN_INTERFACE.add("getChipStatus");
        UNVALIDATE_TOKEN_INTERFACE.add("login/code");
        UNVALIDATE_TOKEN_INTERFACE.add("preview/view");
        UNVALIDATE_TOKEN_INTERFACE.add("preview/data");
        UNVALIDATE_TOKEN_INTERFACE.add("qrServiceUrl");
        UNVALIDATE_TOKEN_INTERFACE.add("get/loginQR");
        UNVALIDATE_TOKEN_INTERFACE.add("qr/login");
        UNVALIDATE_TOKEN_INTERFACE.add("check/login/qrStatus");
        UNVALIDATE_TOKEN_INTERFACE.add("get/account/qrLogin");
        UNVALIDATE_TOKEN_INTERFACE.add("delete/uid");
    }


    /**
     * 是否需要验证
     *
     * @param interfaceName 接口名称
     * @return 需要验证返回true
     */
    public static boolean validateUrl(String interfaceName) {
        // Each exempt name must match the whole tail of the path after a slash: "/api/v1/login" is
        // exempt through "login", but "/api/v1/xlogin" is not, because the match needs the leading
        // slash.
        String path = normalizePath(interfaceName);
        boolean validateToken = true;
        for (String unvalidate : UNVALIDATE_TOKEN_INTERFACE) {
            if (path.endsWith("/" + unvalidate)) {
                validateToken = false;
                break;
            }
        }
        return validateToken;
    }

    /**
     * Drops the query string, strips any ";..." parameter up to the next slash, then trims
     * trailing slashes; for example, "/api/v1/login;jsessionid=A/?x=1" becomes "/api/v1/login".
     */
    private static String normalizePath(String interfaceName) {
        String path = interfaceName;
        int queryIndex = path.indexOf('?');
        if (queryIndex >= 0) {
            path = path.substring(0, queryIndex);
        }
        path = path.replaceAll(";[^/]*", "");
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

}
