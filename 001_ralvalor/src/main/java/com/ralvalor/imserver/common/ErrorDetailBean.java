package com.ralvalor.imserver.common;

/**
 * Why a call failed: an error code of ReturnValues and a message. Travels as JSON.
 */
public class ErrorDetailBean {
    private int errCode;
    private String message;

    public ErrorDetailBean() {
    }

    public ErrorDetailBean(int errCode, String message) {
        this.errCode = errCode;
        this.message = message;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
