package com.ralvalor.eoa.dept.bean;

/**
 * Body of the admin console's batch department calls: batchSetDeptAttr (deptIds, hidden),
 * batchDeleteDept (deptIds) and adjustDeptSort (deptIds in their new order under parentId).
 */
public class DeptParam {

    private Long[] deptIds;

    private int hidden;

    private Long parentId;

    public Long[] getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(Long[] deptIds) {
        this.deptIds = deptIds;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
