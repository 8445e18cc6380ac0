/*
 * Holds one row of a submitted flow together with three extra values that are filled by list
 * queries, as a serializable bean with no logic. Every field is a boxed type, so any value the
 * query does not select stays null. Callers must handle null, not zero, for unread numbers and
 * flags. The form and flow ids sit beside their versions so that a submission stays tied to the
 * exact form and flow definition it was started against.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * A submitted flow (t_approve_app_flow_initiate); appName, readFlag and flowRecordId come from the list joins.
 */
public class ApproveAppFlowInitiate implements Serializable {

    /**
     * Keeps the serialized form stable when fields are added. Changing it makes instances written
     * earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    /**
     * The app, form and form version are stored together, so a submission can be matched to the
     * form layout that was current when it was made.
     */
    private Long appId;
    private Long appFormId;
    private Long appFormVersion;
    private Long initiatorId;
    private String initiatorName;
    /**
     * Plain text. Nothing in this class builds or checks it.
     */
    private String flowCode;
    /**
     * The start, in-progress and end times are separate nullable Longs. A flow that has not ended
     * keeps a null endTime rather than zero.
     */
    private Long startTime;
    private Long ingTime;
    private Long endTime;
    /**
     * Integer with no values defined here. Compare it with equals, because == on boxed Integers
     * only matches inside the small-value cache.
     */
    private Integer status;
    /**
     * The flow id, the current node id and the flow version identify which definition and which
     * step the submission is on. Each setter replaces the value with no check against the others.
     */
    private Long flowId;
    private Long flowNodeId;
    private Long flowVersion;
    private Long createTime;
    /**
     * Nullable Integer flag. Code that reads it must guard against null before unboxing, or it
     * throws NullPointerException.
     */
    private Integer deleteFlag;
    /**
     * These three are only set when the query that builds the bean selects them. Otherwise they
     * stay null, so code that reads them must not assume a join ran.
     */
    private String appName;
    private Integer readFlag;
    private Long flowRecordId;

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

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getAppFormId() {
        return appFormId;
    }

    public void setAppFormId(Long appFormId) {
        this.appFormId = appFormId;
    }

    public Long getAppFormVersion() {
        return appFormVersion;
    }

    public void setAppFormVersion(Long appFormVersion) {
        this.appFormVersion = appFormVersion;
    }

    public Long getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(Long initiatorId) {
        this.initiatorId = initiatorId;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getFlowCode() {
        return flowCode;
    }

    public void setFlowCode(String flowCode) {
        this.flowCode = flowCode;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getIngTime() {
        return ingTime;
    }

    public void setIngTime(Long ingTime) {
        this.ingTime = ingTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getFlowId() {
        return flowId;
    }

    public void setFlowId(Long flowId) {
        this.flowId = flowId;
    }

    public Long getFlowNodeId() {
        return flowNodeId;
    }

    public void setFlowNodeId(Long flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public Long getFlowVersion() {
        return flowVersion;
    }

    public void setFlowVersion(Long flowVersion) {
        this.flowVersion = flowVersion;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Integer getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(Integer readFlag) {
        this.readFlag = readFlag;
    }

    public Long getFlowRecordId() {
        return flowRecordId;
    }

    public void setFlowRecordId(Long flowRecordId) {
        this.flowRecordId = flowRecordId;
    }
}
