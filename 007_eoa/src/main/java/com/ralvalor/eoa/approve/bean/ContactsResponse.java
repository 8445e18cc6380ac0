/*
 * Holds one department an employee belongs to, with its id and name, as a serializable bean. An
 * employee who belongs to several departments appears as several instances.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Department membership of an employee in the picker's answer.
 */
public class ContactsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Separate from departmentId. The class does not say whose id this is, so do not treat it as
     * the department's.
     */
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
