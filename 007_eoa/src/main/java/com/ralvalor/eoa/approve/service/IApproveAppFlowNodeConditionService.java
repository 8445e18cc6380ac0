/*
 * Service contract for flow node condition records. Besides plain create, read, update, delete and
 * list, it can save a list that updates entries already present and inserts the rest, and it can
 * query all conditions attached to one flow node.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeCondition;

import java.util.List;

/**
 *
 *
 * 流程节点条件 服务
 *
 *
 */
public interface IApproveAppFlowNodeConditionService {

    public long save(ApproveAppFlowNodeCondition condition);

    public void save(List<ApproveAppFlowNodeCondition> conditions);

    public void update(ApproveAppFlowNodeCondition condition);

    public ApproveAppFlowNodeCondition get(Long id);

    public List<ApproveAppFlowNodeCondition> list();

    public void del(Long id);

    /**
     * 保存条件节点数据, 已存在则更新
     *
     * @param conditions
     */
    public void saveOrUpdate(List<ApproveAppFlowNodeCondition> conditions);

    /**
     * 根据流程节点查询条件列表
     * @param id
     * @return
     */
    public List<ApproveAppFlowNodeCondition> getByFlowNode(Long id);

}
