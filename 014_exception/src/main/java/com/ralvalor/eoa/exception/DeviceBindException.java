/*
 * Carries a device-binding error as a string code, a message and an HTTP status, which
 * CommonExceptionHandler copies into an ErrorMessage and the response status. The public String
 * constants are the expected values of errCode. All four fields are held in this class, and
 * getMessage and getCause are overridden to return them, so RuntimeException's own message and
 * cause stay unset.
 */
package com.ralvalor.eoa.exception;

import org.springframework.http.HttpStatus;

/**
 * 设备绑定异常类
 */
public class DeviceBindException extends RuntimeException{

    private static final long serialVersionUID = 1L;

    /**
     * 芯片id或sn为空
     */
    public static final String  CHIPID_OR_SN_IS_NULL = "chipid_or_sn_is_null";

    /**
     * 设备被多人绑定
     */
    public static final String  DEVICE_BIND_ACCOUNT_LIMIT = "device_bind_account_limit";

    /**
     * 用户绑定了多台设备
     */
    public static final String ACCOUNT_BIND_DEVICE_LIMIT = "account_bind_device_limit";

    /**
     * 用户未绑定设备
     */
    public static final String ACCOUNT_DEVICE_NO_BIND = "account_device_no_bind";

    /**
     * 设备由用户自行绑定
     */
    public static final String ACCOUNT_DEVICE_BIND_BY_SELF = "account_device_bind_by_self";

    /**
     * 用户自行绑定不用管理台绑定的设备
     */
    public static final String ACCOUNT_DEVICE_BIND_BY_ADMIN = "account_device_bind_by_admin";
    public static final String ACCOUNT_NEED__BIND_BY_ADMIN = "account_need__bind_by_admin";

    /**
     * 账号绑定的设备和eoa本身设备号不一样
     */
    public static final String DEVICE_SN_NOT_SAME = "device_sn_not_same";

    /**
     * 服务器内部错误
     */
    public static final String INTERNAL_SERVER_ERROR = "internal_server_error";

    /**
     * 证书不合法
     */
    public static final String CERT_INFO_IS_INVALID = "cert_info_is_invalid";

    /**
     * 统一认证账号未绑定设备
     */
    public static final String Unified_Auth_ACCOUNT_DEVICE_NO_BIND = "unified_auth_account_device_no_bind";

    /**
     * 错误码， 具体参照错误码定义
     */
    private String errCode;

    /**
     * 错误描述
     */
    private String message;

    /**
     * HTTP STATUS CODE, 说明 {@link HttpStatus}
     */
    private int statusCode;

    /**
     * 引起该异常的真实异常对象
     */
    private Throwable cause;

    /**
     * Stores cause only in this class's field, which getCause returns; nothing is passed to
     * RuntimeException.
     */
    public DeviceBindException(int statusCode, String errCode, String message, Throwable cause) {
        this.errCode = errCode;
        this.statusCode = statusCode;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Fixes the status at 400 (HttpStatus.BAD_REQUEST); the single-String constructor below also
     * ends up here.
     */
    public DeviceBindException(String errCode, String message) {
        this.errCode = errCode;
        this.statusCode = HttpStatus.BAD_REQUEST.value();
        this.message = message;
    }

    /**
     * Takes an Integer that is unboxed into the int field, so a null statusCode throws
     * NullPointerException here.
     */
    public DeviceBindException(Integer statusCode, String errCode, String message) {
        this.errCode = errCode;
        this.statusCode = statusCode;
        this.message = message;
    }

    /**
     * The no-argument constructor leaves errCode null and statusCode 0. The (String) one takes an
     * error code such as the constants above, which is also the message, with status 400.
     */
    public DeviceBindException(){}
    public DeviceBindException(String msg){
        this(msg, msg);
    }
    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    /**
     * No constructor passes a message to super, so this override is what makes the message visible
     * to callers and to the handler.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    /**
     * CommonExceptionHandler uses this value as the HTTP status of the response.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
