/*
 * String constants naming SDK methods, one per operation; the values must stay distinct so that
 * each name identifies a single method.
 */
package com.ralvalor.eoa.sdk.remote;

/**
 * @desc SDK方法名称
 */
public class MethodConstant {

    /**
     * 外部APP拉起H5APP
     */
    public static final String SDK_METHOD_START_ACTIVITY = "startActivity";

    /**
     * Same startActivity name with a ForResult suffix, kept as a separate method name.
     */
    public static final String SDK_METHOD_START_ACTIVITY_FOR_RESULT = "startActivityForResult";

    /**
     * 配置Api访问权限
     */
    public static final String SDK_METHOD_CONFIG_API_ACCESS = "apiAccessConfig";

    /**
     * 获取统一授权码
     */
    public static final String SDK_METHOD_GET_AUTH_CODE = "getAuthCode";

    /**
     * 获取插件身份码
     */
    public static final String SDK_METHOD_GET_PLUGIN_IDENTITY_CODE = "getPluginIdentityCode";

    /**
     * 清除通知阅读数量
     */
    public static final String SDK_METHOD_REMOVE_NOTICE_NUM = "removeNoticeNum";
}
