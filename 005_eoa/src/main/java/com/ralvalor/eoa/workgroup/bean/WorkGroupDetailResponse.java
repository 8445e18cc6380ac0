/*
 * Serializable entry naming one account in a work group: account id, display name and avatar.
 * EmployeeWorkGroup uses it for both its principals and its members lists.
 */
package com.ralvalor.eoa.workgroup.bean;

import java.io.Serializable;

public class WorkGroupDetailResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long accountId;
    private String accountName;
    private String avatar;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
