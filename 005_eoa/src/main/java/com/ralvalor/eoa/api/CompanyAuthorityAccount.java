/*
 * Carries the signed-in account and company, each by id and name, the corp id, the app by numeric
 * id, name and string application id, and a timestamp. All fields are boxed or Strings with no
 * checks, so unset ones read as null.
 */
package com.ralvalor.eoa.api;

import java.io.Serializable;

/**
 * The admin-console user behind a web token or a one-time login code: account, company and the app it opened.
 */
public class CompanyAuthorityAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long accountId;
    private String accountName;
    private Long companyId;
    private String companyName;
    private String corpId;
    /**
     * appId and applicationId are two separate identifiers, a Long and a String, set
     * independently; nothing here keeps them pointing to the same app.
     */
    private Long appId;
    private String appName;
    private String applicationId;
    /**
     * timestamp is a bare Long; its unit and meaning are set by callers, not by this bean.
     */
    private Long timestamp;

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

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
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

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
