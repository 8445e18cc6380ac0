/*
 * Carries a department change request: a list of account ids, a list of department ids and the
 * current department id, as a serializable bean.
 */
package com.ralvalor.eoa.employee.bean;

import java.io.Serializable;
import java.util.List;

public class ChangeDept implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The setters keep the given lists themselves rather than copies, so later changes to a
     * caller's list show up here. Both lists are null until set.
     */
    private List<Long> accountId;
    private List<Long> deptId;
    private Long currDeptId;

    public List<Long> getAccountId() {
        return accountId;
    }

    public void setAccountId(List<Long> accountId) {
        this.accountId = accountId;
    }

    public List<Long> getDeptId() {
        return deptId;
    }

    public void setDeptId(List<Long> deptId) {
        this.deptId = deptId;
    }

    public Long getCurrDeptId() {
        return currDeptId;
    }

    public void setCurrDeptId(Long currDeptId) {
        this.currDeptId = currDeptId;
    }
}
