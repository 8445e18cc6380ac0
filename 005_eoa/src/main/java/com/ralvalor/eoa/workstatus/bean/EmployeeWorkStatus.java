/*
 * Serializable status row for one employee in a company: a free-text workStatus, a Long
 * workStatusType code, an update time and a version.
 */
package com.ralvalor.eoa.workstatus.bean;

import java.io.Serializable;

public class EmployeeWorkStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long employeeId;
    private Long companyId;
    /**
     * The text and the type code are separate fields, and nothing here ties one to the other, so
     * both must be set together.
     */
    private String workStatus;
    private Long workStatusType;
    private Long updateTime;
    /**
     * Carried as given; this class does not change it on update.
     */
    private Long version;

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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public Long getWorkStatusType() {
        return workStatusType;
    }

    public void setWorkStatusType(Long workStatusType) {
        this.workStatusType = workStatusType;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
