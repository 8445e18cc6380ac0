/*
 * Holds one version of an app's form, as a serializable bean. The current and previous version
 * numbers are stored side by side, so earlier form versions can be told apart. The widget count is
 * a stored number, not one computed from the widgets, so whoever writes the row must keep it in
 * step.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Form version of an approval app (t_approve_app_form).
 */
public class ApproveAppForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long appId;
    private Long companyId;
    /**
     * Integer code with no values defined here. It is nullable.
     */
    private Integer type;
    /**
     * Not derived from any list in this bean. If widgets are added or removed without updating it,
     * the count goes stale.
     */
    private Integer formWidgetCount;
    private Long createTime;
    /**
     * curVersion and preVersion are separate Longs with no check that one follows the other.
     */
    private Long curVersion;
    private Long preVersion;
    /**
     * Nullable Integer. Compare it with equals, not ==.
     */
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getFormWidgetCount() {
        return formWidgetCount;
    }

    public void setFormWidgetCount(Integer formWidgetCount) {
        this.formWidgetCount = formWidgetCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(Long curVersion) {
        this.curVersion = curVersion;
    }

    public Long getPreVersion() {
        return preVersion;
    }

    public void setPreVersion(Long preVersion) {
        this.preVersion = preVersion;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
