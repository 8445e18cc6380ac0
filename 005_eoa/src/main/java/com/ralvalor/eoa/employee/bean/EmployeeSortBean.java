/*
 * Holds one employee's position within one department, the element type of Employee.deptSort.
 */
package com.ralvalor.eoa.employee.bean;

import java.io.Serializable;

public class EmployeeSortBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long accountId;
    private Long deptId;
    /**
     * Primitive int, so an entry never given a position reads as 0 rather than null.
     */
    private int sort;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
