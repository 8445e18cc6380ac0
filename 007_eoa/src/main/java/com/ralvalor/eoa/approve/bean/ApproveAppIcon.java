/*
 * Holds one icon of the icon library in two sizes, as a serializable bean. Each size has both a
 * URL field and a separate text field.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Icon of the approval app icon library (t_approve_app_icon).
 */
public class ApproveAppIcon implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The URL and the plain icon text for each size are set independently. Nothing here derives
     * one from the other or keeps them matched.
     */
    private String bigIconUrl;
    private String smallIconUrl;
    private String bigIcon;
    private String smallIcon;
    /**
     * Nullable Long. It is not filled automatically.
     */
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public void setBigIconUrl(String bigIconUrl) {
        this.bigIconUrl = bigIconUrl;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
