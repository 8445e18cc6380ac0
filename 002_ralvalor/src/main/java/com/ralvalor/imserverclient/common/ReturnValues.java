/*
 * Defines the client version string and the integer result codes; callers compare a response's res
 * field against SUCCESS.
 */
package com.ralvalor.imserverclient.common;

public class ReturnValues {
	public static final String VERSION = "1.0.0";
	
	public static int SUCCESS = 200;
	public static int SUC_PARTIAL = 201;
	public static int SERVER_UNWORKING = 550;
	public static int NO_CONTENT = 551;
	public static int PARAMETER_ERROR = 552;
	public static int INNER_ERROR = 553;
}
