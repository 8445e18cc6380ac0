/*
 * Holds a company's app role with name, info, status, default flag and creation time, plus form
 * and view fields: an id array, a list of app menus and a checked flag. The class stores these
 * values without checking any of them.
 */
package com.ralvalor.eoa.appmenu.bean;

import java.io.Serializable;
import java.util.List;

public class AppRole implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String info;
    private Integer status;
    /**
     * defaultFlag and status are Integer codes; no values are defined or enforced here.
     */
    private Integer defaultFlag;
    private Long companyId;
    private Long createTime;
    /**
     * The getter returns the same array that was set, so a caller that changes it changes this
     * bean too.
     */
    private Long[] ids;
    /**
     * appMenu stays null until set, which callers must tell apart from an empty list.
     */
    private List<AppMenu> appMenu;
    /**
     * checked is primitive and defaults to false.
     */
    private boolean checked;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(Integer defaultFlag) {
        this.defaultFlag = defaultFlag;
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

    public Long[] getIds() {
        return ids;
    }

    public void setIds(Long[] ids) {
        this.ids = ids;
    }

    public List<AppMenu> getAppMenu() {
        return appMenu;
    }

    public void setAppMenu(List<AppMenu> appMenu) {
        this.appMenu = appMenu;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
