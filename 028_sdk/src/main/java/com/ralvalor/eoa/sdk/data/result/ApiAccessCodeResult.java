package com.ralvalor.eoa.sdk.data.result;

/**
 * Holds the API access code from a call. It is null until set.
 */
public class ApiAccessCodeResult {
    private String apiAccessCode;

    public String getApiAccessCode() {
        return apiAccessCode;
    }

    public void setApiAccessCode(String apiAccessCode) {
        this.apiAccessCode = apiAccessCode;
    }
}
