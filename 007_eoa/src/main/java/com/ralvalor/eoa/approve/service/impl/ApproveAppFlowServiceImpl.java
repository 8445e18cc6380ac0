/*
 * Handles approval flows mostly by passing calls to the flow DAO. Two methods add logic: save
 * gives a new flow the next sort position within its app, and del marks the flow deleted and
 * updates it instead of removing the row.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.FlowSortBean;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowDao;
import com.ralvalor.eoa.approve.service.IApproveAppFlowService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApproveAppFlowServiceImpl implements IApproveAppFlowService {

    @Autowired
    private IApproveAppFlowDao dao;

    @Override
    public long save(ApproveAppFlow approveAppFlow) {
        // A null maximum means the app has no sorted flows yet and is treated as 0, so the first
        // flow gets sort 1, and with a maximum of 4 the new flow gets 5.
        Integer maxSort = dao.getMaxSort(approveAppFlow.getAppId());
        if (null == maxSort) {
            maxSort = 0;
        }
        approveAppFlow.setSort(++maxSort);
        return dao.save(approveAppFlow);
    }

    @Override
    public void save(List<ApproveAppFlow> approveAppFlows) {
        dao.save(approveAppFlows);
    }

    @Override
    public void update(ApproveAppFlow approveAppFlow) {
        dao.update(approveAppFlow);
    }

    @Override
    public ApproveAppFlow get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<ApproveAppFlow> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        // An unknown id does nothing; a found flow gets the deleted flag and the current time in
        // milliseconds, then is written back through update.
        ApproveAppFlow approveAppFlow = dao.get(id);
        if (null != approveAppFlow) {
            approveAppFlow.setDeleteTime(System.currentTimeMillis());
            approveAppFlow.setDeleteFlag(ApproveAppFlow.DeleteFlag.DELETED.getValue());
            dao.update(approveAppFlow);
        }
    }

    @Override
    public void modify(Long flowId, String name) {
        dao.modify(flowId, name);
    }

    @Override
    public List<ApproveAppFlow> queryByAppId(Long appId) {
        return dao.queryByAppId(appId);
    }

    @Override
    public void changeStatus(Long flowId, int value) {
        dao.changeStatus(flowId, value);
    }

    @Override
    public void sort(List<FlowSortBean> flowSorts) {
        dao.sort(flowSorts);
    }
}
