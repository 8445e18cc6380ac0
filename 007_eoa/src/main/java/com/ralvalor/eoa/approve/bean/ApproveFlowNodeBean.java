/*
 * Holds a flow node together with the nodes that follow it, so a flow can be returned as a tree.
 * It repeats the node fields of ApproveAppFlowNode but uses plain Integers with no enums.
 * Something outside this class must build the tree by linking nodes through their ids. Deep trees
 * recurse in the same way when serialized or walked.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A stored flow node with the nodes that follow it (prevId), as a tree.
 */
public class ApproveFlowNodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long flowId;
    private Long companyId;
    private String name;
    /**
     * Same integer codes as ApproveAppFlowNode.Type, compared through getValue(). There is no enum
     * here.
     */
    private Integer type;
    private Integer virtual;
    private Long nodeId;
    /**
     * The id links are kept alongside childNodes. The bean does not check that the children
     * actually point back to this node.
     */
    private Long prevId;
    private Long nextId;
    private Long createTime;
    /**
     * Null until set, so code walking the tree must check for null at each level. The class has no
     * guard against a node that appears among its own descendants, which would make recursive
     * walks and serialization loop without end.
     */
    private List<ApproveFlowNodeBean> childNodes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFlowId() {
        return flowId;
    }

    public void setFlowId(Long flowId) {
        this.flowId = flowId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public Integer getVirtual() {
        return virtual;
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public List<ApproveFlowNodeBean> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<ApproveFlowNodeBean> childNodes) {
        this.childNodes = childNodes;
    }
}
