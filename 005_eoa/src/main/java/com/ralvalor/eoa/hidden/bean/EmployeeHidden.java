/*
 * Holds an employee id together with that employee's name, department name, company id and
 * creation time, with plain accessors.
 */
package com.ralvalor.eoa.hidden.bean;

import java.io.Serializable;

public class EmployeeHidden implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long employeeId;
    /**
     * employeeName and deptName are held as strings alongside employeeId; nothing here refreshes
     * them if the employee's name or department changes.
     */
    private String employeeName;
    private String deptName;
    /**
     * companyId and createTime have no counterpart in HiddenEmployeeResponse, so converting to it
     * drops them.
     */
    private Long companyId;
    private Long createTime;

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

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
