package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;

/**
 * Extra data of a moments push: who acted and how.
 */
public class PushMomentMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long employeeId;
    private String employeeName;
    private String userAvatar;
    private int pushType;
    private String message;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
