package com.ralvalor.eoa.exception;

import org.springframework.http.HttpStatus;

/**
 * Open-platform API failure. Carries its error code and HTTP status into the response.
 */
public class OpenException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errCode;
    private final int statusCode;

    public OpenException(int statusCode, String errCode, String message) {
        super(message);
        this.errCode = errCode;
        this.statusCode = statusCode;
    }

    /** Status 400 Bad Request. */
    public OpenException(String errCode, String message) {
        this(HttpStatus.BAD_REQUEST.value(), errCode, message);
    }

    public String getErrCode() {
        return errCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
