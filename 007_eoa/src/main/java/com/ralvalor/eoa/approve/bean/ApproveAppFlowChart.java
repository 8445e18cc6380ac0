package com.ralvalor.eoa.approve.bean;

/**
 * The class Approve app flow chart.
 */
public class ApproveAppFlowChart {
    /**
     * 主键ID
     */
    private Long id;
    /**
     * 流程ID
     */
    private long flowId;
    /**
     * 流程
     */
    private String chartData;
    /**
     * 最大节点Id
     */
    private Long maxNodeId;

    /**
     * 获取主键ID
     *
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * 设置主键ID
     *
     * @param id the id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 获取流程ID
     *
     * @return the flow id
     */
    public long getFlowId() {
        // flowId is a primitive long, unlike id and maxNodeId. It reads 0 when never set and is
        // never null.
        return flowId;
    }

    /**
     * 设置流程ID
     *
     * @param flowId the flow id
     */
    public void setFlowId(long flowId) {
        // Passing a null Long here throws NullPointerException on unboxing, so check for null
        // before calling.
        this.flowId = flowId;
    }

    /**
     * 获取流程
     *
     * @return the chart data
     */
    public String getChartData() {
        return chartData;
    }

    /**
     * 设置流程
     *
     * @param chartData the chart data
     */
    public void setChartData(String chartData) {
        this.chartData = chartData;
    }

    /**
     * 获取最大节点数ID
     *
     * @return the max node id
     */
    public Long getMaxNodeId() {
        return maxNodeId;
    }

    /**
     * 设置最大节点数ID
     *
     * @param maxNodeId the max node id
     */
    public void setMaxNodeId(Long maxNodeId) {
        this.maxNodeId = maxNodeId;
    }


}
