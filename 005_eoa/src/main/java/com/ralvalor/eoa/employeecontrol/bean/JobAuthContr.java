/*
 * Links an employeeId to an authId, with a level and a creation time, as a plain serializable
 * bean.
 */
package com.ralvalor.eoa.employeecontrol.bean;

import java.io.Serializable;

public class JobAuthContr implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long authId;
    private Long employeeId;
    private Long createTime;
    /**
     * employeeIds is a String kept beside the single employeeId; the class neither parses it nor
     * keeps it in line with employeeId.
     */
    private String employeeIds;
    /**
     * level is stored here as well as on JobAuth. Nothing here copies it from there, so the two
     * can differ.
     */
    private Long level;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(String employeeIds) {
        this.employeeIds = employeeIds;
    }

    public Long getLevel() {
        return level;
    }

    public void setLevel(Long level) {
        this.level = level;
    }
}
