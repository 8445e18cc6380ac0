/*
 * Serializable holder of one leader entry for a company interflow: the ids of the account, the
 * company and the interflow it ties together, plus a sort value and a creation time. Every field
 * is a boxed Long, so a value that was never set reads back as null, not 0.
 */
package com.ralvalor.eoa.interflow.bean;

import java.io.Serializable;

public class CompanyInterflowLeader implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long accountId;
    private Long companyId;
    /**
     * Sort is kept exactly as given. Nothing in this class compares or orders entries by it, so
     * ordering is up to whoever reads a list of these.
     */
    private Long sort;
    private Long companyInterflowId;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Long getCompanyInterflowId() {
        return companyInterflowId;
    }

    public void setCompanyInterflowId(Long companyInterflowId) {
        this.companyInterflowId = companyInterflowId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
