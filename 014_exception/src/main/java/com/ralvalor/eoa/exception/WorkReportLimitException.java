/*
 * BusinessException subtype with a no-argument constructor and another that forwards msg to the
 * parent.
 */
package com.ralvalor.eoa.exception;

/**
 * 工作汇报提交错误异常
 *
 */

public class WorkReportLimitException extends BusinessException {

    public WorkReportLimitException() {
    }

    public WorkReportLimitException(String msg) {
        super(msg);
    }

}
