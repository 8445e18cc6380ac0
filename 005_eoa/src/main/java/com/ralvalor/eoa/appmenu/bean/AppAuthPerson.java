/*
 * Links an app to an app user id within a company, with a creation time; all four fields are boxed
 * Longs that stay null until set, and no setter checks its input.
 */
package com.ralvalor.eoa.appmenu.bean;

import java.io.Serializable;

public class AppAuthPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long appId;
    private Long appUserId;
    private Long companyId;
    private Long createTime;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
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
