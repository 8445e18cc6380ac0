/*
 * Mutable holder of six strings, each with a plain getter and setter and no checks or defaults, so
 * a field that is never set stays null.
 */
package com.ralvalor.eoa.admin.bean;

/**
 * Answer of GET /admin/company/getCompanyDetail: the company, its open-API credentials and its
 * file-server account.
 */
public class CompanyResultBean {

    private String companyName;

    private String logoUrl;

    private String corpId;

    /**
     * corpSecret and userSecret are kept as given, in plain text; nothing in this bean masks or
     * clears them, and each getter returns exactly what its setter received.
     */
    private String corpSecret;

    private String userId;

    private String userSecret;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getCorpSecret() {
        return corpSecret;
    }

    public void setCorpSecret(String corpSecret) {
        this.corpSecret = corpSecret;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public void setUserSecret(String userSecret) {
        this.userSecret = userSecret;
    }
}
