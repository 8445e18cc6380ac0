/*
 * Integer result codes for SDK method calls: zero is success and each failure has its own negative
 * value, -1 through -9, plus a string key under which an error message is carried whenever the
 * result is non-zero.
 */
package com.ralvalor.eoa.sdk;

/**
 * 调用失败错误码
 *
 */
public class MethodCallErrorCode {
    /**
     *调用成功
     */
    public static final int RET_SUCCESS                  = 0;
    /**
     * 未知错误 -1
     */
    public static final int RET_ERROR_UNKNOWN            = -1;
    /**
     * 调用的API没有页面提供
     */
    public static final int RET_ERROR_CANNOT_FOUND_SERVER = -2;
    /**
     * 调用的API有界面提供， 但是现在不能进行界面调用
     */
    public static final int RET_ERROR_CANNOT_CALL_SERVER = -3;

    /**
     *参数错误
     */
    public static final int RET_ERROR_PARAMS_ILLEGAL = -4;

    /**
     *权限不足
     */
    public static final int RET_ERROR_NOT_ACCESS = -5;

    /**
     * 该手机版本不支持
     */
    public static final int RET_ERROR_NOT_SUPPORT = -6;

    /**
     * work模块内部错误
     */
    public static final int RET_ERROR_WORK_INTERNAL_FAIL = -7;

    /**
     * 网络连接异常
     */
    public static final int RET_ERROR_NET = -8;

    /**
     * Continues the negative sequence after RET_ERROR_NET; being non-zero, this result also may
     * carry a message under KEY_DATA_EXTRA_ERROR_MSG.
     */
    public static final int RET_ERROR_API_ACCESS_CONFIG = -9;

    /**
     * 错误信息  key -- 返回值为非0 时，返回的错误信息
     */
    public static final String KEY_DATA_EXTRA_ERROR_MSG = "data_extra_error_msg";
}
