/*
 * Carries the employee id, name, avatar URL and department name for one employee, without the id,
 * company or time fields of EmployeeHidden.
 */
package com.ralvalor.eoa.hidden.bean;

import java.io.Serializable;

public class HiddenEmployeeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long employeeId;
    private String employeeName;
    /**
     * avatarUrl has no counterpart in EmployeeHidden, so it must be filled from another source
     * when building this response.
     */
    private String avatarUrl;
    private String deptName;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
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
