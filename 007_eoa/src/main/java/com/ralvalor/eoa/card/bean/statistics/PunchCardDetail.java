/*
 * Holds one statistics row for one employee on one day: who, which department, the in and out
 * punch times with a status for each, and a work time as text; all values are set from outside and
 * returned unchanged.
 */
package com.ralvalor.eoa.card.bean.statistics;

import java.io.Serializable;

/**
 * One day of an employee in the statistics: first punch in and last punch out.
 */
public class PunchCardDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long employeeId;
    /**
     * time identifies the day of the row, while punchInTime and punchOutTime are the punches
     * themselves; all three are Long and null until set.
     */
    private Long time;
    private String name;
    private String deptName;
    private Long punchInTime;
    private Long punchOutTime;
    /**
     * Each status goes with the punch of the same side, punchInStatus with punchInTime and
     * punchOutStatus with punchOutTime, and either can be null on its own.
     */
    private Integer punchInStatus;
    private Integer punchOutStatus;
    /**
     * workTime is a String, so it cannot be summed or compared as a number without parsing
     * whatever format its producer writes.
     */
    private String workTime;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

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

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Long getPunchInTime() {
        return punchInTime;
    }

    public void setPunchInTime(Long punchInTime) {
        this.punchInTime = punchInTime;
    }

    public Long getPunchOutTime() {
        return punchOutTime;
    }

    public void setPunchOutTime(Long punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    public Integer getPunchInStatus() {
        return punchInStatus;
    }

    public void setPunchInStatus(Integer punchInStatus) {
        this.punchInStatus = punchInStatus;
    }

    public Integer getPunchOutStatus() {
        return punchOutStatus;
    }

    public void setPunchOutStatus(Integer punchOutStatus) {
        this.punchOutStatus = punchOutStatus;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

}
