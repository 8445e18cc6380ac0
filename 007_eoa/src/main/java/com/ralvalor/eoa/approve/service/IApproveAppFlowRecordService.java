/*
 * Service contract for records of the flow approval process, with single and batch save, update,
 * get, list and delete.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowRecord;

import java.util.List;

/**
 *
 *
 * 流程审批过程 服务
 *
 *
 */
public interface IApproveAppFlowRecordService {

    public long save(ApproveAppFlowRecord record);

    public void save(List<ApproveAppFlowRecord> records);

    public void update(ApproveAppFlowRecord record);

    public ApproveAppFlowRecord get(Long id);

    public List<ApproveAppFlowRecord> list();

    public void del(Long id);
}
