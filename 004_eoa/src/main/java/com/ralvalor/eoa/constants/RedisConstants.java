/*
 * Builds Redis key strings for login tokens, device presence, push mappings, menus, error
 * spreadsheets, session expiry and work reports. Each static method reads PROJECT_NAME from
 * ConfigLoadSystem on every call. It falls back to "EOA", or to "EOA-H5" for the menu key. It then
 * joins that prefix, an underscore, one of the prefix constants and the caller's arguments, so
 * systems configured with different project names can share one Redis server without their keys
 * colliding. The methods keep no state and can be called in any order.
 */
package com.ralvalor.eoa.constants;

import com.ralvalor.eoa.conf.ConfigLoadSystem;

/**
 * Redis 常用key的静态变量
 */
public class RedisConstants {
    /**
     * 增加系统的环境变量 防止不同环境多系统使用同一个redis时，出现不同的时，处理逻辑一样 导致异
     * 也可以每个系统使用不同的key值，但是为了方便，采用加前缀的方式方便兼容
     */


    //账号设备在线
    public static final String ACCOUNT_DEVICE_TYPE_ONLINE_KEY_PREFIX = "ADTO_";

    //账号登陆成功临时TOKEN
    public static final String ACCOUNT_CACHE_TOKEN_KEY_PREFIX = "ACT_";

    //WEB登录后菜单缓存
    public static final String WEB_MENU_LIST_KEY_PREFIX = "WML_";

    //WEB登录成功，WEB端token缓存
    public static final String WEB_CACHE_TOKEN_KEY_PREFIX = "WCT_";

    //WEB登录成功，WEB端token对应芯片ID缓存
    public static final String WEB_CACHE_TOKEN_CHIPID_KEY_PREFIX = "WCTCHIP_";

    //错误excel
    public static final String ERROR_EXCEL_KEY_PREFIX = "EEK_";

    /**
     * WEB上SESSION过期时间
     */
    public static final String WEB_EXPIRE_TIME_KEY_PREFIX = "WET_";

    /**
     * 工作汇报缓存
     */
    public static final String BUSINESS_WORK_REPORT_KEY = "BUSINESS_WORK_REPORT_";

    //工作汇报浏览缓存
    public static final String BUSINESS_WORK_REPORT_CONTROLLER_BROWSE_KEY = "BUSINESS_WORK_REPORT_CONTROLLER_BROWSE_KEY_";

    //密码输入错误登陆次数
    public static final String ACCOUNT_PASSWORD_INPUT_ERROR_TODAY_KEY_PREFIX = "APIET_";

    //推送消息时 account与pn_id的对应
    public static final String PUSH_ACCOUNT_PN_ID_KEY_PREFIX = "PAPI_";

    //推送消息时 pn_id与account的对应
    public static final String PUSH_PN_ID__ACCOUNT_KEY_PREFIX = "PPIA_";

    // 登录质询码
    public static final String LOGIN_CHALLENGE_CODE = "CHALLENGE_CODE_";

    // 扫码预览
    public static final String QR_PREVIEW = "QR_PREVIEW_";


