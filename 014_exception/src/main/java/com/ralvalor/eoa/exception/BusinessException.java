package com.ralvalor.eoa.exception;

/**
 * Base of the business rule failures that CommonExceptionHandler maps to an error code.
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BusinessException() {
    }

    public BusinessException(String message) {
        super(message);
    }
}
