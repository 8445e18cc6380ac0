/*
 * String keys for the SDK. One names the SDK facade; the rest name common settings: an HTTPS
 * certificate raw resource id, its password, and two server root URLs.
 */
package com.ralvalor.eoa.sdk.module;

public class SdkConstant {

    //SDK module config
    public static final String FACADE_SDK = "facade_sdk";

    public static final String COMMON_CONFIG_HTTPS_CERT_RAW_RES_ID = "common_config_https_cert_raw_res_id";
    public static final String COMMON_CONFIG_HTTPS_CERT_PASSWORD = "common_config_https_cert_pw";
    public static final String COMMON_CONFIG_SERVER_OA_ROOT_URL = "common_config_server_oa_root_url";
    public static final String COMMON_CONFIG_SERVER_SPIDER_ROOT_URL = "common_config_server_spider_root_url";
}
