/*
 * Holds the core columns of a department, a narrower set than Dept without company, tree, leader
 * or member fields. It is a serializable bean whose accessors pass values through unchanged.
 */
package com.ralvalor.eoa.dept.bean;

import java.io.Serializable;

public class DeptBasicInfo implements Serializable {

    /**
     * Fixed at 1L. A stream with a different recorded id fails to deserialize, so changing it
     * breaks stored instances.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String code;
    private String name;
    private String nameShortPinyin;
    private String nameFullPinyin;
    private Long sort;
    /**
     * parentId refers to another department by id only. No nested children are held, so turning a
     * list of these into a tree needs grouping by parentId.
     */
    private Long parentId;
    /**
     * deleteFlag and hidden are Long here but Integer in Dept, so copying between the two needs a
     * conversion. Both are null until set.
     */
    private Long deleteFlag;
    private Long createTime;
    private Long deleteTime;
    /**
     * version, createTime and deleteTime are taken as given. Nothing here updates them when other
     * fields change.
     */
    private Long version;
    private Long hidden;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameShortPinyin() {
        return nameShortPinyin;
    }

    public void setNameShortPinyin(String nameShortPinyin) {
        this.nameShortPinyin = nameShortPinyin;
    }

    public String getNameFullPinyin() {
        return nameFullPinyin;
    }

    public void setNameFullPinyin(String nameFullPinyin) {
        this.nameFullPinyin = nameFullPinyin;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Long deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getHidden() {
        return hidden;
    }

    public void setHidden(Long hidden) {
        this.hidden = hidden;
    }
}
