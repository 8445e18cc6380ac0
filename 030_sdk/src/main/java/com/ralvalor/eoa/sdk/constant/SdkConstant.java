/*
 * Holds the string constants that the platform and modules share: a log tag, a facade key, keys
 * for common configuration values and keys for account-info fields.
 */
package com.ralvalor.eoa.sdk.constant;

/**
 * 模块接口的常量定义
 *
 */
public class SdkConstant {

    /**
     * Every SDK log line uses this one tag, so all SDK output can be filtered together.
     */
    public static final String TAG_LOG = "eoa_sdk_log";

    /**
     * 跳转到模块的类工厂
     */
    public static final String FACADE_SDK = "facade_sdk";

    /**
     * common sdk 配置项
     */
    public static final String COMMON_CONFIG_HTTPS_CERT_RAW_RES_ID = "common_config_https_cert_raw_res_id";
    /**
     * Paired with the certificate resource id key above.
     */
    public static final String COMMON_CONFIG_HTTPS_CERT_PASSWORD = "common_config_https_cert_pw";
    public static final String COMMON_CONFIG_SERVER_OA_ROOT_URL = "common_config_server_oa_root_url";
    public static final String COMMON_CONFIG_SERVER_SPIDER_ROOT_URL = "common_config_server_spider_root_url";

    /**
     * account_info
     */
    public static final String ACCOUNT_INFO_USER_ID = "account_info_user_id";
    /**
     * Account-info keys are plain strings, so both sides must use the same constant.
     */
    public static final String ACCOUNT_INFO_USER_NAME = "account_info_user_name";
    public static final String ACCOUNT_INFO_USER_TOKEN = "account_info_user_token";
    public static final String ACCOUNT_INFO_USER_AVATAR = "account_info_user_avatar";
    public static final String ACCOUNT_INFO_MOBILE_PHONE = "account_info_mobile_phone";
    /**
     * The stored value spells crop, not corp, so code must read through this constant and never
     * retype the string.
     */
    public static final String ACCOUNT_INFO_CORPORATION_ID = "account_info_crop_id";
    public static final String ACCOUNT_INFO_CHIP_ID = "account_info_chip_id";
}
