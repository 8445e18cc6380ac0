/*
 * Holds one named entry for a company, with its company name, a status code, a delete flag and
 * create and delete times, as a serializable bean.
 */
package com.ralvalor.eoa.interflow.bean;

import java.io.Serializable;

public class CompanyInterflow implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    /**
     * companyName is stored beside companyId and is not looked up from it, so it keeps its old
     * value if the company is renamed.
     */
    private String companyName;
    private String name;
    /**
     * status and deleteFlag are both Long codes with no values defined here. Long caches only -128
     * to 127, so compare them with equals rather than ==.
     */
    private Long status;
    private Long deleteFlag;
    private Long createTime;
    private Long deleteTime;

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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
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
}
