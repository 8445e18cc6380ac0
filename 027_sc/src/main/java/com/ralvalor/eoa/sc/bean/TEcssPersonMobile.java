package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;

/**
 * A phone number of a person: type 1 = main mobile, 0 = extended phone.
 */
public class TEcssPersonMobile implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String mobile;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
