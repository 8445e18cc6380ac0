/*
 * Integer result codes for SDK method calls: zero means success, and each kind of failure has its
 * own negative value.
 */
package com.ralvalor.eoa.sdk;

public class MethodCallErrorCode {
    public static final int RET_SUCCESS = 0; //调用成功

    /**
     * -1 is the catch-all failure. The specific failures run from -2 down to -8 with no gaps, so
     * the next free code is -9.
     */
    public static final int RET_ERROR_UNKNOWN = -1;             //未知错误
    public static final int RET_ERROR_CANNOT_FOUND_SERVER = -2; //未找到服务
    public static final int RET_ERROR_CANNOT_CALL_SERVER = -3;  //无法调用服务
    public static final int RET_ERROR_PARAMS_ILLEGAL = -4;      //调用参数非法
    public static final int RET_ERROR_NOT_ACCESS = -5;          //无权限访问
    public static final int RET_ERROR_NOT_SUPPORT = -6;         //不支持该方法
    public static final int RET_ERROR_NET = -7;                 //网络异常

    public static final int RET_ERROR_API_ACCESS_CONFIG = -8;   //API接口访问权限配置异常
}
