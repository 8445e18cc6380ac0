/*
 * Holds three id and name pairs, for the account, the company and the app, with plain getters and
 * setters and no checks or defaults.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * The account and company behind a one-time login code, as the open platform gives it.
 */
public class CompanyAuthorityAccount implements Serializable {

    /**
     * Fixed version id that keeps serialized instances readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ids are Long, so an id that was never set reads as null rather than 0.
     */
    private Long accountId;
    private String accountName;
    private Long companyId;
    private String companyName;
    private Long appId;
    private String appName;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
