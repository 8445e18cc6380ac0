/*
 * Describes a group-chat failure as a string code from the constants below, a message and an HTTP
 * status. CommonExceptionHandler copies all three into an ErrorMessage and sets the response
 * status from statusCode. errCode, message, statusCode and cause are held in this class, and
 * getMessage and getCause are overridden to return them.
 */
package com.ralvalor.eoa.exception;

import org.springframework.http.HttpStatus;

/**
 * 群聊相关异常类
 */
public class GroupException extends RuntimeException{
    private static final long serialVersionUID = 1L;

    /**
     * 服务器内部错误
     */
    public static final String INTERNAL_SERVER_ERROR = "internal_server_error";


    /**
     * 非法请求
     */
    public static final String BAD_REQUEST = "bad_request";


    /**
     * 群成员达到上限
     */
    public static final String GROUP_MEMBER_MAX_NUM_LIMIT = "group_member_max_num_limit";


    /**
     * 群数量达到上限
     */
    public static final String GROUP_MAX_NUM_LIMIT = "group_max_num_limit";

    /**
     * 添加群成员为空
     */
    public static final String ADD_GROUP_MEMBER_IS_NULL = "add_group_member_is_null";

    /**
     * 群成员数量不足
     */
    public static final String GROUP_MEMBER_NOT_ENOUGH = "group_member_not_enough";
    /**
     * 修改群名称，无权限
     */
    public static final String NO_POWER_MODIFY_GROUP_NAME = "no_power_modify_group_name";

    /**
     * 修改群头像，无权限
     */
    public static final String NO_POWER_MODIFY_GROUP_AVTAR = "no_power_modify_group_avtar";

    /**
     * 添加群成员，无权限
     */
    public static final String NO_POWER_ADD_GROUP_MEMBER = "no_power_add_group_member";

    /**
     * 添加群成员，该成员已存在
     */
    public static final String ADD_GROUP_MEMBER_ALREADY_EXIST = "add_group_member_already_exist";

    /**
     * 解散群，无权限
     */
    public static final String NO_POWER_DISMISS_GROUP = "no_power_dismiss_group";


    /**
     * 修改他人信息，无权限
     */
    public static final String NO_POWER_UPDATE_OTHRE_MEMBER_INFO = "no_power_update_othre_member_info";


    /**
     * 群不存在
     */
    public static final String GROUP_NOT_EXIST = "group_not_exist";

    /**
     * 群主不能移除自己
     */
    public static final String ADMIN_CANT_NOTE_REMOVE_SELF = "admin_cant_note_remove_self";

    /**
     * 群主不能退出群
     */
    public static final String ADMIN_CANT_NOTE_EXIT_GROUP = "admin_cant_note_exit_group";



    /**
     * 无权限移除群成员
     */
    public static final String NO_POWER_REMOVE_GROUP_MEMBER = "no_power_remove_group_member";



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
     * Stores cause only in this class's field, which getCause returns; RuntimeException's own
     * cause stays unset.
     */
    public GroupException(int statusCode, String errCode, String message, Throwable cause) {
        this.errCode = errCode;
        this.statusCode = statusCode;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Fixes the status at 400. For example, new GroupException(GROUP_NOT_EXIST, text) answers with
     * status 400 and code group_not_exist.
     */
    public GroupException(String errCode, String message) {
        this.errCode = errCode;
        this.statusCode = HttpStatus.BAD_REQUEST.value();
        this.message = message;
    }

    /**
     * The Integer statusCode is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public GroupException(Integer statusCode, String errCode, String message) {
        this.errCode = errCode;
        this.statusCode = statusCode;
        this.message = message;
    }

    /**
     * Leaves errCode and message null and statusCode 0.
     */
    public GroupException(){}
    /**
     * Sets both RuntimeException's message and this class's field, but leaves errCode null and
     * statusCode 0, unlike the (String, String) form.
     */
    public GroupException(String msg){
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
     * Returns this class's own field, not RuntimeException's message. The constructors that take
     * a message, and setMessage, assign it.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the field set by the four-argument constructor or by setCause, and null otherwise.
     */
    @Override
    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    /**
     * CommonExceptionHandler passes this value to setStatus on the response.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
