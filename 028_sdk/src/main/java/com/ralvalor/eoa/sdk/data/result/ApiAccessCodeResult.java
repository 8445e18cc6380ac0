/*
 * Result holder pairing an apiAccessCode string with an apiAccess flag; both are set through
 * setters, the flag defaulting to false and the code to null.
 */
package com.ralvalor.eoa.sdk.data.result;

public class ApiAccessCodeResult {
    private String apiAccessCode;
    private boolean apiAccess;

    public boolean isApiAccess() {
        return apiAccess;
    }

    public void setApiAccess(boolean apiAccess) {
        this.apiAccess = apiAccess;
    }

    public String getApiAccessCode() {
        return apiAccessCode;
    }

    public void setApiAccessCode(String apiAccessCode) {
        this.apiAccessCode = apiAccessCode;
    }
}
