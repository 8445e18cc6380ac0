/*
 * Manages the nodes of approval flows. Most methods pass straight to the node DAO. listByFlowId
 * builds a nested tree of nodes. The save that takes a user and a FlowNodeBean creates a new
 * version of a flow in one transaction: it copies the flow row, marks the old row deleted, copies
 * the initiators, stores the submitted tree as chart JSON, and then walks that tree recursively
 * with saveNodes to persist nodes, approvers, conditions and copy recipients. saveNodes and
 * getVirtualNextId share a map from front-end node id to bean, so a branch tail with no next node
 * can borrow the next id of an enclosing virtual node visited earlier. flowCheck runs last and
 * stores an error status on the new flow.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowChart;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiator;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNode;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeApprove;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeCondition;
import com.ralvalor.eoa.approve.bean.ApproveFlowNodeBean;
import com.ralvalor.eoa.approve.bean.FlowNodeApproveBean;
import com.ralvalor.eoa.approve.bean.FlowNodeBean;
import com.ralvalor.eoa.approve.bean.FlowNodeConditionBean;
import com.ralvalor.eoa.approve.bean.FlowNodeCopyBean;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowChartDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowInitiatorDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowNodeApproveDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowNodeConditionDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowNodeDao;
import com.ralvalor.eoa.approve.service.IApproveAppFlowNodeService;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApproveAppFlowNodeServiceImpl implements IApproveAppFlowNodeService {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private IApproveAppFlowNodeDao nodeDao;
    @Autowired
    private IApproveAppFlowDao flowDao;
    @Autowired
    private IApproveAppFlowNodeApproveDao nodeApproveDao;
    @Autowired
    private IApproveAppFlowNodeConditionDao nodeConditionDao;
    @Autowired
    private IApproveAppFlowChartDao flowChartDao;
    @Autowired
    private IApproveAppFlowInitiatorDao initiatorDao;

    @Override
    public long save(ApproveAppFlowNode approveAppFlowNode) {
        return nodeDao.save(approveAppFlowNode);
    }

    @Override
    public void save(List<ApproveAppFlowNode> approveAppFlowNodes) {
        nodeDao.save(approveAppFlowNodes);
    }

    @Override
    public void update(ApproveAppFlowNode approveAppFlowNode) {
        nodeDao.update(approveAppFlowNode);
    }

    @Override
    public ApproveAppFlowNode get(Long id) {
        return nodeDao.get(id);
    }

    @Override
    public List<ApproveAppFlowNode> list() {
        return nodeDao.list();
    }

    @Override
    public void del(Long id) {
        nodeDao.del(id);
    }

    @Override
    public List<ApproveFlowNodeBean> listByFlowId(Long flowId) {
        List<ApproveFlowNodeBean> results = Lists.newArrayList();
        List<ApproveAppFlowNode> parentNodes = nodeDao.listByFlowId(flowId, 0L);
        if (CollectionUtils.isNotEmpty(parentNodes)) {
            for (ApproveAppFlowNode node : parentNodes) {
                ApproveFlowNodeBean nodeBean = new ApproveFlowNodeBean();
                BeanUtils.copyProperties(node, nodeBean);

                List<ApproveAppFlowNode> childNodes = nodeDao.listByFlowId(flowId, node.getId());
                if (CollectionUtils.isNotEmpty(childNodes)) {
                    nodeBean.setChildNodes(childNodes(childNodes));
                }
                results.add(nodeBean);
            }
        }
        return results;
    }

    @Override
    public void delByFlowId(Long flowId) {
        nodeDao.delByFlowId(flowId);
    }

    @Override
    public Map<String, Object> save(final CompanyAuthorityAccount currentUser, final long flowId, final FlowNodeBean flowNodeBean) {
        final Map<String, Object> map = Maps.newHashMap();

        // The map is declared final so the anonymous callback can fill it; it is read after
        // execute returns, so the caller sees flowStatus and newFlowId only when the callback ran
        // to its end.
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {
                // If some flow already records flowId as its copy source, the first such flow is
                // the base of the new version; otherwise flowId's own row is.
                List<ApproveAppFlow> approveAppFlows = flowDao.getByCopy(flowId);
                final ApproveAppFlow approveAppFlow;
                if (CollectionUtils.isEmpty(approveAppFlows)) {
                    approveAppFlow = flowDao.get(flowId);
                } else {
                    approveAppFlow = approveAppFlows.get(0);
                }
                logger.debug("保存新流程");
                ApproveAppFlow newFlow = new ApproveAppFlow();
                // id and createTime are left off the copy; versions advance from the base, e.g. a
                // base at curVersion 3 yields a new flow with curVersion 4 and preVersion 3, while
                // copyBy keeps the flowId passed in, not the base's id.
                BeanUtils.copyProperties(approveAppFlow, newFlow, new String[]{"id", "createTime"});
                newFlow.setCurVersion(approveAppFlow.getCurVersion() + 1L);
                newFlow.setPreVersion(approveAppFlow.getCurVersion());
                newFlow.setCreaterId(currentUser.getAccountId());
                newFlow.setCreaterName(currentUser.getAccountName());
                newFlow.setCopyBy(flowId);

                final long newFlowId = flowDao.save(newFlow);

                logger.debug("删除旧流程");
                approveAppFlow.setDeleteFlag(ApproveAppFlow.DeleteFlag.DELETED.getValue());
                approveAppFlow.setDeleteTime(System.currentTimeMillis());
                flowDao.update(approveAppFlow);

                logger.debug("关联流程发起人");
                // Initiators are read by the flowId passed in, not by the base's id; clearing each
                // id and pointing it at newFlowId makes the save insert them as new rows for the
                // new version.
                List<ApproveAppFlowInitiator> initiators = initiatorDao.getByFlowId(flowId);
                if (CollectionUtils.isNotEmpty(initiators)) {
                    for (ApproveAppFlowInitiator initiator : initiators) {
                        initiator.setId(null);
                        initiator.setFlowId(newFlowId);
                        initiator.setCreateTime(System.currentTimeMillis());
                    }

                    initiatorDao.save(initiators);
                }

                logger.debug("保存流程图原始数据");
                ApproveAppFlowChart flowChart = new ApproveAppFlowChart();
                flowChart.setFlowId(newFlowId);
                flowChart.setChartData(JSON.toJSONString(flowNodeBean));
                flowChartDao.save(flowChart);

                logger.debug("保存节点信息");
                // Starts empty for each save and is filled in visiting order by saveNodes, which
                // getVirtualNextId then reads.
                Map<Long, FlowNodeBean> nodeBeanMap = Maps.newHashMap();
                saveNodes(currentUser.getCompanyId(), newFlowId, flowNodeBean, nodeBeanMap);

                logger.debug("流程检测");
                // Must follow saveNodes, because it checks the node and approver rows just written
                // for newFlowId.
                int status = flowCheck(newFlowId);
                flowDao.changeErrorStatus(newFlowId, status);

                map.put("flowStatus", status);
                map.put("newFlowId", newFlowId);
            }
        });

        logger.debug("流程保存结果：{}", map);

        return map;
    }

    @Override
    public Long maxNodeId(long flowId) {
        return nodeDao.maxNodeId(flowId);
    }

    @Override
    public int flowCheck(long flowId) {
        List<ApproveAppFlowInitiator> initiators = initiatorDao.getByFlowId(flowId);
        if (CollectionUtils.isEmpty(initiators)) {
            return ApproveAppFlow.ErrorStatus.NOINITIATOR.getValue();
        }
        List<ApproveAppFlowNode> flowNodes = nodeDao.getByFlow(flowId);
        if (CollectionUtils.isEmpty(flowNodes)) {
            return ApproveAppFlow.ErrorStatus.NOCONF.getValue();
        }
        List<ApproveAppFlowNode> nodes = nodeDao.getByFlowAndType(flowId, ApproveAppFlowNode.Type.NODE.getValue());
        if (CollectionUtils.isNotEmpty(nodes)) {
            for (ApproveAppFlowNode flowNode : nodes) {

                // 虚拟节点间的节点无需审批节点
                if (flowNode.getVirtual() == ApproveAppFlowNode.Virtual.YES.getValue()) {
                    continue;
                }

                ApproveAppFlowNodeApprove nodeApprove = nodeApproveDao.getByFlowNodeId(flowNode.getId());
                if (null == nodeApprove) {
                    return ApproveAppFlow.ErrorStatus.CONFERROR.getValue();
                }
            }
        }

        List<ApproveAppFlowNode> branchNodes = nodeDao.getByFlowAndType(flowId, ApproveAppFlowNode.Type.BRANCH.getValue());
        if (CollectionUtils.isNotEmpty(branchNodes)) {
            for (ApproveAppFlowNode flowNode : branchNodes) {
                if (null == flowNode.getNextId()) {
                    return ApproveAppFlow.ErrorStatus.CONFERROR.getValue();
                }
            }
        }
        return ApproveAppFlow.ErrorStatus.NORMAL.getValue();
    }

    // 保存节点信息
    private void saveNodes(long companyId, long newFlowId, FlowNodeBean flowNodeBean, Map<Long, FlowNodeBean> nodeBeanMap) {
        // Saves one bean, its approvers and conditions, then recurses into each branch and then
        // into the next node, and only after that writes this node's copy-recipient rows; virtual
        // is 1 exactly when the bean has branches.
        ApproveAppFlowNode flowNode = new ApproveAppFlowNode();
        flowNode.setCompanyId(companyId);
        flowNode.setFlowId(newFlowId);
        flowNode.setName(flowNodeBean.getName());
        flowNode.setType(flowNodeBean.getType());
        flowNode.setPrevId(flowNodeBean.getPrevId());
        flowNode.setNodeId(flowNodeBean.getNodeId());
        flowNode.setVirtual(CollectionUtils.isEmpty(flowNodeBean.getBranches()) ? 0 : 1);
        FlowNodeBean nextNode = flowNodeBean.getNextNode();
        Long nextId = getNextId(flowNodeBean, nodeBeanMap);
        // A resolved next id equal to the node's own id or its previous id is cleared, so no node
        // links to itself or back to its predecessor.
        if (null != nextId && (nextId == flowNodeBean.getNodeId() || nextId == flowNodeBean.getPrevId())) {
            nextId = null;
        }
        flowNode.setNextId(nextId);

        // The resolved next id and virtual flag are set on the bean and it is put in the map
        // before any recursion, because descendants look it up there; e.g. a branch bean 5 with
        // prevId 3 and no next node finds virtual bean 3 with nextId 9 and takes 9.
        flowNodeBean.setNextId(nextId);
        flowNodeBean.setVirtual(CollectionUtils.isEmpty(flowNodeBean.getBranches()) ? 0 : 1);
        nodeBeanMap.put(flowNodeBean.getNodeId(), flowNodeBean);

        // The database id returned here, not the front-end nodeId, is the flowNodeId of every
        // approver, condition and copy row of this node.
        long nodeId = nodeDao.save(flowNode);

        FlowNodeApproveBean approve = flowNodeBean.getApprove();
        // Only NODE-type beans with an approve part get approver rows: types 1 and 3 give one row
        // with no value, type 2 gives one row per id in value, and type 2 with an empty list or
        // any other type writes none.
        if (flowNodeBean.getType() == ApproveAppFlowNode.Type.NODE.getValue() && null != approve) {
            List<Long> values = approve.getValue();
            if (approve.getType() == 1 || approve.getType() == 3) {
                ApproveAppFlowNodeApprove nodeApprove = new ApproveAppFlowNodeApprove();
                nodeApprove.setCompanyId(companyId);
                nodeApprove.setFlowNodeId(nodeId);
                nodeApprove.setApproverType(approve.getType());
                nodeApprove.setNextNodeFlag(approve.getNextNodeFlag());
                nodeApprove.setApproveType(approve.getApproveType());
                nodeApproveDao.save(nodeApprove);
            } else if (approve.getType() == 2 && CollectionUtils.isNotEmpty(values)) {
                List<ApproveAppFlowNodeApprove> flowNodeApproves = Lists.newArrayList();
                for (Long userId : values) {
                    ApproveAppFlowNodeApprove nodeApprove = new ApproveAppFlowNodeApprove();
                    nodeApprove.setCompanyId(companyId);
                    nodeApprove.setFlowNodeId(nodeId);
                    nodeApprove.setApproverType(approve.getType());
                    nodeApprove.setApproverTypeValue(String.valueOf(userId));
                    nodeApprove.setNextNodeFlag(approve.getNextNodeFlag());
                    nodeApprove.setApproveType(approve.getApproveType());

                    flowNodeApproves.add(nodeApprove);
                }
                nodeApproveDao.save(flowNodeApproves);
            }
        }

        List<List<FlowNodeConditionBean>> conditions = flowNodeBean.getConditions();
        if (CollectionUtils.isNotEmpty(flowNodeBean.getConditions())) {
            List<ApproveAppFlowNodeCondition> nodeConditions = Lists.newArrayList();
            // Each inner list of conditions becomes one condition row holding that list as JSON.
            for (List<FlowNodeConditionBean> nodeConditionBeans : conditions) {
                ApproveAppFlowNodeCondition flowNodeCondition = new ApproveAppFlowNodeCondition();
                flowNodeCondition.setCompanyId(companyId);
                flowNodeCondition.setFlowNodeId(nodeId);
                flowNodeCondition.setTypeValue(JSON.toJSONString(nodeConditionBeans));
                nodeConditions.add(flowNodeCondition);
            }
            nodeConditionDao.save(nodeConditions);
        }

        List<FlowNodeBean> branches = flowNodeBean.getBranches();
        if (CollectionUtils.isNotEmpty(branches)) {
            for (FlowNodeBean fb : branches) {
                saveNodes(companyId, newFlowId, fb, nodeBeanMap);
            }
        }

        if (null != nextNode) {
            saveNodes(companyId, newFlowId, nextNode, nodeBeanMap);
        }

        // 抄送
        FlowNodeCopyBean ccList = flowNodeBean.getCcList();
        // Copy recipients go into the approver table with approverType 4, one row per person id,
        // without nextNodeFlag or approveType.
        if (ccList != null) {
            List<Long> copyPersonIds = ccList.getValue();
            if (CollectionUtils.isNotEmpty(copyPersonIds)) {
                List<ApproveAppFlowNodeApprove> flowNodeCopys = Lists.newArrayList();
                for (Long personId : copyPersonIds) {
                    ApproveAppFlowNodeApprove nodeApprove = new ApproveAppFlowNodeApprove();
                    nodeApprove.setCompanyId(companyId);
                    nodeApprove.setFlowNodeId(nodeId);
                    nodeApprove.setApproverType(4);
                    nodeApprove.setApproverTypeValue(personId + "");
                    flowNodeCopys.add(nodeApprove);
                }
                nodeApproveDao.save(flowNodeCopys);
            }
        }
    }

    // 获取分支节点的下一点
    private Long getNextId(FlowNodeBean flowNodeBean, Map<Long, FlowNodeBean> nodeBeanMap) {
        // An explicit next node supplies its front-end id; otherwise the id is inherited by
        // climbing the prevId chain.
        FlowNodeBean nextNode = flowNodeBean.getNextNode();
        if (null != nextNode) {
            return nextNode.getNodeId();
        }

        // 如果分支节点已经是末节点，则取上级虚拟节点的下一节点
        return getVirtualNextId(flowNodeBean, nodeBeanMap);
    }

    private Long getVirtualNextId(FlowNodeBean flowNodeBean, Map<Long, FlowNodeBean> nodeBeanMap) {
        // Climbs prevId links through the map until a bean with virtual 1 is found and returns its
        // nextId, which is already resolved because that bean was saved earlier; returns null once
        // a bean with no prevId is reached. Each prevId on the chain must already be in the map.
        Long prevId = flowNodeBean.getPrevId();
        if (null != prevId) {
            FlowNodeBean nn = nodeBeanMap.get(prevId);

            // 找到虚拟节点则取其下一节点，否则继续回溯
            if (nn.getVirtual() == 1) {
                return nn.getNextId();
            }

            return getVirtualNextId(nn, nodeBeanMap);
        }

        return null;
    }

    private List<ApproveFlowNodeBean> childNodes(List<ApproveAppFlowNode> nodes) {
        // Recurses depth-first, one DAO query per node, and stops where a node's query returns no
        // children.
        List<ApproveFlowNodeBean> results = Lists.newArrayList();
        for (ApproveAppFlowNode node : nodes) {
            ApproveFlowNodeBean nodeBean = new ApproveFlowNodeBean();
            BeanUtils.copyProperties(node, nodeBean);

            List<ApproveAppFlowNode> childNodes = nodeDao.listByFlowId(node.getFlowId(), node.getId());
            if (CollectionUtils.isNotEmpty(childNodes)) {
                nodeBean.setChildNodes(childNodes(childNodes));
            }
            results.add(nodeBean);
        }
        return results;
    }
}
