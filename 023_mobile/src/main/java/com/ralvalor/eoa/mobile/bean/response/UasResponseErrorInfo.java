/*
 * A single-field bean that holds the error message of a failed answer; errMsg stays null until
 * set.
 */
package com.ralvalor.eoa.mobile.bean.response;

import java.io.Serializable;

/**
 * Error part of a failed unified-auth answer.
 */
public class UasResponseErrorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errMsg;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
