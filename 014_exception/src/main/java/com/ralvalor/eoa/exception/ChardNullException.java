/*
 * Message-only BusinessException; CommonExceptionHandler answers it with code chard_null and
 * status 500.
 */
package com.ralvalor.eoa.exception;

public class ChardNullException extends BusinessException {

    public ChardNullException(String msg){
        super(msg);
    }
}
