/*
 * Flattens one employee and one department into a single serializable bean, with the employee's
 * fields and the department's fields side by side and a shared company id. Getters and setters
 * pass each value through unchanged.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

public class DeptEmployee implements Serializable {

    /**
     * Fixed at 1L. A serialized stream with a different id is rejected when read, so changing it
     * breaks stored instances.
     */
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private Long employeeId;
    private String employeeName;
    private String avatarUrl;
    /**
     * The employee and the department each have their own sort and time fields, prefixed so the
     * two are never confused. Ordering by employeeSort ranks people; ordering by deptSort ranks
     * departments.
     */
    private Long employeeSort;
    private Long employeeTime;
    /**
     * Only one deptId fits per instance. An employee in two departments is represented by two
     * instances that repeat the employee fields.
     */
    private Long deptId;
    private String deptCode;
    private String deptName;
    private Long deptSort;
    /**
     * deptParentId is a boxed Long, so an unset value reads null. Nothing here checks it against
     * deptId or detects a department named as its own parent.
     */
    private Long deptParentId;
    private Long deptTime;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Long getEmployeeSort() {
        return employeeSort;
    }

    public void setEmployeeSort(Long employeeSort) {
        this.employeeSort = employeeSort;
    }

    public Long getEmployeeTime() {
        return employeeTime;
    }

    public void setEmployeeTime(Long employeeTime) {
        this.employeeTime = employeeTime;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Long getDeptSort() {
        return deptSort;
    }

    public void setDeptSort(Long deptSort) {
        this.deptSort = deptSort;
    }

    public Long getDeptParentId() {
        return deptParentId;
    }

    public void setDeptParentId(Long deptParentId) {
        this.deptParentId = deptParentId;
    }

    public Long getDeptTime() {
        return deptTime;
    }

    public void setDeptTime(Long deptTime) {
        this.deptTime = deptTime;
    }
}
