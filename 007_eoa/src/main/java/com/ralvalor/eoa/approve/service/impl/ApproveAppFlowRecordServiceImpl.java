/*
 * Passes each create, read, update, list and delete call for flow records straight to the record
 * DAO, with no checks or extra steps.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowRecord;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowRecordDao;
import com.ralvalor.eoa.approve.service.IApproveAppFlowRecordService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApproveAppFlowRecordServiceImpl implements IApproveAppFlowRecordService {

    @Autowired
    private IApproveAppFlowRecordDao dao;

    @Override
    public long save(ApproveAppFlowRecord approveAppFlowRecord) {
        return dao.save(approveAppFlowRecord);
    }

    @Override
    public void save(List<ApproveAppFlowRecord> approveAppFlowRecords) {
        dao.save(approveAppFlowRecords);
    }

    @Override
    public void update(ApproveAppFlowRecord approveAppFlowRecord) {
        dao.update(approveAppFlowRecord);
    }

    @Override
    public ApproveAppFlowRecord get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<ApproveAppFlowRecord> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

}
