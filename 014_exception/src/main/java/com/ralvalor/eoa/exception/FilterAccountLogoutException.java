/*
 * Message-only BusinessException; handler answers code filter_account_logout, status 500.
 */
package com.ralvalor.eoa.exception;

public class FilterAccountLogoutException extends BusinessException{
    public FilterAccountLogoutException(String msg){
        super(msg);
    }
}
