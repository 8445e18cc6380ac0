/*
 * Saves a flow chart record and fetches a single chart back by its flow id.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowChart;

/**
 *
 *
 * 应用流程流程图 服务
 *
 *
 */
public interface IApproveAppFlowChartService {

    public void save(ApproveAppFlowChart flowChart);

    public ApproveAppFlowChart getByFlowId(long flowId);


}
