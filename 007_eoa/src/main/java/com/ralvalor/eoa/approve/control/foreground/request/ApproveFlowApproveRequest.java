/*
 * Holds an approver's decision as three plain fields with getters and setters. Nothing here checks
 * that status is one of the allowed codes or that initiateId is set.
 */
package com.ralvalor.eoa.approve.control.foreground.request;

import java.io.Serializable;

/**
 * An approver's decision: status 1 agree, 2 refuse.
 */
public class ApproveFlowApproveRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long initiateId;
    private Integer status;
    /**
     * Free text; this class accepts null and empty alike.
     */
    private String approveContent;

    public Long getInitiateId() {
        return initiateId;
    }

    public void setInitiateId(Long initiateId) {
        this.initiateId = initiateId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getApproveContent() {
        return approveContent;
    }

    public void setApproveContent(String approveContent) {
        this.approveContent = approveContent;
    }
}
