/*
 * Serializable summary that holds a company's counts alongside its identity and credential
 * strings. Each count is a boxed Long filled from the single query row. A column that comes back
 * null stays null rather than becoming 0.
 */
package com.ralvalor.eoa.shortcut.bean;

import java.io.Serializable;

/**
 * The admin console home page's figures for a company (IAdminWordShortcutDao.statistics: one row
 * whose columns are these properties).
 */
public class StatisticsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Departments not deleted */
    private Long depCount;
    /** Work groups not deleted */
    private Long workGroupCount;
    /** Employees in post */
    private Long accountCount;
    /** Company apps */
    private Long appCount;
    /** Employees who left */
    private Long resignationCount;
    /**
     * These string fields arrive in the same row as the counts, so one call returns both the
     * figures and the company's name, corpId and corpSecret.
     */
    private String companyName;
    private String corpId;
    /**
     * This field is not marked transient, so Java serialization of the object includes corpSecret
     * along with every other field.
     */
    private String corpSecret;
    /** File-server account */
    private String userId;
    /**
     * userSecret goes with userId above. The two are set separately, and nothing here keeps them
     * consistent.
     */
    private String userSecret;

    public Long getDepCount() {
        return depCount;
    }

    public void setDepCount(Long depCount) {
        this.depCount = depCount;
    }

    public Long getWorkGroupCount() {
        return workGroupCount;
    }

    public void setWorkGroupCount(Long workGroupCount) {
        this.workGroupCount = workGroupCount;
    }

    public Long getAccountCount() {
        return accountCount;
    }

    public void setAccountCount(Long accountCount) {
        this.accountCount = accountCount;
    }

    public Long getAppCount() {
        return appCount;
    }

    public void setAppCount(Long appCount) {
        this.appCount = appCount;
    }

    public Long getResignationCount() {
        return resignationCount;
    }

    public void setResignationCount(Long resignationCount) {
        this.resignationCount = resignationCount;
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
