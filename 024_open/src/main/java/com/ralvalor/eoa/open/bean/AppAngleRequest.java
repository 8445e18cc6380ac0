package com.ralvalor.eoa.open.bean;

/**
 * Body of a badge report: the app (its DES-encrypted id as the third party holds it), the account
 * and the badge count; the company comes from the access token.
 */
public class AppAngleRequest {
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
