/*
 * Carries a request to reorder employees within one department, and check() validates it.
 */
package com.ralvalor.eoa.employee.bean;

import java.io.Serializable;
import java.util.List;

public class EmployeeSort implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * Although singular in name, this holds a list of account ids; check() rejects it when null or
     * empty.
     */
    private List<Long> accountId;
    private Long deptId;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getAccountId() {
        return accountId;
    }

    public void setAccountId(List<Long> accountId) {
        this.accountId = accountId;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    /**
     * The employees to sort (in their new order) and their department are required.
     */
    public void check() {
        // accountId is checked before deptId, so when both are missing the caller gets the
        // employee message; companyId is not checked at all.
        if (accountId == null || accountId.isEmpty()) {
            throw new IllegalArgumentException("人员为空");
        }
        if (deptId == null) {
            throw new IllegalArgumentException("部门为空");
        }
    }
}
