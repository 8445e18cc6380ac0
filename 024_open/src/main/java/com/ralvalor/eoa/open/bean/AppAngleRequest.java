package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * Body of a badge report: the app (its DES-encrypted id as the third party holds it), the account
 * and the badge count; the company comes from the access token. It travels in the push's extend.
 */
public class AppAngleRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appId;
    private Long accountId;
    private Long companyId;
    private Integer count;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    public Integer getCount() { return count; }
    public void setCount(Integer count) { this.count = count; }
}
