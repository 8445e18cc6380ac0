package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The ECSS answer to a person query: success, or an error code and message; data is one page of
 * person changes.
 */
public class SyncEmployeeResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String code;
    private String msg;
    private List<TEcssPerson> data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<TEcssPerson> getData() {
        return data;
    }

    public void setData(List<TEcssPerson> data) {
        this.data = data;
    }
}
