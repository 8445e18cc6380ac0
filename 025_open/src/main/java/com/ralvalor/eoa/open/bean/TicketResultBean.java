/*
 * Serializable result wrapper returned by EoaAuthRpc.getJsTicket, pairing a status code that
 * starts at 200 with a jsTicket string that stays null until set.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

public class TicketResultBean implements Serializable{
    private static final long serialVersionUID = 6129065907425391850L;
    private int code = 200;
    private String jsTicket;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getJsTicket() {
        return jsTicket;
    }

    public void setJsTicket(String jsTicket) {
        this.jsTicket = jsTicket;
    }
}
