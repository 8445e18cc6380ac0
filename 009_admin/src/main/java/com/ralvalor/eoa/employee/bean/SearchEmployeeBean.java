/*
 * Request holder of eight fields, all boxed types with plain accessors, so a member the JSON body
 * omits stays null rather than taking 0; the bean itself applies no defaults or range checks.
 */
package com.ralvalor.eoa.employee.bean;

/**
 * Body of the admin console's employee list (POST /admin/employ/list) and leave list
 * (POST /admin/leave/employee/list).
 */
public class SearchEmployeeBean {

    private Long id;

    private String name;

    /** Department code: the list covers that department and those below it. */
    private String code;

    private Integer type;

    /**
     * pageNo and pageSize are not defaulted or bounded here, so a missing, zero or negative page
     * reaches the paging code as sent.
     */
    private Integer pageNo;

    private Integer pageSize;

    /**
     * startTime and endTime are bare Long values; nothing here checks that both are present or
     * that startTime is not after endTime.
     */
    private Long startTime;

    private Long endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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
}
