/*
 * Holds shared integer constants: server-mode selectors and the message-type codes that clients
 * set on a message's type field.
 */
package com.ralvalor.imserverclient.common;

public class DefaultValues {
	// 线程池模式
	public static int SERVER_MODE_THREAD_POOL = 1;
	// 非阻塞模式
	public static int SERVER_MODE_NONBLOCK = 2;
	// 多线程选择器模式
	public static int SERVER_MODE_THREADEDSELECTOR = 3;
	
	/**
	 * 消息类型
	 */
	public static final int MSG_TYPE_TEXT = 1;
	/**
	 * Each message type is a distinct power of two, so types can be combined with bitwise OR and
	 * checked with AND; for example, SYS | GROUP gives 32 | 4 = 36.
	 */
	public static final int MSG_TYPE_FILE = 2;
	public static final int MSG_TYPE_GROUP = 4;
	public static final int MSG_TYPE_FLUSH = 8;
	public static final int MSG_TYPE_STATE = 16;
	public static final int MSG_TYPE_SYS = 32;
	public static final int MSG_TYPE_RECALL = 128;
	/**
	 * From here the values are written as shifts: 1 << 8 is 256, and each following flag moves one
	 * bit up, to 1 << 13 = 8192.
	 */
	public static final int MSG_TYPE_AT = 1 << 8;
	public static final int MSG_TYPE_CS = 1 << 9;
	public static final int MSG_TYPE_SUBSCRIBE = 1 << 10;
	public static final int MSG_TYPE_GROUP_NOTICE = 1 << 11;
	public static final int MSG_TYPE_GROUP_RECEIPT = 1 << 12;
	public static final int MSG_TYPE_ENCRYPT = 1 << 13;

}
