/*
 * Holds a short view of an employee (id, name, avatar URL and one department name) as a
 * serializable bean with plain accessors.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

public class SimpleEmployeeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String avatarUrl;
    /**
     * Only one department name fits here. For an employee in several departments, the caller
     * decides which name to set or how to combine them.
     */
    private String deptName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
