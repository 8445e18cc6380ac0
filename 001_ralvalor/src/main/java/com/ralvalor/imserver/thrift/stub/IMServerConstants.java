/*
 * Holds one public static version string constant for other classes.
 */
package com.ralvalor.imserver.thrift.stub;

public class IMServerConstants {
    public static final String VERSION = "1.2.3";
}
