package com.ralvalor.eoa.shortcut.bean;

import java.io.Serializable;

public class StatisticsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long appMenuId;
    private Long companyId;
    private Long accountId;
    private Long createTime;
    private Long type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAppMenuId() {
        return appMenuId;
    }

    public void setAppMenuId(Long appMenuId) {
        this.appMenuId = appMenuId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }
}
