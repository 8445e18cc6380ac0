/*
 * Holds one job title for a company, with a sort value and times, as a serializable bean.
 */
package com.ralvalor.eoa.employeejob.bean;

import com.ralvalor.framework.validation.annotation.EmptyCheck;
import java.io.Serializable;

public class EmployeeJob implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The framework's EmptyCheck annotation carries the message for an empty jobName. Only this
     * field is annotated, so id, companyId and sort are not covered by it.
     */
    @EmptyCheck(message = "职务名称不能为空")
    private String jobName;
    private Long companyId;
    /**
     * sort is a Long with no default, so a job never given one reads null.
     */
    private Long sort;
    private Long createTime;
    private Long modifyTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
