/*
 * Message-only BusinessException; CommonExceptionHandler answers it with code account_or_pwd_error
 * and status 500.
 */
package com.ralvalor.eoa.exception;

/**
 * 用户名或密码错误
 */
public class AccountOrPwdErrorException extends BusinessException{
    public AccountOrPwdErrorException(String msg){
        super(msg);
    }
}
