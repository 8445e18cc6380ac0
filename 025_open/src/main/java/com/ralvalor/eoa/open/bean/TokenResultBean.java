/*
 * Reports a token request: code starts at 200, so a bean whose code is never set reads as success,
 * while accessToken stays null until a setter fills it.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * Answer of EoaAuthRpc.getAccessToken: code 200 with the token, 500 failed.
 */
public class TokenResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code = 200;
    private String accessToken;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
