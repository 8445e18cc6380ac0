/*
 * Ten department fields, each with a one-line getter and setter and nothing else, so instances are
 * filled and read field by field. All fields are wrappers or Strings and start as null.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * One department in the department sync of EoaAuthRpc.getDeptList.
 */
public class DeptResponse implements Serializable {

    /**
     * Fixed version id that keeps serialized instances readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String nameShortPinyin;
    private String nameFullPinyin;
    private Long sort;
    private Long parentId;
    /**
     * deleteFlag is an Integer, while sort, version and createTime are Long. A null in any of them
     * means the value was never set, not 0.
     */
    private Integer deleteFlag;
    private Long version;
    private Long companyId;
    private Long createTime;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNameShortPinyin() { return nameShortPinyin; }
    public void setNameShortPinyin(String nameShortPinyin) { this.nameShortPinyin = nameShortPinyin; }
    public String getNameFullPinyin() { return nameFullPinyin; }
    public void setNameFullPinyin(String nameFullPinyin) { this.nameFullPinyin = nameFullPinyin; }
    public Long getSort() { return sort; }
    public void setSort(Long sort) { this.sort = sort; }
    public Long getParentId() { return parentId; }
    public void setParentId(Long parentId) { this.parentId = parentId; }
    public Integer getDeleteFlag() { return deleteFlag; }
    public void setDeleteFlag(Integer deleteFlag) { this.deleteFlag = deleteFlag; }
    public Long getVersion() { return version; }
    public void setVersion(Long version) { this.version = version; }
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    public Long getCreateTime() { return createTime; }
    public void setCreateTime(Long createTime) { this.createTime = createTime; }
}
