/*
 * Holds one named entry with a level, a company id, times and a delete flag, as a serializable
 * bean whose accessors store and return fields without checks.
 */
package com.ralvalor.eoa.employeecontrol.bean;

import java.io.Serializable;

public class JobAuth implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Long companyId;
    /**
     * level is a Long with no range or ordering enforced here; JobAuthContr and JobAuthEnum carry
     * a level of the same type.
     */
    private Long level;
    private Long createTime;
    private Long modifyTime;
    /**
     * deleteFlag is a Long here, unlike the Integer in Employee and EmployeeControl. Long.equals
     * on an Integer returns false, so convert before comparing across beans.
     */
    private Long deleteFlag;
    private Long deleteTime;
    /**
     * controlName is independent of name; nothing here sets one from the other.
     */
    private String controlName;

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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getLevel() {
        return level;
    }

    public void setLevel(Long level) {
        this.level = level;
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

    public Long getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Long deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }
}
