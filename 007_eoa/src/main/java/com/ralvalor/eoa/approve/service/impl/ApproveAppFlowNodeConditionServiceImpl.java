/*
 * Stores the conditions attached to approval flow nodes. Most calls forward to the DAO.
 * saveOrUpdate replaces a node's whole condition set by deleting by flow node id and then
 * inserting the given list.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeCondition;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowNodeConditionDao;
import com.ralvalor.eoa.approve.service.IApproveAppFlowNodeConditionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 service 实现代码
 */
@Service
public class ApproveAppFlowNodeConditionServiceImpl implements IApproveAppFlowNodeConditionService {
    @Autowired
    private IApproveAppFlowNodeConditionDao dao;

    @Override
    public long save(ApproveAppFlowNodeCondition approveAppFlowNodeCondition) {
        return dao.save(approveAppFlowNodeCondition);
    }

    @Override
    public void save(List<ApproveAppFlowNodeCondition> approveAppFlowNodeConditions) {
        dao.save(approveAppFlowNodeConditions);
    }

    @Override
    public void update(ApproveAppFlowNodeCondition approveAppFlowNodeCondition) {
        dao.update(approveAppFlowNodeCondition);
    }

    @Override
    public ApproveAppFlowNodeCondition get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<ApproveAppFlowNodeCondition> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * The node id is read from the first element, so an empty list throws
     * IndexOutOfBoundsException. Conditions in the list for other nodes are inserted without their
     * old rows being removed. The delete and the insert are two separate DAO calls with no
     * transaction opened here.
     */
    @Override
    public void saveOrUpdate(List<ApproveAppFlowNodeCondition> appFlowNodeConditions) {
        dao.delByFlowNode(appFlowNodeConditions.get(0).getFlowNodeId());
        dao.save(appFlowNodeConditions);
    }

    /**
     * Returns every condition the DAO finds for the given flow node.
     */
    @Override
    public List<ApproveAppFlowNodeCondition> getByFlowNode(Long flowNodeId) {
        return dao.getByFlowNodeId(flowNodeId);
    }
}
