/*
 * Holds one department entry tied to a control scope by controlId, together with the department's
 * id, code, name and parent id. Values pass through the getters and setters unchanged.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A department in a control scope (t_control_dept).
 */
public class ControlDept implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * All entries that share one controlId belong to the same scope.
     */
    private Long controlId;
    private Long deptId;
    private String deptCode;
    private String deptName;
    /**
     * Parent held as an id only, so building a tree from these entries means grouping them by this
     * value; null when unset.
     */
    private Long deptParentId;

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

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Long getDeptParentId() {
        return deptParentId;
    }

    public void setDeptParentId(Long deptParentId) {
        this.deptParentId = deptParentId;
    }

}
