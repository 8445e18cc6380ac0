package com.ralvalor.eoa.sdk;

public class MethodCallErrorCode {

    /**
     * 返回标识：0 成功,并于{@link ICallbackListener#onCallBackResult(int, String, String, String)}回调返回相关数据
     * 返回标识：非0 失败
     * <p>
     * -1  未知
     * -2  参数异常
     * -3  权限拒绝
     * -4  不支持
     * -5  网络异常
     * -6  API接口配置异常
     * ...
     */
    public static final int RET_SUCCESS = 0;
    /**
     * Failures are negative so any non-zero return means error; add new codes below -6 and keep
     * every value distinct.
     */
    public static final int RET_ERROR_UNKNOWN = -1;
    public static final int RET_ERROR_PARAMS_ILLEGAL = -2;
    public static final int RET_ERROR_NOT_ACCESS = -3;
    public static final int RET_ERROR_NOT_SUPPORT = -4;
    public static final int RET_ERROR_NET = -5;
    public static final int RET_ERROR_API_ACCESS_CONFIG = -6;

    /**
     * 错误信息  key -- 返回值为非0 时，返回的错误信息
     */
    public static final String KEY_DATA_EXTRA_ERROR_MSG = "data_extra_error_msg";

}
