/*
 * Implements the link service by handing each call straight to the Mango DAO that Spring injects.
 * It adds no checks or transactions of its own, so every result and failure comes from the
 * matching SQL.
 */
package com.ralvalor.eoa.employeejobrel.service.impl;

import com.ralvalor.eoa.employeejobRel.bean.EmployeeJobRel;
import com.ralvalor.eoa.employeejobrel.dao.IEmployeeJobRelDao;
import com.ralvalor.eoa.employeejobrel.service.IEmployeeJobRelService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmployeeJobRelServiceImpl implements IEmployeeJobRelService {

    /**
     * Mango-generated proxy for the link table; it is the only state this singleton service holds.
     */
    @Autowired
    private IEmployeeJobRelDao dao;

    @Override
    public long save(EmployeeJobRel employeeJobRel) {
        // Passes through the generated key from the DAO insert.
        return dao.save(employeeJobRel);
    }

    @Override
    public void save(List<EmployeeJobRel> employeeJobRels) {
        dao.save(employeeJobRels);
    }

    @Override
    public void update(EmployeeJobRel employeeJobRel) {
        dao.update(employeeJobRel);
    }

    @Override
    public EmployeeJobRel get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<EmployeeJobRel> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public void delByAccountId(Long accountId) {
        dao.delByAccountId(accountId);
    }

    @Override
    public List<Long> getJobIdByEmployeeId(Long accountId) {

        return dao.getJobIdByEmployeeId(accountId);
    }

}
