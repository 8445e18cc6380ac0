/*
 * Stand-in for the old com.blankj:utilcode (package utils, not served by Maven Central): the one
 * method BaseLoadingMoreFooter calls.
 */
package com.blankj.utilcode.utils;

import android.content.res.Resources;

public final class SizeUtils {

    private SizeUtils() {
    }

    /** dp to pixels with the screen density, rounded to the nearest pixel. */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
