/*
 * Carries one employee-to-department row with its company, sort, creation time, leader flag and
 * job id, plus department and job names. equals and hashCode are overridden together over the same
 * two fields. Hash-based collections therefore stay consistent, and every other field plays no
 * part when links are compared.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A department link of an employee. Two links are equal when department and employee match,
 * whatever their row id, so a set keeps one link per department.
 */
public class Contacts implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Long departmentId;
    private Long employeeId;
    private Long createTime;
    private Long sort;
    // 1 = leader of the department; a new link is no leadership (callers compare with == 1)
    private Integer leaderFlag = 0;
    private String deptName;
    private Long jobId;
    private String jobName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Integer getLeaderFlag() {
        return leaderFlag;
    }

    public void setLeaderFlag(Integer leaderFlag) {
        this.leaderFlag = leaderFlag;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check returns early. The instanceof test that follows also rejects null and
        // accepts subclasses.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contacts)) {
            return false;
        }
        Contacts other = (Contacts) o;
        // Objects.equals treats two nulls as equal, so two links with neither department nor
        // employee set compare equal. Because id, leaderFlag and the rest are ignored, HashSet.add
        // keeps the first of two links for the same pair and drops the second, even when its
        // leaderFlag differs.
        return Objects.equals(departmentId, other.departmentId) && Objects.equals(employeeId, other.employeeId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal links share a hash. For departmentId 5 and
        // employeeId 9 this gives 31*(31*1+5)+9 = 1125. Changing either field while the link sits
        // in a HashSet or as a HashMap key leaves it under its old hash, where lookups no longer
        // find it.
        return Objects.hash(departmentId, employeeId);
    }
}
