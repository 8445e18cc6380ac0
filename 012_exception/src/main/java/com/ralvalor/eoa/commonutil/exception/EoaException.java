/*
 * Unchecked exception with a message and an optional cause, so methods that throw it need no
 * throws clause.
 */
package com.ralvalor.eoa.commonutil.exception;

public class EoaException extends RuntimeException{
    public EoaException(String message) {
        super(message);
    }

    public EoaException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
