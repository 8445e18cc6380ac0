/*
 * A flat row bean for the per-day punch-card detail export. EasyPOI reads each @Excel field and
 * writes it as a column headed by the annotation's name, so a header is renamed through the
 * annotation, not the field. Every column is a String, so times, statuses and durations must
 * already be formatted as they should appear in the sheet before the setters are called. The class
 * does no conversion or checking.
 */
package com.ralvalor.eoa.card.bean.statistics;

import cn.afterturn.easypoi.excel.annotation.Excel;

public class ExportPunchCardDetail {

    /**
     * 时间
     */
    @Excel(name = "时间")
    private String time;

    /**
     * 员工姓名
     */
    @Excel(name = "姓名")
    private String name;

    /**
     * 部门
     */
    @Excel(name = "部门")
    private String deptName;

    /**
     * 上班打卡时间
     */
    @Excel(name = "上班卡")
    private String punchInTime;

    /**
     * 上班打卡状态
     */
    @Excel(name = "上班卡状态")
    private String punchInStatus;

    /**
     * 下班打卡时间
     */
    @Excel(name = "下班卡")
    private String punchOutTime;

    /**
     * 下班打卡状态
     */
    @Excel(name = "下班卡状态")
    private String punchOutStatus;

    /**
     * Work-duration column. No value is worked out here from the punch-in and punch-out fields, so
     * the caller must fill it separately.
     */
    @Excel(name = "工作时长")
    private String workTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPunchInStatus() {
        return punchInStatus;
    }

    public void setPunchInStatus(String punchInStatus) {
        this.punchInStatus = punchInStatus;
    }

    public String getPunchInTime() {
        return punchInTime;
    }

    public void setPunchInTime(String punchInTime) {
        this.punchInTime = punchInTime;
    }

    public String getPunchOutStatus() {
        return punchOutStatus;
    }

    public void setPunchOutStatus(String punchOutStatus) {
        this.punchOutStatus = punchOutStatus;
    }

    public String getPunchOutTime() {
        return punchOutTime;
    }

    public void setPunchOutTime(String punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
}
