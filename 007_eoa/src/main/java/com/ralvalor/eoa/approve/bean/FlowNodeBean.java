/*
 * Builds a designed flow as a recursive tree. nextNode chains nodes one after another, and
 * branches holds alternative child nodes, each itself a FlowNodeBean with its own chain and
 * branches. Approver and copy-to settings hang off each node through its approve and ccList
 * fields. Code walking the tree has to recurse through both nextNode and branches and stop at null
 * links.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Node of the flow designer's tree: the next node, the branches with their conditions, approvers and copy-to persons.
 */
public class FlowNodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long nodeId;
    private String name;
    private Integer type;
    /**
     * Primitive int, unlike the boxed type field, so it starts at 0 and can never be null.
     */
    private int virtual;
    private Long prevId;
    private Long nextId;
    private FlowNodeBean nextNode;
    private FlowNodeApproveBean approve;
    private FlowNodeCopyBean ccList;
    /**
     * Two levels deep: the outer list holds groups and each inner list holds FlowNodeConditionBean
     * entries; this class only stores them and evaluates nothing.
     */
    private List<List<FlowNodeConditionBean>> conditions;
    private List<FlowNodeBean> branches;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getVirtual() {
        return virtual;
    }

    public void setVirtual(int virtual) {
        this.virtual = virtual;
    }

    public Long getPrevId() {
        return prevId;
    }

    public void setPrevId(Long prevId) {
        this.prevId = prevId;
    }

    public Long getNextId() {
        return nextId;
    }

    public void setNextId(Long nextId) {
        this.nextId = nextId;
    }

    public FlowNodeBean getNextNode() {
        return nextNode;
    }

    public void setNextNode(FlowNodeBean nextNode) {
        this.nextNode = nextNode;
    }

    public FlowNodeApproveBean getApprove() {
        return approve;
    }

    public void setApprove(FlowNodeApproveBean approve) {
        this.approve = approve;
    }

    public FlowNodeCopyBean getCcList() {
        return ccList;
    }

    public void setCcList(FlowNodeCopyBean ccList) {
        this.ccList = ccList;
    }

    public List<List<FlowNodeConditionBean>> getConditions() {
        return conditions;
    }

    public void setConditions(List<List<FlowNodeConditionBean>> conditions) {
        this.conditions = conditions;
    }

    public List<FlowNodeBean> getBranches() {
        return branches;
    }

    public void setBranches(List<FlowNodeBean> branches) {
        this.branches = branches;
    }
}
