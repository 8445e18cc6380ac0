/*
 * Carries a single boolean, apiAccess, which stays false until setApiAccess is called.
 */
package com.ralvalor.eoa.sdk.data.result;

public class ApiAccessCodeResult {

    private boolean apiAccess;


    public boolean isApiAccess() {
        return apiAccess;
    }

    public void setApiAccess(boolean apiAccess) {
        this.apiAccess = apiAccess;
    }
}
