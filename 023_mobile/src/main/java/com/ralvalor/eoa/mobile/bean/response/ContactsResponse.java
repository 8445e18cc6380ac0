/*
 * Describes one department membership of an employee: the department's id and name, its company, a
 * sort key and a leader flag, as a plain bean.
 */
package com.ralvalor.eoa.mobile.bean.response;

import java.io.Serializable;

/**
 * One department of an employee as the client sees it; leaderFlag 4 marks the department leader.
 */
public class ContactsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long departmentId;
    private String departmentName;
    private Long companyId;
    /**
     * A boxed Long, so an entry with no sort value holds null; the bean itself does not order
     * anything.
     */
    private Long sort;
    /**
     * A boxed Integer, so it can be null as well as a flag value; the class comment gives a
     * meaning only to the value 4.
     */
    private Integer leaderFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Integer getLeaderFlag() {
        return leaderFlag;
    }

    public void setLeaderFlag(Integer leaderFlag) {
        this.leaderFlag = leaderFlag;
    }
}
