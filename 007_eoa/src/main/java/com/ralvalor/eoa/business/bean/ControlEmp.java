/*
 * Holds one employee entry of a control scope in a single flat bean: identity ids plus display
 * fields (department name, phone, two image links, name variants). Every field is boxed or a
 * String and passes through its getter and setter unchanged, so unset values read as null.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * An employee in a control scope (t_control_emp).
 */
public class ControlEmp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Key of this entry, separate from employeeId. Nothing here stops the same employeeId from
     * appearing under several controlIds.
     */
    private Long id;
    private Long controlId;
    private Long employeeId;
    private String empName;
    private Long deptId;
    private String deptName;
    private String mobilePhone;
    /**
     * Two separate image links are kept; neither is derived from the other here.
     */
    private String avatarUrl;
    private String thumbnailUrl;
    /**
     * Both name variants are stored as given and are not computed from empName in this class.
     */
    private String nameFullPinyin;
    private String nameShortPinyin;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getControlId() {
        return controlId;
    }

    public void setControlId(Long controlId) {
        this.controlId = controlId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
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