    /**
     * The constant already ends in an underscore and another is appended, so uid "u1" with no
     * PROJECT_NAME set gives "EOA_QR_PREVIEW__u1".
     */
    public static final String getQRPreview(String uid){
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.QR_PREVIEW).append("_").append(uid);
        return sb.toString();
    }

    /**
     * Account and device type are split by an underscore, so "a1" and "ios" give
     * "EOA_PAPI_a1_ios"; a null argument is appended as the text "null".
     */
    public static final String getPushAccountPnIdKey(String accountLoginCode, String deviceType) {
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.PUSH_ACCOUNT_PN_ID_KEY_PREFIX).append(accountLoginCode).append("_").append(deviceType);
        return sb.toString();
    }

    /**
     * Takes the value stored under the account-to-push-id key, so the pair can be looked up both
     * ways; a value "p9" gives "EOA_PPIA_p9".
     */
    public static final String getPushPnIdAccountKey(String pushAccountPnIdKeyValue) {
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.PUSH_PN_ID__ACCOUNT_KEY_PREFIX).append(pushAccountPnIdKeyValue);
        return sb.toString();
    }

    /**
     * Returns a pattern, not a key: the trailing asterisk matches every push-id-to-account key
     * under the current prefix, e.g. "EOA_PPIA_*".
     */
    public static final String getPushPnIdAccountKeys() {
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.PUSH_PN_ID__ACCOUNT_KEY_PREFIX).append("*");
        return sb.toString();
    }

    /**
     * One key per login code, so "a1" gives "EOA_APIET_a1"; the key holds no date, so any daily
     * reset depends on the expiry the caller sets.
     */
    public static final String getAccountPasswordInputErrorTodayKey(String accountLoginCode) {
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.ACCOUNT_PASSWORD_INPUT_ERROR_TODAY_KEY_PREFIX).append(accountLoginCode);
        return sb.toString();
    }

    /**
     * Same shape as the push key but with the ADTO_ prefix, so both entries can exist for one
     * account and device.
     */
    public static final String getAccountdeviceTypeOnlineKey(String accountLoginCode, String deviceType) {
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.ACCOUNT_DEVICE_TYPE_ONLINE_KEY_PREFIX).append(accountLoginCode).append("_").append(deviceType);
        return sb.toString();
    }

    public static final String getAccountCacheTokenKey(String token) {
        String prefix =  ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.ACCOUNT_CACHE_TOKEN_KEY_PREFIX).append(token);
        return sb.toString();
    }
    
    /**
     * Builds exactly the same string as getAccountCacheTokenKey, so both methods address the same
     * entry.
     */
    public static final String getAccountEOACacheTokenKey(String token) {
        String prefix =  ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.ACCOUNT_CACHE_TOKEN_KEY_PREFIX).append(token);
        return sb.toString();
    }

    public static final String getWebMenuListKey(String token) {
        // The only key whose default prefix is "EOA-H5": with PROJECT_NAME unset, token "t" gives
        // "EOA-H5_WML_t", while the other token keys begin with "EOA_".
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA-H5");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.WEB_MENU_LIST_KEY_PREFIX).append(token);
        return sb.toString();
    }
    
    public static final String getWebCacheTokenKey(String token) {
    	String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
    	StringBuilder sb = new StringBuilder(prefix);
    	sb.append("_").append(RedisConstants.WEB_CACHE_TOKEN_KEY_PREFIX).append(token);
    	return sb.toString();
    }


    /**
     * Kept apart from the WCT_ key of the same token, so the chip id can be stored or removed
     * without touching the token entry.
     */
    public static final String getWebCacheTokenChipIdKey(String token) {
    	String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
    	StringBuilder sb = new StringBuilder(prefix);
    	sb.append("_").append(RedisConstants.WEB_CACHE_TOKEN_CHIPID_KEY_PREFIX).append(token);
    	return sb.toString();
    }
    
    public static final String getErrorExcelKey(String token) {
    	String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
    	StringBuilder sb = new StringBuilder(prefix);
    	sb.append("_").append(RedisConstants.ERROR_EXCEL_KEY_PREFIX).append(token);
    	return sb.toString();
    }

    public static final String getWebExpireTimeKeyPrefixKey(String token) {
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.WEB_EXPIRE_TIME_KEY_PREFIX).append(token);
        return sb.toString();
    }

    /**
     * The Long is appended through its string form, so id 42 gives "EOA_BUSINESS_WORK_REPORT_42"
     * and null gives a key ending in "null".
     */
    public static final String getBusinessWorkReportKey(Long followAccountId) {
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.BUSINESS_WORK_REPORT_KEY).append(followAccountId);
        return sb.toString();
    }

    /**
     * Controller 3 and viewer 7 give "EOA_BUSINESS_WORK_REPORT_CONTROLLER_BROWSE_KEY_3_7"; the
     * inner underscore keeps ids 1 and 23 apart from 12 and 3.
     */
    public static final String getBusinessWorkReportControllerBrowseKey(Long controllerId, Long browseAccountId) {
        String prefix = ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(RedisConstants.BUSINESS_WORK_REPORT_CONTROLLER_BROWSE_KEY)
                .append(controllerId).append("_").append(browseAccountId);
        return sb.toString();
    }
}
