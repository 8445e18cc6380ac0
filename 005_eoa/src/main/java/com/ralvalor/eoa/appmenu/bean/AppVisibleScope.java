/*
 * Holds one visibility entry of an app within a company, given as a type code and a type value
 * string, with a row id and a creation time.
 */
package com.ralvalor.eoa.appmenu.bean;

import java.io.Serializable;

public class AppVisibleScope implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long appId;
    private Long companyId;
    /**
     * type is a bare Integer and typeValue free text; the bean defines no link between them, so
     * whoever reads an entry must interpret typeValue according to type.
     */
    private Integer type;
    private String typeValue;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
