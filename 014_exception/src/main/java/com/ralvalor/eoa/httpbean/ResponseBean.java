package com.ralvalor.eoa.httpbean;

import java.io.Serializable;

/**
 * The JSON answer of the admin and web pages: flag 1 success, 0 error, 2 invalid input (set by
 * CommonExceptionHandler); message says why; result carries the data.
 */
public class ResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SUCCESS = 1;
    public static final int ERROR = 0;

    private int flag;
    private String message;
    private Object result;

    public static ResponseBean createSuccess(Object result) {
        ResponseBean bean = new ResponseBean();
        bean.setFlag(SUCCESS);
        bean.setResult(result);
        return bean;
    }

    public static ResponseBean createError(String message) {
        ResponseBean bean = new ResponseBean();
        bean.setFlag(ERROR);
        bean.setMessage(message);
        return bean;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
