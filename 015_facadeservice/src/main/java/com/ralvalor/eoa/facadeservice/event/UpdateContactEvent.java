/*
 * Event carrying one flag, isUpdateAccount, which stays false unless setUpdateAccount(true) is
 * called before sending.
 */
package com.ralvalor.eoa.facadeservice.event;

import com.ldy.splitbase.modulecommunication.event.NotificationEvent;

public class UpdateContactEvent implements NotificationEvent{
    private boolean isUpdateAccount;

    public boolean isUpdateAccount() {
        return isUpdateAccount;
    }

    public void setUpdateAccount(boolean updateAccount) {
        isUpdateAccount = updateAccount;
    }
}
