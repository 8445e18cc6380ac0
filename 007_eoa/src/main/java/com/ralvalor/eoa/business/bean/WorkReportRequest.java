/*
 * Carries the filters of a work-report list call; every field is boxed, so any of them may arrive
 * null, and the class checks none of them.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * Work-report list request: type 0 own, 1 a followed employee, 2 a department; days from startDate (negative: backwards).
 */
public class WorkReportRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long accountId;
    private Integer type;
    /**
     * Kept as text; its format is not checked here.
     */
    private String startDate;
    private Integer days;
    /**
     * Carried as given; nothing in this class reads it.
     */
    private Integer diff;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Integer getDiff() {
        return diff;
    }

    public void setDiff(Integer diff) {
        this.diff = diff;
    }

}
