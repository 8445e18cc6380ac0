/*
 * Message-only BusinessException; CommonExceptionHandler answers it with code account_logout and
 * status 500.
 */
package com.ralvalor.eoa.exception;

public  class AccountLogoutException extends BusinessException {
    public AccountLogoutException(String msg) {
        super(msg);
    }
}
