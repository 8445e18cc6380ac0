/*
 * Carries twelve app properties, each with a plain getter and setter and no other logic. Every
 * field is a wrapper type or String, so a property that was never set reads as null.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * An app as the open platform shows it (copied from appmenu.bean.AppMenu by property name).
 */
public class AppMenu implements Serializable {

    /**
     * Fixed version id: serialized instances stay readable across compatible field changes, and
     * changing the id makes older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String icon;
    private String smallIcon;
    /**
     * type, appType, clientType and sort are Integer rather than int, so an absent value stays
     * null instead of becoming 0.
     */
    private Integer type;
    private Integer appType;
    private String sn;
    private String homeUrl;
    private String pcUrl;
    private String appPkgName;
    private Integer clientType;
    private Integer sort;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
