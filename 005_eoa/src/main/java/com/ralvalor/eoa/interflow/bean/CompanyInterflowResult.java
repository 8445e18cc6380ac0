/*
 * Serializable pair linking one cross-company interflow id to one company id;
 * ICompanyInterflowService.getInterflowCompanys returns a list of these, one entry per
 * participating company.
 */
package com.ralvalor.eoa.interflow.bean;

import java.io.Serializable;

/**
 * <p>
 * 跨公司交流结果表
 * </p>
 */
public class CompanyInterflowResult implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * 跨公司交流ID
     */
    private Long companyInterflowId;

    /**
     * 公司ID
     */
    private Long companyId;

    public Long getCompanyInterflowId() {
        return companyInterflowId;
    }

    public void setCompanyInterflowId(Long companyInterflowId) {
        this.companyInterflowId = companyInterflowId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
