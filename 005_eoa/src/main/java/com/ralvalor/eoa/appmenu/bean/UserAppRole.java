/*
 * Links a user id to an app role id under its own row id; all three are boxed Longs that stay null
 * until set, and with no equals defined, duplicate links are not detected here.
 */
package com.ralvalor.eoa.appmenu.bean;

import java.io.Serializable;

public class UserAppRole implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long userId;
    private Long roleId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }
}
