/*
 * BusinessException subtype with one constructor that requires a message and forwards it upward.
 */
package com.ralvalor.eoa.exception;

/**
 * 工作汇报为空
 *
 */

public class WorkReportIsNullException extends BusinessException {
    public WorkReportIsNullException(String msg) {
        super(msg);
    }
}
