/*
 * Holds one business-function record as a mutable, serializable bean tied to a company. Each
 * getter returns its field as stored, and each setter replaces it with no checks.
 */
package com.ralvalor.eoa.businessFunc.bean;

import java.io.Serializable;

public class BusinessFunctions implements Serializable {

    /**
     * Fixed at 1L. Java serialization reads a stream back only when the id recorded in it equals
     * this value, so changing it makes existing serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer dictId;
    private String desc;
    /**
     * Every field is boxed, so each starts as null. A caller that unboxes status or the times
     * before they are set gets a NullPointerException.
     */
    private Integer status;
    private Long createTime;
    private Long modifyTime;
    private Long companyId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDictId() {
        return dictId;
    }

    public void setDictId(Integer dictId) {
        this.dictId = dictId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
