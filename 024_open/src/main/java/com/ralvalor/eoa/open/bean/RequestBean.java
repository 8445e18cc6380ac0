/*
 * Carries the optional filters of those queries as they arrive in the JSON body, with no checks or
 * defaults of its own.
 */
package com.ralvalor.eoa.open.bean;

/**
 * Body of the contacts queries and the holiday query: paging, department, search key and flag, and
 * a day range ("yyyy-MM-dd").
 */
public class RequestBean {
    /**
     * Boxed types, so a field absent from the body stays null instead of becoming 0.
     */
    private Integer pageNo;
    private Integer pageSize;
    private Long deptId;
    private String key;
    private Integer flag;
    /**
     * Kept as text; nothing here parses the format or checks that startDay is not after endDay.
     */
    private String startDay;
    private String endDay;

    public Integer getPageNo() { return pageNo; }
    public void setPageNo(Integer pageNo) { this.pageNo = pageNo; }
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
    public Long getDeptId() { return deptId; }
    public void setDeptId(Long deptId) { this.deptId = deptId; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public Integer getFlag() { return flag; }
    public void setFlag(Integer flag) { this.flag = flag; }
    public String getStartDay() { return startDay; }
    public void setStartDay(String startDay) { this.startDay = startDay; }
    public String getEndDay() { return endDay; }
    public void setEndDay(String endDay) { this.endDay = endDay; }
}
