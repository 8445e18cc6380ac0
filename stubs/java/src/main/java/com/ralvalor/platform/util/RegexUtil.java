// Stand-in for the maker's platform utility library (com.ralvalor.platform.util), written from its callers.
package com.ralvalor.platform.util;

import java.util.regex.Pattern;

/**
 * Regular expression checks.
 */
public final class RegexUtil {

    private RegexUtil() {
    }

    /** True when the pattern is found in the input (anchor it with ^ and $ to match all of it). */
    public static boolean check(String regex, String input) {
        return input != null && Pattern.compile(regex).matcher(input).find();
    }
}
