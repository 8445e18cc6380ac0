package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The ECSS answer to a department query: success, or an error code and message; data is one page
 * of department changes.
 */
public class SyncDeptResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String code;
    private String msg;
    private List<TEcssDepartment> data;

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

    public List<TEcssDepartment> getData() {
        return data;
    }

    public void setData(List<TEcssDepartment> data) {
        this.data = data;
    }
}
