/*
 * Manages the initiators attached to an approval flow. The batch save replaces all initiators of
 * one flow inside an "eoa" transaction. It then recomputes the flow's error status through the
 * node service's flowCheck and writes it back with the flow DAO. Other methods pass straight to
 * the initiator DAO.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiator;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowInitiatorDao;
import com.ralvalor.eoa.approve.service.IApproveAppFlowInitiatorService;
import com.ralvalor.eoa.approve.service.IApproveAppFlowNodeService;

import java.util.List;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 service 实现代码
 */
@Service
public class ApproveAppFlowInitiatorServiceImpl implements IApproveAppFlowInitiatorService {
    @Autowired
    private IApproveAppFlowInitiatorDao dao;
    @Autowired
    private IApproveAppFlowDao flowDao;
    /**
     * Used here only to compute a flow's error status after its initiators change.
     */
    @Autowired
    private IApproveAppFlowNodeService nodeService;

    @Override
    public long save(ApproveAppFlowInitiator approveAppFlowInitiator) {
        return dao.save(approveAppFlowInitiator);
    }

    @Override
    public void save(List<ApproveAppFlowInitiator> approveAppFlowInitiators) {
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {
                // The flow id comes from the first element, so an empty list throws
                // IndexOutOfBoundsException. Elements with another flow id are still inserted, but
                // only this flow's old initiators are deleted.
                Long flowId = approveAppFlowInitiators.get(0).getFlowId();
                dao.delByFlowId(flowId);
                dao.save(approveAppFlowInitiators);

                // 流程错误状态检查
                int errorStatus = nodeService.flowCheck(flowId);
                // 更新本流程的错误状态
                flowDao.changeErrorStatus(flowId,errorStatus);

            }
        });
    }

    @Override
    public void update(ApproveAppFlowInitiator approveAppFlowInitiator) {
        dao.update(approveAppFlowInitiator);
    }

    @Override
    public ApproveAppFlowInitiator get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<ApproveAppFlowInitiator> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public List<ApproveAppFlowInitiator> getByFlowId(long flowId) {
        return dao.getByFlowId(flowId);
    }
}
