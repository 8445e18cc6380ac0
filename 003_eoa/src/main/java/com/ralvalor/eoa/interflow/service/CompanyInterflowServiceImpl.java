/*
 * Spring service for company interflows themselves; almost every method forwards to the interflow
 * DAO and returns its result unchanged. Only the employee-id lookup adds logic, choosing between
 * two DAO queries depending on whether the company has any interflow company ids.
 */
package com.ralvalor.eoa.interflow.service;

import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.bean.CompanyInterflowResult;
import com.ralvalor.eoa.interflow.bean.InterflowResponse;
import com.ralvalor.eoa.interflow.dao.ICompanyInterflowDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CompanyInterflowServiceImpl implements ICompanyInterflowService{
    @Autowired
    private ICompanyInterflowDao dao;
    @Override
    public long save(CompanyInterflow companyInterflow) {
        return dao.save(companyInterflow);
    }

    @Override
    public void save(List<CompanyInterflow> companyInterflows) {
        dao.save(companyInterflows);
    }

    @Override
    public void update(CompanyInterflow companyInterflow) {
        dao.update(companyInterflow);
    }

    @Override
    public CompanyInterflow get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<CompanyInterflow> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public List<Long> isInterflowCompany(Long companyId) {
        return dao.isInterflowCompany(companyId);
    }

    @Override
    public List<InterflowResponse> getInterflowCompanyCorpId(Long companyId) {
        return dao.getInterflowCompanyCorpId(companyId);
    }

    @Override
    public List<CompanyInterflowResult> getInterflowCompanys(Long companyInterflowId) {
        return dao.getInterflowCompanys(companyInterflowId);
    }

    /**
     * Looks up an interflow by company id, not by the interflow's own id as get does.
     */
    @Override
    public CompanyInterflow getCompanyInterflow(Long companyId) {
        return dao.getCompanyInterflow(companyId);
    }

    @Override
    public List<Long> getInterflowCompanyIds(Long companyId) {
        return dao.getInterflowCompanyIds(companyId);
    }

    /**
     * If the DAO finds no interflow company ids (null or empty), only the company's own employee
     * ids are returned and the employeeIds argument is not used. Otherwise the ids and employeeIds
     * go together to the second query: with interflow companies 7 and 9 it queries with [7, 9] and
     * the given list.
     */
    @Override
    public List<Long> getEmployeeIdByCompanyId(Long companyId,List<Long> employeeIds) {
        List<Long> companyIds = new ArrayList<Long>();
        companyIds = dao.getInterflowCompanyIds(companyId);
        if (companyIds==null || companyIds.size()==0) {
            return dao.getEmployeeIdByCompanyId(companyId);
        }else {
            return dao.getEmployeeIdsByCompanyId(companyIds, employeeIds);
        }
    }

}
