/*
 * Wraps one e-mail string, so a person's addresses arrive as a list of objects each holding a
 * single email field.
 */
package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;

/**
 * An e-mail address of a person.
 */
public class TEcssPersonEmail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
