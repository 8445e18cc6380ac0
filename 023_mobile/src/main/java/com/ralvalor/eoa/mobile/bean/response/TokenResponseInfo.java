/*
 * A single-field bean for the id_token of a token answer.
 */
package com.ralvalor.eoa.mobile.bean.response;

import java.io.Serializable;

/**
 * Token part of a successful unified-auth answer.
 */
public class TokenResponseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The underscore carries into getId_token and setId_token, so the bean property is named
     * id_token too.
     */
    private String id_token;

    public String getId_token() {
        return id_token;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }
}
