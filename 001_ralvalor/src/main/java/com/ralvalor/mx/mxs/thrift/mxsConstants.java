/*
 * Exposes a single public version constant, "1.2.3", for callers.
 */
package com.ralvalor.mx.mxs.thrift;

@SuppressWarnings({ "cast", "rawtypes", "serial", "unchecked" })
public class mxsConstants {

  public static final String VERSION = "1.2.3";

}
