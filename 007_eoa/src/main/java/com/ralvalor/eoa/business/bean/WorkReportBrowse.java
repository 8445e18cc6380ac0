/*
 * Records one read of a work report, keyed by workReportId and browseAccountId, with the reader's
 * name and company stored beside the ids. All fields are boxed and stay null until set, and the
 * class checks nothing.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A read of a work report by a leader (t_business_work_report_browse).
 */
public class WorkReportBrowse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long workReportId;
    private Long browseAccountId;
    /**
     * The name is a separate string, and nothing in this class ties it to browseAccountId.
     */
    private String browseAccountName;
    private Long companyId;
    /**
     * Set by the caller as a Long; the class does not stamp it.
     */
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWorkReportId() {
        return workReportId;
    }

    public void setWorkReportId(Long workReportId) {
        this.workReportId = workReportId;
    }

    public Long getBrowseAccountId() {
        return browseAccountId;
    }

    public void setBrowseAccountId(Long browseAccountId) {
        this.browseAccountId = browseAccountId;
    }

    public String getBrowseAccountName() {
        return browseAccountName;
    }

    public void setBrowseAccountName(String browseAccountName) {
        this.browseAccountName = browseAccountName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
