/*
 * Holds one approver or copy-to entry attached to a flow node, as a serializable bean. A node can
 * have several entries, told apart by sort. Who the entry names depends on approverType together
 * with the text in approverTypeValue; how a node decides depends on approveType.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Approver or copy-to entry of a flow node (t_approve_app_flow_node_approve). approverType 1 department principal, 2 person, 3 initiator, 4 copy-to; approveType 1 all must agree, 2 any one.
 */
public class ApproveAppFlowNodeApprove implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long flowNodeId;
    private Long companyId;
    /**
     * Ordering value among the entries of one node. The class does not enforce that it is unique.
     */
    private Integer sort;
    private Integer approverType;
    /**
     * Raw text whose meaning depends on approverType. The bean never parses it, so a value that
     * does not fit its type is kept unchanged.
     */
    private String approverTypeValue;
    /**
     * approveType and approverType differ by one letter but hold different codes. Passing one to
     * the other's setter compiles without error.
     */
    private Integer approveType;
    /**
     * Nullable Integer flag with no values defined in this class. Guard against null before
     * unboxing.
     */
    private Integer nextNodeFlag;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFlowNodeId() {
        return flowNodeId;
    }

    public void setFlowNodeId(Long flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getApproverType() {
        return approverType;
    }

    public void setApproverType(Integer approverType) {
        this.approverType = approverType;
    }

    public String getApproverTypeValue() {
        return approverTypeValue;
    }

    public void setApproverTypeValue(String approverTypeValue) {
        this.approverTypeValue = approverTypeValue;
    }

    public Integer getApproveType() {
        return approveType;
    }

    public void setApproveType(Integer approveType) {
        this.approveType = approveType;
    }

    public Integer getNextNodeFlag() {
        return nextNodeFlag;
    }

    public void setNextNodeFlag(Integer nextNodeFlag) {
        this.nextNodeFlag = nextNodeFlag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
