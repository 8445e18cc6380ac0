/*
 * Checked exception for authentication failures that carries an ErrorCode; callers build it
 * through create and read the code back with getErrorCode.
 */
package com.ralvalor.eoa.as.exception;

import com.ralvalor.eoa.as.bean.ErrorCode;

/**
 * 认证相关异常
 */
public class AuthException extends Exception {

    /**
     * 异常错误信息
     */
    private ErrorCode errorCode;

    /**
     * 创建AuthException异常对象
     * @param errorCode 错误信息
     */
    public static AuthException create(ErrorCode errorCode){
        // The no-argument constructor leaves the message and cause null, so the ErrorCode set next
        // is the only failure detail carried.
        AuthException e = new AuthException();
        e.setErrorCode(errorCode);
        return e;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
