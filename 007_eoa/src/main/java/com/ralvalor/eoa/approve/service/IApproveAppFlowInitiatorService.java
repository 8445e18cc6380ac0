/*
 * Service contract for the people allowed to start a flow. It offers single and batch saves,
 * update, get, list and delete, plus a lookup of all initiator records for one flow id.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiator;

import java.util.List;

/**
 *
 *
 * 流程启动条件-人员 服务
 *
 *
 */
public interface IApproveAppFlowInitiatorService {

    public long save(ApproveAppFlowInitiator initiator);

    public void save(List<ApproveAppFlowInitiator> initiators);

    public void update(ApproveAppFlowInitiator initiator);

    public ApproveAppFlowInitiator get(Long id);

    public List<ApproveAppFlowInitiator> list();

    public void del(Long id);

    public List<ApproveAppFlowInitiator> getByFlowId(long flowId);
}
