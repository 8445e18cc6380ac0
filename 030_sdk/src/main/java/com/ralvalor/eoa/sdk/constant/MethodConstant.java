package com.ralvalor.eoa.sdk.constant;

/**
 * 各模块通用接口的通信方法名
 *
 */
public class MethodConstant {

    /*---------------- 通用类 ----------------*/
    // 获取授权码
    public static final String SDK_METHOD_GET_AUTH_CODE = "getAuthCode";
    // API接口访问配置
    public static final String SDK_METHOD_CONFIG_API_ACCESS = "apiAccessConfig";
    // 获取应用信息
    public static final String SDK_METHOD_GET_APP_INFO = "getAppInfo";
    // 获取账户信息
    public static final String SDK_METHOD_GET_ACCOUNT_INFO = "getAccountInfo";
    // 启动应用
    public static final String SDK_METHOD_START_APP = "startApp";
    // 地址选择并显示当前位置周边搜索范围地图
    public static final String SDK_METHOD_START_LOCATION_DETAIL_WITH_RANGE = "startLocationDetailWithRange";
    // 地址选择并显示当前位置周边地图
    public static final String SDK_METHOD_START_LOCATION_DETAIL = "startLocationDetail";
    // 时间选择
    public static final String SDK_METHOD_SELECT_TIME = "selectTime";
    // 选项选择
    public static final String SDK_METHOD_SELECT_OPTIONS = "selectOptions";
}
