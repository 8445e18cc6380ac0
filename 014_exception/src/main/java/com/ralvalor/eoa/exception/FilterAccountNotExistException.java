/*
 * Message-only BusinessException; handler answers code filter_account_not_exist, status 500.
 */
package com.ralvalor.eoa.exception;

public class FilterAccountNotExistException extends BusinessException{
    public FilterAccountNotExistException(String msg){
        super(msg);
    }
}
