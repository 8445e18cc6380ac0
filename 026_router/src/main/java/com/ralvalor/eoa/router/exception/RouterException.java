package com.ralvalor.eoa.router.exception;

/**
 * The error a navigation Single fails with when no page is registered under the path.
 */
public class RouterException extends RuntimeException {

    public RouterException(String message) {
        super(message);
    }
}
