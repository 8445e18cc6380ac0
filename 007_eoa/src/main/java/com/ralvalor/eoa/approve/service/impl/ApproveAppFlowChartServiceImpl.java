/*
 * Saves approval flow charts and finds one by flow id. Before the lookup, the id is swapped for
 * that of the first flow the flow DAO's getByCopy returns for it, if any.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowChart;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowChartDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowDao;
import com.ralvalor.eoa.approve.service.IApproveAppFlowChartService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 service 实现代码
 */
@Service
public class ApproveAppFlowChartServiceImpl implements IApproveAppFlowChartService {
    @Autowired
    private IApproveAppFlowChartDao flowChartDao;
    @Autowired
    private IApproveAppFlowDao flowDao;

    @Override
    public void save(ApproveAppFlowChart flowChart) {
        flowChartDao.save(flowChart);
    }

    @Override
    public ApproveAppFlowChart getByFlowId(long flowId) {
        //如果当前流程是拷贝删除后的流程，则获取原流程
        List<ApproveAppFlow> approveAppFlows = flowDao.getByCopy(flowId);
        // For example, flowId 10 with getByCopy returning flows 7 and 9 reads the chart of flow 7;
        // if nothing is found, flow 10's chart is read.
        if (CollectionUtils.isNotEmpty(approveAppFlows)){
            flowId = approveAppFlows.get(0).getId();
        }
        return flowChartDao.getByFlowId(flowId);
    }
}
