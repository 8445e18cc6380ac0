/*
 * Holds the fields of the API's JSON error body as a mutable bean. The no-argument constructor and
 * setters let a JSON mapper fill it. The one-argument constructor sets only the error code, and
 * the five-argument one sets everything. statusCode is a primitive, so it reads 0 until set, while
 * the string fields stay null.
 */
package com.ralvalor.eoa.exception;

import java.io.Serializable;

/**
 * The JSON error body of the API: HTTP status, error code and message; developerMessage and
 * moreInfo are optional detail.
 */
public class ErrorMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int statusCode;
    private String developerMessage;
    private String moreInfo;
    private String errorCode;
    private String message;

    public ErrorMessage() {
    }

    /**
     * Only errorCode is set; statusCode stays 0 and the other fields stay null.
     */
    public ErrorMessage(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The arguments run status, developerMessage, moreInfo, errorCode, message. The last four are
     * all Strings, so passing them in the wrong order still compiles.
     */
    public ErrorMessage(int statusCode, String developerMessage, String moreInfo, String errorCode, String message) {
        this.statusCode = statusCode;
        this.developerMessage = developerMessage;
        this.moreInfo = moreInfo;
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public void setDeveloperMessage(String developerMessage) {
        this.developerMessage = developerMessage;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
