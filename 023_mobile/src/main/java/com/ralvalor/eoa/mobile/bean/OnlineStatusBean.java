/*
 * Reports a PC client's online status together with a message, as a plain bean.
 */
package com.ralvalor.eoa.mobile.bean;

import java.io.Serializable;

/**
 * PC client online status: 1 online, 2 offline.
 */
public class OnlineStatusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so an instance that was never set reports 0, which is neither of the two
     * documented values.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
