/*
 * Spring service for the leaders of a company interflow; nearly every method hands its argument
 * straight to the leader DAO and returns its result unchanged. The one exception is the lookup of
 * leaders by interflow id, which first asks the interflow DAO for a stop check and only reaches
 * the leader DAO when that check returns zero or less.
 */
package com.ralvalor.eoa.interflow.service;

import com.ralvalor.eoa.interflow.bean.CompanyInterflowLeader;
import com.ralvalor.eoa.interflow.dao.ICompanyInterflowDao;
import com.ralvalor.eoa.interflow.dao.ICompanyInterflowLeaderDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CompanyInterflowLeaderServiceImpl implements ICompanyInterflowLeaderService{
    @Autowired
    private ICompanyInterflowLeaderDao dao;

    @Autowired
    private ICompanyInterflowDao companyInterflowDao ;
    @Override
    public long save(CompanyInterflowLeader companyInterflowLeader) {
        return dao.save(companyInterflowLeader);
    }

    @Override
    public void save(List<CompanyInterflowLeader> companyInterflowLeaders) {
        dao.save(companyInterflowLeaders);
    }

    @Override
    public void update(CompanyInterflowLeader companyInterflowLeader) {
        dao.update(companyInterflowLeader);
    }

    @Override
    public CompanyInterflowLeader get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<CompanyInterflowLeader> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public List<Long> queryLeader(Long compnayInterflowId) {
        return dao.getLeaderIds(compnayInterflowId);
    }

    @Override
    public List<CompanyInterflowLeader> getLeadersByInterflowId(Long companyInterflowId) {
        //判断当前企业互通是否处于停用状态
        if (companyInterflowDao.isStopCompanyInterflow(companyInterflowId)>0) {
            // Callers get null rather than an empty list for a stopped interflow, so they must
            // check for null before iterating.
            return null;
        }
        return dao.getLeadersByInterflowId(companyInterflowId);
    }

    /**
     * Removal is keyed by account id, not by the leader record id that del takes.
     */
    @Override
    public void delCompanyLeader(Long accountId) {
        dao.delCompanyLeader(accountId);
    }
}
