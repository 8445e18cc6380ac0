package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * 审批单排序bean
 */
public class FlowSortBean implements Serializable {
    private static final long serialVersionUID = 316175223558543156L;

    /**
     * 流程Id
     */
    private long flowId;
    /**
     * 排序值
     */
    private int sort;

    /**
     * 获取流程Id
     *
     * @return the flow id
     */
    public long getFlowId() {
        // Both fields are primitives. They read 0 when absent, and setters fed null wrappers throw
        // NullPointerException.
        return flowId;
    }

    /**
     * 设置流程Id
     *
     * @param flowId the flow id
     */
    public void setFlowId(long flowId) {
        this.flowId = flowId;
    }

    /**
     * 获取排序值
     *
     * @return the sort
     */
    public int getSort() {
        return sort;
    }

    /**
     * 设置排序值
     *
     * @param sort the sort
     */
    public void setSort(int sort) {
        this.sort = sort;
    }
}
