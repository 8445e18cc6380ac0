/*
 * BusinessException subtype whose single constructor hands its required message to the parent.
 */
package com.ralvalor.eoa.exception;

/**
 * result查询为null
 *
 */

public class ResultIsNullException extends BusinessException {
    public ResultIsNullException(String msg) {
        super(msg);
    }
}
