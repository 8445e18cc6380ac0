/*
 * Links job-auth entries to employees: one JobAuthContr row per employee for each auth id. The
 * array save replaces every row of an auth id in one transaction. The other methods pass straight
 * through to IJobAuthControlDao or IJobAuthDao, and delByEmployeeId is what the employee-control
 * service calls when it removes an employee's control record.
 */
package com.ralvalor.eoa.employeecontrol.service;

import com.ralvalor.eoa.employeecontrol.bean.JobAuth;
import com.ralvalor.eoa.employeecontrol.bean.JobAuthContr;
import com.ralvalor.eoa.employeecontrol.dao.IJobAuthControlDao;
import com.ralvalor.eoa.employeecontrol.dao.IJobAuthDao;

import java.util.List;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 操作实现
 *
 */
@Repository("jobAuthControlServiceImpl")
public class JobAuthControlServiceImpl implements IJobAuthControlService {

    @Autowired
    private IJobAuthControlDao dao;

    @Autowired
    private IJobAuthDao jobAuthDao;

    /**
     * Deletes every row for the auth id, then inserts one row per id in split; both steps run in
     * one mango transaction on the eoa data source.
     */
    public void save(final JobAuthContr jobAuthContr, final String[] split) {

        TransactionTemplate.execute("eoa", new TransactionAction() {

            @Override
            public void doInTransaction(TransactionStatus status) {
                dao.delByAuthId(jobAuthContr.getAuthId());

                // 调用保存方法
                for (String splitId : split) {
                    // A non-numeric id throws NumberFormatException out of doInTransaction.
                    Long employeeId = Long.parseLong(splitId);
                    // Reuses and mutates the caller's object for every insert, so after the loop
                    // its employeeId holds the last id in split.
                    jobAuthContr.setEmployeeId(employeeId);
                    dao.save(jobAuthContr);
                }
            }
        });

    }

    public void save(List<JobAuthContr> jobAuthContrs) {
        this.dao.save(jobAuthContrs);
    }

    public void update(JobAuthContr jobAuthContr) {
        this.dao.update(jobAuthContr);
    }

    public JobAuthContr get(Long id) {
        return this.dao.get(id);
    }

    public List<JobAuthContr> listByAuthId(Long authId) {
        return this.dao.listByAuthId(authId);
    }

    public List<JobAuth> listByEmployeeId(Long employeeId, Long companyId) {
        return this.jobAuthDao.listByEmployeeId(employeeId, companyId);
    }

    public void del(Long id) {
        this.dao.del(id);
    }

    @Override
    public void delByEmployeeId(Long employeeId) {
        this.dao.delByEmployeeId(employeeId);
    }

    public void delByAuthId(Long authId) {
        this.dao.delByAuthId(authId);
    }

    public List<Long> getControlIds(Long level, Long companyId) {
        return this.dao.getControlIds(level, companyId);
    }

    /**
     * True when the DAO counts at least one row for the auth id, false for zero.
     */
    public Boolean getCountByAuthId(Long authId) {
        return this.dao.getCountByAuthId(authId) > 0;
    }

    @Override
    public List<Long> getEmployeeIds(Long authId) {
        return dao.getEmployeesByAuthId(authId);
    }

}
