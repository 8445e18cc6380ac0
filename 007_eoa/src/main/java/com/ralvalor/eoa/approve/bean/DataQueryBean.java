/*
 * Collects the filters, sort and paging settings of the submitted-data query in a serializable
 * bean. Every field is nullable, so a field that is not set leaves null rather than a default. The
 * bean applies no default, range or consistency check; whoever reads it must handle null paging
 * values and begin/end pairs that are out of order.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Conditions of the submitted-data query; startTimebegin keeps the casing the DAO binds.
 */
public class DataQueryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long companyId;
    private Long appId;
    private String key;
    /**
     * Both a single status and a list are kept. The bean does not reconcile them when both are
     * set.
     */
    private Integer status;
    private List<Integer> statusList;
    /**
     * order and mode are free strings. They are not checked against any allowed values here.
     */
    private String order;
    private String mode;
    /**
     * Not defaulted or range-checked. A null or zero page number or page size reaches the query as
     * given.
     */
    private Integer pageNo;
    private Integer pageSize;
    /**
     * The property name comes from the accessor, getStartTimebegin, so it is "startTimebegin",
     * unlike "endTimeBegin". Renaming the field or accessor changes the name a caller must use.
     */
    private Long startTimebegin;
    private Long startTimeEnd;
    /**
     * Each begin/end pair is independent. Nothing checks that begin is not after end, for example
     * begin 200 with end 100.
     */
    private Long endTimeBegin;
    private Long endTimeEnd;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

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

    public Long getStartTimebegin() {
        return startTimebegin;
    }

    public void setStartTimebegin(Long startTimebegin) {
        this.startTimebegin = startTimebegin;
    }

    public Long getStartTimeEnd() {
        return startTimeEnd;
    }

    public void setStartTimeEnd(Long startTimeEnd) {
        this.startTimeEnd = startTimeEnd;
    }

    public Long getEndTimeBegin() {
        return endTimeBegin;
    }

    public void setEndTimeBegin(Long endTimeBegin) {
        this.endTimeBegin = endTimeBegin;
    }

    public Long getEndTimeEnd() {
        return endTimeEnd;
    }

    public void setEndTimeEnd(Long endTimeEnd) {
        this.endTimeEnd = endTimeEnd;
    }
}
