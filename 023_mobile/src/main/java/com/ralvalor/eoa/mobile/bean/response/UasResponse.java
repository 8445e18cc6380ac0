package com.ralvalor.eoa.mobile.bean.response;

import java.io.Serializable;

/**
 * Answer of the unified-auth server token call: info holds a TokenResponseInfo or a UasResponseErrorInfo as JSON.
 */
public class UasResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean success;
    private String info;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
