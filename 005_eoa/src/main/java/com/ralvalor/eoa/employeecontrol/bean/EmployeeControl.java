/*
 * Holds one employee's control settings as a serializable bean whose accessors only store and
 * return fields. It pairs id and code fields (employeeId, companyId, controlType, controlDepts,
 * times, deleteFlag) with name and display fields (controlDeptNames, avatarUrl, employeeName,
 * employeeDeptNames). Nothing in the class fills the display fields from the id fields, so whoever
 * builds an instance must set both.
 */
package com.ralvalor.eoa.employeecontrol.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EmployeeControl implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * employeeId holds a single id while employeeIds further down is a String. The two are
     * independent, and nothing here converts between them.
     */
    private Long employeeId;
    private Long companyId;
    /**
     * controlType is a Long code whose values are not defined here; compare it with equals, not
     * ==.
     */
    private Long controlType;
    /**
     * controlDepts and controlDeptsChildren are plain strings with no parsing here. Their format
     * is decided by the code that writes them, and the children string is not computed from
     * controlDepts.
     */
    private String controlDepts;
    private String controlDeptsChildren;
    private Long createTime;
    private Long modifyTime;
    private Long deleteTime;
    /**
     * An Integer, matching Employee but not JobAuth, where the flag of the same name is a Long.
     */
    private Integer deleteFlag;
    private String controlDesc;
    private String controlDeptNames;
    /**
     * A list of generic maps rather than a typed bean, so keys and value types are not checked at
     * compile time and readers must cast each value.
     */
    private List<Map<String, Object>> controlDept;
    private String employeeIds;
    /**
     * Primitive boolean, so it reads false until set; isChecked is the JavaBeans getter form for
     * it.
     */
    private boolean checked;
    private String avatarUrl;
    private String employeeName;
    private String employeeDeptNames;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getControlType() {
        return controlType;
    }

    public void setControlType(Long controlType) {
        this.controlType = controlType;
    }

    public String getControlDepts() {
        return controlDepts;
    }

    public void setControlDepts(String controlDepts) {
        this.controlDepts = controlDepts;
    }

    public String getControlDeptsChildren() {
        return controlDeptsChildren;
    }

    public void setControlDeptsChildren(String controlDeptsChildren) {
        this.controlDeptsChildren = controlDeptsChildren;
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

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getControlDesc() {
        return controlDesc;
    }

    public void setControlDesc(String controlDesc) {
        this.controlDesc = controlDesc;
    }

    public String getControlDeptNames() {
        return controlDeptNames;
    }

    public void setControlDeptNames(String controlDeptNames) {
        this.controlDeptNames = controlDeptNames;
    }

    public List<Map<String, Object>> getControlDept() {
        return controlDept;
    }

    public void setControlDept(List<Map<String, Object>> controlDept) {
        this.controlDept = controlDept;
    }

    public String getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(String employeeIds) {
        this.employeeIds = employeeIds;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeDeptNames() {
        return employeeDeptNames;
    }

    public void setEmployeeDeptNames(String employeeDeptNames) {
        this.employeeDeptNames = employeeDeptNames;
    }
}
