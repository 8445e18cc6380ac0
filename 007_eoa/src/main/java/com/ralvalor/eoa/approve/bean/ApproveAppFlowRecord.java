/*
 * Holds one approval or copy-to entry written against a submitted flow, as a serializable bean.
 * Each entry carries the flow id and version next to its node id, so it can be read against the
 * definition that was in force when it was written. It also copies the approver's name, alias and
 * avatar into the row, so a list can be shown without another lookup.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Approval or copy-to record of a submitted flow (t_approve_app_flow_record).
 */
public class ApproveAppFlowRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    /**
     * Refers to the submitted flow by id. This is a plain Long with no object link.
     */
    private Long initiateId;
    /**
     * Integer codes with no values defined here. recordType, endFlag, status, readFlag and
     * approveFlag are all nullable, so guard against null before unboxing.
     */
    private Integer recordType;
    private Long approverId;
    private String approverName;
    /**
     * Nullable Long. It stays null until something sets it, so do not read it as zero.
     */
    private Long approveTime;
    /**
     * Free text. The bean does not limit its length.
     */
    private String approveContent;
    private Long flowNodeId;
    private Integer endFlag;
    private Integer status;
    private Integer readFlag;
    private Long createTime;
    /**
     * Kept on each record in addition to the submission's own copy, so a record stays tied to the
     * flow definition it was written under.
     */
    private Long flowId;
    private Long flowVersion;
    private Integer approveFlag;
    /**
     * The alias, name and avatar are stored as text in the record, so later changes to the
     * approver are not reflected in records written earlier.
     */
    private String approveAlias;
    /**
     * Keep the spelling. The accessor names, and so the bean property name that property-based
     * mappers and JSON use, are derived from this field.
     */
    private String approverAvtar;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getInitiateId() {
        return initiateId;
    }

    public void setInitiateId(Long initiateId) {
        this.initiateId = initiateId;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public Long getApproverId() {
        return approverId;
    }

    public void setApproverId(Long approverId) {
        this.approverId = approverId;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public Long getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(Long approveTime) {
        this.approveTime = approveTime;
    }

    public String getApproveContent() {
        return approveContent;
    }

    public void setApproveContent(String approveContent) {
        this.approveContent = approveContent;
    }

    public Long getFlowNodeId() {
        return flowNodeId;
    }

    public void setFlowNodeId(Long flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public Integer getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(Integer endFlag) {
        this.endFlag = endFlag;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(Integer readFlag) {
        this.readFlag = readFlag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getFlowId() {
        return flowId;
    }

    public void setFlowId(Long flowId) {
        this.flowId = flowId;
    }

    public Long getFlowVersion() {
        return flowVersion;
    }

    public void setFlowVersion(Long flowVersion) {
        this.flowVersion = flowVersion;
    }

    public Integer getApproveFlag() {
        return approveFlag;
    }

    public void setApproveFlag(Integer approveFlag) {
        this.approveFlag = approveFlag;
    }

    public String getApproveAlias() {
        return approveAlias;
    }

    public void setApproveAlias(String approveAlias) {
        this.approveAlias = approveAlias;
    }

    public String getApproverAvtar() {
        return approverAvtar;
    }

    public void setApproverAvtar(String approverAvtar) {
        this.approverAvtar = approverAvtar;
    }
}
