/*
 * Holds the service's version as a public string constant.
 */
package com.ralvalor.mss.thrift;

public class messagestateserviceConstants
{
    public static final String VERSION = "1.1.0";
}
