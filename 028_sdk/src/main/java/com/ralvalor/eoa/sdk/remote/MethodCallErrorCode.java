package com.ralvalor.eoa.sdk.remote;

/**
 * @desc SDK调用错误代码
 */
public class MethodCallErrorCode {

    /**
     * 调用成功
     */
    public static final int RET_SUCCESS = 0;

    /**
     * 调用失败，未定义的错误
     */
    public static final int RET_ERROR_UNKNOWN = -1;

    /**
     * 调用失败，找不到服务器
     */
    public static final int RET_ERROR_CANNOT_FOUND_SERVER = -2;

    /**
     * 调用失败，无法调用服务器
     */
    public static final int RET_ERROR_CANNOT_CALL_SERVER = -3;

    /**
     * 参数非法
     */
    public static final int RET_ERROR_PARAMS_ILLEGAL = -4;

    /**
     * 调用该方法的应用未被授权
     */
    public static final int RET_ERROR_NOT_ACCESS = -5;

    /**
     * 当前暂无定制该功能
     */
    public static final int RET_ERROR_NOT_SUPPORT = -6;

    /**
     * 点睛内部服务异常
     */
    public static final int RET_ERROR_WORK_INTERNAL_FAIL = -7;

    /**
     * 网络错误
     */
    public static final int RET_ERROR_NET = -8;

    /**
     * APP自身进行APIAccess注册时发生异常
     */
    public static final int RET_ERROR_API_ACCESS_CONFIG = -9;
}
