package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;

public class AdminCert implements Serializable {

    private static final long serialVersionUID = 1L;

    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
