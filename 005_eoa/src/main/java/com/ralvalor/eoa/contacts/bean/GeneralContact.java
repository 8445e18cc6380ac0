/*
 * Records that the employee identified by selfId keeps the employee contactEmployeeId as a contact
 * within a company, with a creation time. It is a serializable bean with plain accessors.
 */
package com.ralvalor.eoa.contacts.bean;

import java.io.Serializable;

/**
 * equals and hashCode are not overridden, so two instances holding the same selfId and
 * contactEmployeeId are distinct set members. Duplicates show up only by comparing the ids.
 */
public class GeneralContact implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long selfId;
    private Long contactEmployeeId;
    private Long companyId;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSelfId() {
        return selfId;
    }

    public void setSelfId(Long selfId) {
        this.selfId = selfId;
    }

    public Long getContactEmployeeId() {
        return contactEmployeeId;
    }

    public void setContactEmployeeId(Long contactEmployeeId) {
        this.contactEmployeeId = contactEmployeeId;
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
