/*
 * Numeric RPC result codes: 2xx for success variants, 55x for server and request errors, 60x for
 * message problems and 70x for the last two. The codes are non-final statics, and 603 and 607 have
 * no constant.
 */
package com.ralvalor.imserver.common;

/**
 * Rpc 返回值定义
 */
public class ReturnValues {
    public static final String VERSION = "1.0.1";

    public static int SUCCESS = 200;
    public static int SUC_PARTIAL = 201;
    public static int SUC_DEV_CHANGE = 202;
    
    
    public static int SERVER_UNWORKING = 550;
    public static int NO_CONTENT = 551;
    public static int PARAMETER_ERROR = 552;
    public static int INNER_ERROR = 553;

    public static int MSG_FMT_ERROR = 601;
    public static int MSG_CON_ERROR = 602;
    
    public static int MSG_STAT_UPDATED = 604;  // 该点对点消息已被对方设备更新状态。
    public static int MSG_NOT_EXIST = 605; // 消息不存在
    public static int ACCOUNT_NOT_IN_GROUP = 606; // 该账号不在群
    public static int MSG_STAT_NOT_RIGTH = 608; // 消息更新权限出错

    public static int MXS_NOT_EXIST = 701;
    public static int MXS_NO_SEND_AUTH = 703;
}
