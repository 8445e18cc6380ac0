package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.WorkReportApprova;
import com.ralvalor.eoa.business.dao.IWorkReportApprovaDao;
import com.ralvalor.eoa.business.service.IWorkReportApprovaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Annotations and replies on work reports.
 */
@Service
public class WorkReportApprovaServiceImpl implements IWorkReportApprovaService {

    @Autowired
    private IWorkReportApprovaDao dao;

    @Override
    public Long save(WorkReportApprova workReportApprova) {
        long now = System.currentTimeMillis();
        workReportApprova.setCreateTime(now);
        workReportApprova.setModifyTime(now);
        workReportApprova.setDeleteFlag(0);
        return dao.save(workReportApprova);
    }

    @Override
    public void save(List<WorkReportApprova> workReportApprovas) {
        dao.save(workReportApprovas);
    }

    @Override
    public void update(WorkReportApprova workReportApprova) {
        workReportApprova.setModifyTime(System.currentTimeMillis());
        dao.update(workReportApprova);
    }

    /**
     * The accounts that annotated report id, but accountId (the one annotating now) and
     * reportAccountId (the report's writer; the caller passes it as the third argument).
     */
    @Override
    public List<Long> get(Long id, Long accountId, Long reportAccountId) {
        return dao.listOtherOperators(id, accountId, reportAccountId);
    }

    @Override
    public WorkReportApprova get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<WorkReportApprova> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id, System.currentTimeMillis());
    }
}
