/*
 * Holds an angle count for one account and app within a company, tagged with a version string and
 * a timestamp, with no checks on any field.
 */
package com.ralvalor.eoa.appmenu.bean;

import java.io.Serializable;

public class AppAngleCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long accountId;
    private Long appId;
    /**
     * angleCount is a boxed Integer, so an unset count is null, not 0; unboxing it for arithmetic
     * would then throw a NullPointerException.
     */
    private Integer angleCount;
    /**
     * version is a String here, unlike the Long h5Version of AppVersion, so any ordering of it is
     * textual.
     */
    private String version;
    private Long companyId;
    /**
     * The field is named timeStamp with a capital S, so bean-property tools see the property as
     * timeStamp, not timestamp as in other beans.
     */
    private Long timeStamp;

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

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Integer getAngleCount() {
        return angleCount;
    }

    public void setAngleCount(Integer angleCount) {
        this.angleCount = angleCount;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
