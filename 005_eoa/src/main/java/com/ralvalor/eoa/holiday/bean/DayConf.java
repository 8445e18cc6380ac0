/*
 * Holds one company's setting for a single day: the day value, a dayType code and times, plus week
 * and today as strings.
 */
package com.ralvalor.eoa.holiday.bean;

import java.io.Serializable;

public class DayConf implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    /**
     * day is a Long while week and today are Strings. Nothing here derives week or today from day,
     * so callers must set all three consistently.
     */
    private Long day;
    /**
     * dayType is an Integer code whose values are not defined here; compare it with equals rather
     * than ==.
     */
    private Integer dayType;
    private Long createTime;
    private Long modifyTime;
    private String week;
    private String today;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getDay() {
        return day;
    }

    public void setDay(Long day) {
        this.day = day;
    }

    public Integer getDayType() {
        return dayType;
    }

    public void setDayType(Integer dayType) {
        this.dayType = dayType;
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

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }
}
