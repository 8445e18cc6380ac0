/*
 * Message-only BusinessException; CommonExceptionHandler answers it with code account_not_exist
 * and status 500.
 */
package com.ralvalor.eoa.exception;

/**
 * 账号不存在
 */
public class AccountNotExistException extends BusinessException{
    public AccountNotExistException(String msg){
        super(msg);
    }
}
