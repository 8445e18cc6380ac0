/*
 * Serializable compact form of a work group: id, name, short and full pinyin, creation time,
 * delete flag and sort. Every field is boxed and null until set.
 */
package com.ralvalor.eoa.workgroup.bean;

import java.io.Serializable;

public class WorkGroupSyncResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * This is the same data as EmployeeWorkGroup's nameShortPinyin and nameFullPinyin under
     * shorter names. Copying between the two classes must map these fields by hand.
     */
    private String shortPinyin;
    private String fullPinyin;
    private Long createTime;
    /**
     * deleteFlag is carried, so a list of these can hold groups with any flag value. Filtering on
     * it is left to the reader.
     */
    private Integer deleteFlag;
    private Long sort;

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

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public void setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }
}
