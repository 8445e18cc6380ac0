/*
 * Holds a version string as a single public static constant.
 */
package com.ralvalor.imserverclient.start;

public class Version {

    /**
	 * 版本
     */
    public static final String VERSION = "0.0.1";
}
