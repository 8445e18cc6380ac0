/*
 * Holds one employee's monthly punch-card summary and doubles as the row type for an EasyPOI
 * export. Only the @Excel fields become sheet columns; time and employeeId carry no annotation, so
 * they travel with the object but are left out of the sheet. The day counters are primitive int
 * and read as 0 until set, while the Long fields stay null.
 */
package com.ralvalor.eoa.card.bean.statistics;

import cn.afterturn.easypoi.excel.annotation.Excel;

public class PunchCardRecordMonthly {

    /**
     * Display text for the 时间 column. It is stored apart from the numeric time field below, and no
     * accessor keeps the two in step.
     */
    @Excel(name = "时间")
    private String date;

    /**
     * 日期
     */
    private Long time;

    /**
     * 员工姓名
     */
    @Excel(name = "姓名")
    private String name;

    /**
     * 员工id
     */
    private Long employeeId;

    /**
     * 部门
     */
    @Excel(name = "部门")
    private String deptName;

    /**
     * 应打卡天数
     */
    @Excel(name = "应打卡天数")
    private int shouldPunchCardDays;
    /**
     * 实际打卡天数
     */
    @Excel(name = "实际打卡天数")
    private int actualPunchCardDays;
    /**
     * 正常打卡天数
     */
    @Excel(name = "正常打卡天数")
    private int normalPunchCardDays;
    /**
     * 异常打卡天数
     */
    @Excel(name = "异常打卡天数")
    private int unnormalPunchCardDays;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Nothing in this class ties the four day counts together, for example normal plus abnormal
     * equalling actual, so whoever fills the bean must keep them consistent.
     */
    public int getShouldPunchCardDays() {
        return shouldPunchCardDays;
    }

    public void setShouldPunchCardDays(int shouldPunchCardDays) {
        this.shouldPunchCardDays = shouldPunchCardDays;
    }

    public int getActualPunchCardDays() {
        return actualPunchCardDays;
    }

    public void setActualPunchCardDays(int actualPunchCardDays) {
        this.actualPunchCardDays = actualPunchCardDays;
    }

    public int getNormalPunchCardDays() {
        return normalPunchCardDays;
    }

    public void setNormalPunchCardDays(int normalPunchCardDays) {
        this.normalPunchCardDays = normalPunchCardDays;
    }

    public int getUnnormalPunchCardDays() {
        return unnormalPunchCardDays;
    }

    public void setUnnormalPunchCardDays(int unnormalPunchCardDays) {
        this.unnormalPunchCardDays = unnormalPunchCardDays;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }



}
