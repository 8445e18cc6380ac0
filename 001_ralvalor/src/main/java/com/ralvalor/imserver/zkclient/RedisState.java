/*
 * Integer state codes 0 to 4, each a distinct public static constant.
 */
package com.ralvalor.imserver.zkclient;

public class RedisState {
    public static final int STATE_INIT = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_DEL = 2;
    public static final int STATE_ADD = 3;
    public static final int STATE_DESTROY = 4;
}
