package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * Answer of EoaAuthRpc.pushMsg: code 200 all sent, 500 a message was refused or failed.
 */
public class PushMsgResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code = 200;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
