/*
 * Describes one department: its id, company, name and code, its parent, a sort key, hidden and
 * deleted flags, a version, a creation time and two pinyin forms of the name. It is a plain bean
 * with no checks or defaults, and each getter returns exactly what was last set.
 */
package com.ralvalor.eoa.mobile.bean.response;

import java.io.Serializable;

/**
 * Department as the contacts sync returns it.
 */
public class DeptResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private String name;
    private String code;
    /**
     * A boxed Long, so a department with no parent value holds null rather than 0.
     */
    private Long parentId;
    private Long sort;
    /**
     * hidden and deleteFlag are boxed Integers, so an absent value stays null and can be told
     * apart from 0.
     */
    private Integer hidden;
    private Integer deleteFlag;
    /**
     * A Long that stays null when not set; nothing here compares it or increments it.
     */
    private Long version;
    private Long createTime;
    /**
     * The pinyin forms are held as separate Strings, so setting name does not update them.
     */
    private String nameFullPinyin;
    private String nameShortPinyin;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Integer getHidden() {
        return hidden;
    }

    public void setHidden(Integer hidden) {
        this.hidden = hidden;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getNameFullPinyin() {
        return nameFullPinyin;
    }

    public void setNameFullPinyin(String nameFullPinyin) {
        this.nameFullPinyin = nameFullPinyin;
    }

    public String getNameShortPinyin() {
        return nameShortPinyin;
    }

    public void setNameShortPinyin(String nameShortPinyin) {
        this.nameShortPinyin = nameShortPinyin;
    }
}
