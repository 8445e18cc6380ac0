/*
 * Carries the filter as raw values: none is parsed, defaulted or checked here, so each may be null
 * and callers must handle that.
 */
package com.ralvalor.eoa.approve.control.foreground.request;

import java.io.Serializable;
import java.util.List;

/**
 * Filter and page of the approval lists (mine, to approve, copied to me): app, tab type, status
 * codes, search key, date range or period, page size and the sequence cursor.
 */
public class ApproveAppRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long appId;
    private Integer type;
    /**
     * status is a list of String codes, so several can be sent at once; a null list and an empty
     * list are distinct values.
     */
    private List<String> status;
    private String key;
    /**
     * startDate and endDate are unparsed Strings and period a separate Integer; this class does
     * not check that both dates are given, that start is not after end, or that period and dates
     * exclude each other.
     */
    private String startDate;
    private String endDate;
    private Integer period;
    /**
     * pageSize is a boxed Integer; no default or upper bound is applied here, so null or 0 reaches
     * callers as sent.
     */
    private Integer pageSize;
    /**
     * sequence is a Long cursor that stays null when unset.
     */
    private Long sequence;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }
}
