/*
 * Checked exception for expiry that carries only the message passed in.
 */
package com.ralvalor.eoa.as.exception;

/**
 * 过期异常
 */
public class ExpiredException extends Exception {

    public ExpiredException(String message){
        super(message);
    }
}
