/*
 * Holds one shared string constant, MAIN_FACADE.
 */
package com.ralvalor.eoa.facadeservice;

public class ServiceConstants {
    public static final String MAIN_FACADE = "main_facade";
}
