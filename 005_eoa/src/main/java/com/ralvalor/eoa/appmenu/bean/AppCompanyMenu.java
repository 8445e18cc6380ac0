/*
 * Holds one company's settings for a menu: a status, an operator time, and revised name, icon,
 * small icon and sort values. The bean only stores them and does not fall back to any other value
 * when a revised field is null.
 */
package com.ralvalor.eoa.appmenu.bean;

import java.io.Serializable;

public class AppCompanyMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long menuId;
    private Long companyId;
    /**
     * status is a bare Integer code with no constants defined here.
     */
    private Integer status;
    private Long operatorTime;
    /**
     * Each revised field is independent, so a company may set a revised name while leaving the
     * icons or sort null.
     */
    private String revisedName;
    private String revisedIcon;
    private String revisedSmallIcon;
    /**
     * revisedSort is a boxed Integer; unlike Menu.compareTo, nothing here treats null as 0.
     */
    private Integer revisedSort;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getOperatorTime() {
        return operatorTime;
    }

    public void setOperatorTime(Long operatorTime) {
        this.operatorTime = operatorTime;
    }

    public String getRevisedName() {
        return revisedName;
    }

    public void setRevisedName(String revisedName) {
        this.revisedName = revisedName;
    }

    public String getRevisedIcon() {
        return revisedIcon;
    }

    public void setRevisedIcon(String revisedIcon) {
        this.revisedIcon = revisedIcon;
    }

    public String getRevisedSmallIcon() {
        return revisedSmallIcon;
    }

    public void setRevisedSmallIcon(String revisedSmallIcon) {
        this.revisedSmallIcon = revisedSmallIcon;
    }

    public Integer getRevisedSort() {
        return revisedSort;
    }

    public void setRevisedSort(Integer revisedSort) {
        this.revisedSort = revisedSort;
    }
}
