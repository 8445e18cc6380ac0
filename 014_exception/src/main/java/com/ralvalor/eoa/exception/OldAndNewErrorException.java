/*
 * BusinessException subtype whose only constructor needs a message and forwards it to the parent.
 */
package com.ralvalor.eoa.exception;

/**
 * 新旧密码不允许自定义异常
 *
 */

public class OldAndNewErrorException extends BusinessException {
    public OldAndNewErrorException(String msg) {
        super(msg);
    }
}
