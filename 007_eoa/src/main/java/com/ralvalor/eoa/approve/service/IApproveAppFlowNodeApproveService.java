/*
 * Service contract for flow node approver records. The single save returns a long while the batch
 * save returns nothing. The node lookup returns one record for a node, not a list.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeApprove;

import java.util.List;

/**
 *
 *
 * 流程节点审批人 服务
 *
 *
 */
public interface IApproveAppFlowNodeApproveService {

    public long save(ApproveAppFlowNodeApprove nodeApprove);

    public void save(List<ApproveAppFlowNodeApprove> nodeApproves);

    public void update(ApproveAppFlowNodeApprove nodeApprove);

    public ApproveAppFlowNodeApprove get(Long id);

    public List<ApproveAppFlowNodeApprove> list();

    public void del(Long id);

    /**
     * 根据节点id返回相关审批人信息
     *
     * @param id
     * @return
     */
    public ApproveAppFlowNodeApprove getByNodeId(Long id);

}
