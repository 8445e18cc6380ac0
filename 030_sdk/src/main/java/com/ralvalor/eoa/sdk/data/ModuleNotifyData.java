package com.ralvalor.eoa.sdk.data;

/**
 * A message a module sends to the host (IModuleSdkFacade.sendNotification); only the details are
 * required.
 */
public class ModuleNotifyData {

    private String details;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
