/*
 * Holds the approver part of one designed node as three boxed integer flags and a list of ids.
 * Each is exposed through a plain getter and setter with no checks, so an unset flag is null.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Approver settings of a designed node: type as ApproveAppFlowNodeApprove.approverType, value the person ids.
 */
public class FlowNodeApproveBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer type;
    private Integer approveType;
    private Integer nextNodeFlag;
    /**
     * The list is stored and returned as the same reference, not copied, so changes made through
     * the getter's result show up in this bean.
     */
    private List<Long> value;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public List<Long> getValue() {
        return value;
    }

    public void setValue(List<Long> value) {
        this.value = value;
    }
}
