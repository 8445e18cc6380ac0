/*
 * Serializable holder of three values with plain getters and setters, no checks or defaults.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * One department of an employee: the department link id, the department and its name.
 */
public class ContactsResponse implements Serializable {

    /**
     * Fixed version id that keeps serialized instances readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long departmentId;
    private String departmentName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
