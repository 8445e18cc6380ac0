/*
 * Pairs one employeeId with one employeeJobId; the bean holds ids only, not the Employee or
 * EmployeeJob objects.
 */
package com.ralvalor.eoa.employeejobRel.bean;

import java.io.Serializable;

public class EmployeeJobRel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long employeeId;
    /**
     * No equals or hashCode is defined, so two instances with the same pair are distinct in sets
     * and maps.
     */
    private Long employeeJobId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getEmployeeJobId() {
        return employeeJobId;
    }

    public void setEmployeeJobId(Long employeeJobId) {
        this.employeeJobId = employeeJobId;
    }
}
