/*
 * A service for flow node approval settings where every method forwards its arguments to the
 * injected DAO and returns its result unchanged. No transaction or validation is added here.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeApprove;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowNodeApproveDao;
import com.ralvalor.eoa.approve.service.IApproveAppFlowNodeApproveService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 service 实现代码
 */
@Service
public class ApproveAppFlowNodeApproveServiceImpl implements IApproveAppFlowNodeApproveService {
    @Autowired
    private IApproveAppFlowNodeApproveDao dao;

    @Override
    public long save(ApproveAppFlowNodeApprove approveAppFlowNodeApprove) {
        return dao.save(approveAppFlowNodeApprove);
    }

    /**
     * The whole list goes to the DAO in one call. Unlike the initiator and condition batch saves,
     * nothing is deleted first, so existing rows for the same nodes remain.
     */
    @Override
    public void save(List<ApproveAppFlowNodeApprove> approveAppFlowNodeApproves) {
        dao.save(approveAppFlowNodeApproves);
    }

    @Override
    public void update(ApproveAppFlowNodeApprove approveAppFlowNodeApprove) {
        dao.update(approveAppFlowNodeApprove);
    }

    @Override
    public ApproveAppFlowNodeApprove get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<ApproveAppFlowNodeApprove> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * Returns a single setting, not a list, for the given flow node id, read through the DAO's
     * getByFlowNodeId.
     */
    @Override
    public ApproveAppFlowNodeApprove getByNodeId(Long flowNodeId) {
        return dao.getByFlowNodeId(flowNodeId);
    }
}
