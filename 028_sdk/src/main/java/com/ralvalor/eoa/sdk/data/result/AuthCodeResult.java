/*
 * Holds one authCode string; the field is package-private, so same-package code can set it
 * directly.
 */
package com.ralvalor.eoa.sdk.data.result;

public class AuthCodeResult {
    String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
