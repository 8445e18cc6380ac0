/*
 * Links a role id to an account id with a creation time; the bean only stores and returns these
 * values, with no checks or defaults, so unset fields stay null.
 */
package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;

public class AdminRole implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long roleId;
    private Long accountId;
    private Long createTime;

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
