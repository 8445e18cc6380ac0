/*
 * Unchecked exception that carries a string error code, an HTTP status code, a message and a
 * cause; the error codes are the string constants below. Each constructor fills a different subset
 * of these fields. The overridden getMessage and getCause read the fields rather than Throwable's
 * own state, so the setters can change what callers see after construction.
 */
package com.ralvalor.eoa.exception;

import org.springframework.http.HttpStatus;

public class MomentsException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /**
     * 话题类型不合法
     */
    public static final String TOPIC_TYPE_NOT_VALID = "topic_type_not_valid";

    /**
     * 图片文件的URL路径为空
     */
    public static final String FILE_PATH_IS_NULL = "picture_path_is_null";

    /**
     * 内容过长
     */
    public static final String CONTENT_TOO_LANG = "content_too_lang";
    /**
     * 部门不合法
     */
    public static final String DEPARTMENT_NOT_VALID = "department_not_valid";
    /**
     * 经度不合法
     */
    public static final String LONGITUDE_NOT_VALID = "longitude_not_valid";
    /**
     * 纬度不合法
     */
    public static final String LATITUDE_NOT_VALID = "latitude_not_valid";
    /**
     * 提醒人不合法
     */
    public static final String REMINDERS_NOT_VALID = "reminders_not_valid";
    /**
     * 地点不合法
     */
    public static final String LOCATION_NOT_VALID = "location_not_valid";
    /**
     * 移动客户端类型不合法
     */
    public static final String MOBILE_TYPE_NOT_VALID="mobile_type_not_valid";
    /**
     * 评论内容非法
     */
    public static final String COMMENT_NOT_VALID="comment_not_valid";

    /**
     * 内部错误
     */
    public static final String INTERNAL_SERVER_ERROR = "internal_server_error";

    /**
     * 错误类型。部分错误类型，详见上面的常量
     */
    private String errCode;
    /**
     * 错误消息
     */
    private String message;
    /**
     * 错误原因
     */
    private Throwable cause;
    /**
     * 错误码,http协议状态
     */
    private int statusCode;

    /**
     * Sets all four fields; the cause is kept only in the field and not passed to
     * RuntimeException, so it is visible through the getCause override below.
     */
    public MomentsException(int statusCode, String errCode, String message, Throwable cause) {
        this.errCode = errCode;
        this.statusCode = statusCode;
        this.message = message;
        this.cause = cause;
    }

    public MomentsException(String errCode, String message) {
        this.errCode = errCode;
        // Defaults statusCode to 400 (HttpStatus.BAD_REQUEST) when the caller gives none.
        this.statusCode = HttpStatus.BAD_REQUEST.value();
        this.message = message;
    }

    /**
     * @param statusCode 自定义statusCode
     * @param errCode 异常码
     * @param message 异常信息
     */
    public MomentsException(Integer statusCode,String errCode, String message) {
        this.errCode = errCode;
        // Unboxes the Integer, so a null statusCode throws NullPointerException here.
        this.statusCode = statusCode;
        this.message = message;
    }

    /**
     * Leaves every field at its default: null code, message and cause, and statusCode 0.
     */
    public MomentsException() {

    }

    /**
     * msg goes to Throwable and to the message field; errCode stays null and statusCode 0.
     */
    public MomentsException(String msg) {
        super(msg);
        this.message = msg;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    /**
     * Returns the field, not Throwable's detail message, so constructors that never call super
     * still report their message through this getter.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
