package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;

/**
 * A part-time department of a person, with the person's sort in it.
 */
public class TEcssPersonDept implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long deptId;
    private Integer sort;

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
