/*
 * Holds one link between an admin account and an app role, with the time the link was made; all
 * three fields are boxed Longs, so each stays null until set, and no setter checks its input.
 */
package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;

public class AdminAppRoleRel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long adminId;
    private Long adminAppRoleId;
    /**
     * createTime is a bare Long number; this class does not fix its unit or fill it in.
     */
    private Long createTime;

    public Long getAdminId() {
        return adminId;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public Long getAdminAppRoleId() {
        return adminAppRoleId;
    }

    public void setAdminAppRoleId(Long adminAppRoleId) {
        this.adminAppRoleId = adminAppRoleId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
