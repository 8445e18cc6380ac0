/*
 * Options for a department picker: how many departments may be chosen, which are already chosen,
 * whether those chosen entries can be removed, a cross-company flag, and which ids to hide. Chosen
 * entries are grouped by company in SelectCompanyBean, and each company holds a list of
 * SelectDepartment. SelectDepartmentResult returns its answer with the same SelectCompanyBean
 * grouping, so the request and the result share one shape.
 */
package com.ralvalor.eoa.sdk.data.param;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentParams {
    /**
     * Defaults to 400. The setter stores any int unchanged, including zero or negative values.
     */
    private int maxSelectCount = 400;   //最多可选择的部门数限制
    /**
     * Starts as an empty list rather than null, so a reader can add to it at once.
     * setSelectedDepartments can still replace it with null.
     */
    private List<SelectCompanyBean> selectedDepartments = new ArrayList<>(); //已经选择的部门信息
    /**
     * Defaults to true, which lets the user remove entries from the chosen list.
     */
    private boolean isCancelable = true;    //已选部门列表是否可以删除
    /**
     * Off by default; only the flag is kept here.
     */
    private boolean isCompanyInterflowEnable = false;//是否可以选择其他部门
    /**
     * Unlike selectedDepartments, this starts as null, so anyone reading it must handle a null
     * list before looping over it.
     */
    private List<Long> filterData;   //过滤数据，不显示部门

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public List<SelectCompanyBean> getSelectedDepartments() {
        return selectedDepartments;
    }

    public void setSelectedDepartments(List<SelectCompanyBean> selectedDepartments) {
        this.selectedDepartments = selectedDepartments;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public boolean isCompanyInterflowEnable() {
        return isCompanyInterflowEnable;
    }

    public void setCompanyInterflowEnable(boolean companyInterflowEnable) {
        isCompanyInterflowEnable = companyInterflowEnable;
    }

    public List<Long> getFilterData() {
        return filterData;
    }

    public void setFilterData(List<Long> filterData) {
        this.filterData = filterData;
    }

    /**
     * One company with its numeric id, name, corpId string and the departments chosen under it.
     * departmentList starts as null and companyId starts as 0.
     */
    public static class SelectCompanyBean {
        private long companyId;
        private String companyName;
        private List<SelectDepartment> departmentList;
        private String corpId;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public long getCompanyId() {
            return companyId;
        }

        public void setCompanyId(long companyId) {
            this.companyId = companyId;
        }

        public List<SelectDepartment> getDepartmentList() {
            return departmentList;
        }

        public void setDepartmentList(List<SelectDepartment> departmentList) {
            this.departmentList = departmentList;
        }

        public String getCorpId() {
            return corpId;
        }

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }
    }

    /**
     * A department given as an id and a name. The no-argument constructor leaves the id at 0 and
     * the name null; the two-argument constructor fills both.
     */
    public static class SelectDepartment {
        private long deptId;
        private String deptName;

        public SelectDepartment() {
        }

        public SelectDepartment(long deptId, String deptName) {
            this.deptId = deptId;
            this.deptName = deptName;
        }

        public long getDeptId() {
            return deptId;
        }

        public void setDeptId(long deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
    }
}
