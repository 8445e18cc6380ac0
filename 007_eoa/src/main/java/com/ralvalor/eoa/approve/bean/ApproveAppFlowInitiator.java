/*
 * Records one rule for who may start a given flow as a type code plus a text value, as a
 * serializable bean. Several rows with the same flowId together make up the full rule set.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Who may start a flow (t_approve_app_flow_initiator): type 1 all, 2 person, 3 department, 5 person.
 */
public class ApproveAppFlowInitiator implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long flowId;
    private Long companyId;
    /**
     * Boxed, so it is null when unset. Use equals to compare it with a code.
     */
    private Integer type;
    /**
     * The class does not read or parse this text. What it holds depends on type, and it may be
     * empty for a type that needs no value.
     */
    private String typeValue;
    private Long createTime;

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
