/*
 * Serializable view of one submitted approval. It holds the ids and code, the app type, the
 * initiator with avatar and department, the name, start and end times, status, and flow and form
 * ids, plus lists of approval records, copy records and form widget values. The three lists are
 * separate fields that stay null until set.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Row of the submitted-data query (IApproveDataDao) and the flow detail.
 */
public class ApproveAppBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long appId;
    /**
     * code is a String beside the numeric id. The two are independent, and neither is derived from
     * the other here.
     */
    private String code;
    private String appType;
    private Long initiatorId;
    private String name;
    /**
     * Both times are boxed Longs. Unboxing a null endTime throws NullPointerException, so check it
     * before arithmetic such as endTime - startTime.
     */
    private Long startTime;
    private Long endTime;
    private Integer status;
    private Long flowId;
    private Long formId;
    /**
     * approveFlag, copyType and status are boxed Integer codes, and no values are defined in this
     * class. Null means not set.
     */
    private Integer approveFlag;
    private String approveTip;
    private Integer copyType;
    private String avatar;
    private String initiatorDept;
    /**
     * A String, not a Boolean, so it can carry more than on or off. This class does not interpret
     * it.
     */
    private String showButton;
    /**
     * approveRecords and copyRecords share the ApproveAppFlowRecord type, so only the list a
     * record sits in tells approval steps from copy entries.
     */
    private List<ApproveAppFlowRecord> approveRecords;
    private List<ApproveAppFlowRecord> copyRecords;
    /**
     * Holds ApproveFormWidgetValue items. Nothing here checks that they belong to the form named
     * by formId.
     */
    private List<ApproveFormWidgetValue> formWidgetValues;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public Long getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(Long initiatorId) {
        this.initiatorId = initiatorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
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

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Integer getApproveFlag() {
        return approveFlag;
    }

    public void setApproveFlag(Integer approveFlag) {
        this.approveFlag = approveFlag;
    }

    public String getApproveTip() {
        return approveTip;
    }

    public void setApproveTip(String approveTip) {
        this.approveTip = approveTip;
    }

    public Integer getCopyType() {
        return copyType;
    }

    public void setCopyType(Integer copyType) {
        this.copyType = copyType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInitiatorDept() {
        return initiatorDept;
    }

    public void setInitiatorDept(String initiatorDept) {
        this.initiatorDept = initiatorDept;
    }

    public String getShowButton() {
        return showButton;
    }

    public void setShowButton(String showButton) {
        this.showButton = showButton;
    }

    public List<ApproveAppFlowRecord> getApproveRecords() {
        return approveRecords;
    }

    public void setApproveRecords(List<ApproveAppFlowRecord> approveRecords) {
        this.approveRecords = approveRecords;
    }

    public List<ApproveAppFlowRecord> getCopyRecords() {
        return copyRecords;
    }

    public void setCopyRecords(List<ApproveAppFlowRecord> copyRecords) {
        this.copyRecords = copyRecords;
    }

    public List<ApproveFormWidgetValue> getFormWidgetValues() {
        return formWidgetValues;
    }

    public void setFormWidgetValues(List<ApproveFormWidgetValue> formWidgetValues) {
        this.formWidgetValues = formWidgetValues;
    }
}
