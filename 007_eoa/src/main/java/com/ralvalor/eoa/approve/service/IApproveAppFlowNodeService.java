package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNode;
import com.ralvalor.eoa.approve.bean.ApproveFlowNodeBean;
import com.ralvalor.eoa.approve.bean.FlowNodeBean;

import java.util.List;
import java.util.Map;

/**
 *
 *
 * 应用流程节点 服务
 *
 *
 */
public interface IApproveAppFlowNodeService {

    /**
     * There are three save overloads: the bean save returns a long, the list save returns nothing,
     * and the account-and-flow save returns a map.
     */
    public long save(ApproveAppFlowNode node);

    public void save(List<ApproveAppFlowNode> nodes);

    public void update(ApproveAppFlowNode node);

    public ApproveAppFlowNode get(Long id);

    public List<ApproveAppFlowNode> list();

    public void del(Long id);

    /**
     * 工作流下的结点列表
     *
     * @param workflowId
     * @return
     */
    public List<ApproveFlowNodeBean> listByFlowId(Long workflowId);

    /**
     * Takes a boxed Long, whereas maxNodeId and flowCheck take a primitive long.
     */
    public void delByFlowId(Long flowId);

    /**
     * 保存 流程节点
     *
     * @param account
     * @param flowId
     * @param nodeBean
     * @return
     */
    public Map<String, Object> save(CompanyAuthorityAccount account, long flowId, FlowNodeBean nodeBean);

    /**
     * 流程中最大的节点id
     * @param flowId
     * @return
     */
    public Long maxNodeId(long flowId);

    /**
     * 检查流程节点内容
     *
     * @param flowId 流程id
     * @return
     */
    public int flowCheck(long flowId);
}
