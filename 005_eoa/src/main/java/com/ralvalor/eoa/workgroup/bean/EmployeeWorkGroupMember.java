/*
 * Serializable membership row tying one account to a work group within a company. It carries a
 * leader flag, a creation time, a delete flag and time, and a version value.
 */
package com.ralvalor.eoa.workgroup.bean;

import java.io.Serializable;

public class EmployeeWorkGroupMember implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * This refers to a work group by id value only. Nothing here checks that the group exists or
     * has the same companyId.
     */
    private Long workGroupId;
    private Long accountId;
    private Long companyId;
    /**
     * An Integer code rather than a Boolean, so any int or null is accepted. No codes are defined
     * in this class.
     */
    private Integer leaderFlag;
    private Long createTime;
    private Integer deleteFlag;
    private Long deleteTime;
    private Long version;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWorkGroupId() {
        return workGroupId;
    }

    public void setWorkGroupId(Long workGroupId) {
        this.workGroupId = workGroupId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getLeaderFlag() {
        return leaderFlag;
    }

    public void setLeaderFlag(Integer leaderFlag) {
        this.leaderFlag = leaderFlag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
