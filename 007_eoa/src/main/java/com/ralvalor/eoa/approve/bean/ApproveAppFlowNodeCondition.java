/*
 * Holds one named condition group of a branch node, as a serializable bean. The conditions
 * themselves are kept as serialized text rather than as objects, so reading them means parsing
 * typeValue outside this class.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Condition group of a branch node (t_approve_app_flow_node_condition); typeValue holds the JSON list of FlowNodeConditionBean.
 */
public class ApproveAppFlowNodeCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long flowNodeId;
    private Long companyId;
    private String name;
    /**
     * Orders the groups of one node. The class does not check for duplicates.
     */
    private Integer sort;
    /**
     * Integer code with no values defined here. It is kept separate from the text in typeValue.
     */
    private Integer type;
    /**
     * Stored as raw JSON text. The bean neither validates nor parses it, so malformed JSON only
     * shows up when another part of the program deserializes it.
     */
    private String typeValue;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
