/*
 * Integer message states 0 through 5, the same span as MSG_MIN_STAT and MSG_MAX_STAT in
 * DefaultValues.
 */
package com.ralvalor.imserver.common;

public class MsgState {
    public static final int MSG_STATE_FAIL = 0;
    public static final int MSG_STATE_SEND = 1;
    public static final int MSG_STATE_REC1 = 2;
    public static final int MSG_STATE_REC2 = 3;
    public static final int MSG_STATE_READ = 4;
    /**
     * 撤回消息
     */
    public static final int MSG_STATE_RECALL = 5;
}
