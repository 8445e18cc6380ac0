/*
 * Carries the admin statistics query: paging, a search text, departments, a time span, a status
 * filter, and an employee and day for a single-employee view. The seven-argument constructor fills
 * the list-query fields and leaves employeeId and time null, while the no-argument one leaves
 * every field at its default.
 */
package com.ralvalor.eoa.card.bean.statistics;

import java.io.Serializable;

/**
 * Filter and page of the admin punch-card statistics; status 1 normal days only, 2 abnormal only.
 */
public class PunchCardRequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pageNo;
    private Integer pageSize;
    private String search;
    /**
     * The array is stored and returned as the same reference, so changes made through it show in
     * the bean; it is null until set.
     */
    private Long[] deptId;
    private Long startTime;
    private Long endTime;
    /**
     * A primitive int, so it is 0 when never set, a value that is neither 1 nor 2; unlike the
     * boxed fields it cannot be null.
     */
    private int status;
    private Long employeeId;
    private Long time;

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public Long[] getDeptId() {
        return deptId;
    }

    public void setDeptId(Long[] deptId) {
        this.deptId = deptId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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


    public PunchCardRequestBean() {
    }

    /**
     * Takes status as int, so passing a null Integer here throws a NullPointerException on
     * unboxing.
     */
    public PunchCardRequestBean(Integer pageNo, Integer pageSize, String search, Long[] deptId, Long startTime,
            Long endTime, int status) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.search = search;
        this.deptId = deptId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

}
