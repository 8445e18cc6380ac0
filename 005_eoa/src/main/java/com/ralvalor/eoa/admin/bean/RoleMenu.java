/*
 * Links one menu id to one role id with a creation time; the fields are boxed Longs, so each may
 * be null, and nothing here checks that either id exists.
 */
package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;

public class RoleMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long menuId;
    private Long roleId;
    private Long createTime;

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
