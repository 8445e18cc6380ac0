/*
 * Groups app entries into three lists for one response: system apps, the company's own apps, and
 * company apps removed by the open center. The setters keep the caller's list references, and each
 * list stays null until it is set.
 */
package com.ralvalor.eoa.appmenu.bean;

import java.util.List;

public class AppListBean {

    /**
     * 系统应用集合
     */
    private List<AppMenu> systemAppList;
    /**
     * 公司自有应用集合
     */
    private List<AppMenu> companyAppList;
    /**
     * 被开放中心移除的公司应用集合
     */
    private List<AppMenu> disableAppList;

    public List<AppMenu> getSystemAppList() {
        return systemAppList;
    }

    public void setSystemAppList(List<AppMenu> systemAppList) {
        this.systemAppList = systemAppList;
    }

    public List<AppMenu> getCompanyAppList() {
        return companyAppList;
    }

    public void setCompanyAppList(List<AppMenu> companyAppList) {
        this.companyAppList = companyAppList;
    }

    public List<AppMenu> getDisableAppList() {
        return disableAppList;
    }

    public void setDisableAppList(List<AppMenu> disableAppList) {
        this.disableAppList = disableAppList;
    }
}
