/*
 * Links one app role id to one menu id; unlike RoleMenu it has no creation time, and with no
 * equals two instances holding the same ids are not equal.
 */
package com.ralvalor.eoa.appmenu.bean;

import java.io.Serializable;

public class AppRoleMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long roleId;
    private Long menuId;

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }
}
