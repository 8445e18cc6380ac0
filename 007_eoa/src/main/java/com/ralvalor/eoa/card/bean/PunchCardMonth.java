/*
 * Holds one employee's punch result for one day: a day string, the employee id, and separate
 * Integer status codes for the begin-of-work and end-of-work punches; every field starts null.
 */
package com.ralvalor.eoa.card.bean;

public class PunchCardMonth {
    /**
     * Kept as text, with no format check in this class.
     */
    private String day;
    private Long employeeId;
    /* 上班打卡状态 */
    private Integer beginCardStatus;
    /* 下班打卡状态 */
    private Integer endCardStatus;
    public String getDay() {
        return day;
    }
    public void setDay(String day) {
        this.day = day;
    }
    public Long getEmployeeId() {
        return employeeId;
    }
    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }
    public Integer getBeginCardStatus() {
        return beginCardStatus;
    }
    public void setBeginCardStatus(Integer beginCardStatus) {
        this.beginCardStatus = beginCardStatus;
    }
    public Integer getEndCardStatus() {
        return endCardStatus;
    }
    public void setEndCardStatus(Integer endCardStatus) {
        this.endCardStatus = endCardStatus;
    }

}
