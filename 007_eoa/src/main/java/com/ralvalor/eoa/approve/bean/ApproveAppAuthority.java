/*
 * Serializable row giving one visibility rule of an approval app within a company. It holds a type
 * code, the type's value as text, and a creation time.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Visibility scope row of an approval app (t_approve_app_authority): type 1 all, 2 person, 3 department.
 */
public class ApproveAppAuthority implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long appId;
    private Long companyId;
    private Integer type;
    /**
     * typeValue is a String for every type. For type 2 or 3, the person or department it names is
     * held as text, and readers convert it.
     */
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
