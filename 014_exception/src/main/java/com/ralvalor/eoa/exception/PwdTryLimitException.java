/*
 * BusinessException subtype offering an empty constructor plus one that passes msg to the parent.
 */
package com.ralvalor.eoa.exception;

/**
 * 密码尝试次数超过指定值后抛出
 *
 */
public class PwdTryLimitException extends BusinessException {

    public PwdTryLimitException() {
    }

    public PwdTryLimitException(String msg) {
        super(msg);
    }

}
