/*
 * Service for job-auth enum records, with every method handing its call straight to
 * IJobAuthEnumDao and adding no checks or transactions. list and getList call two separate DAO
 * queries.
 */
package com.ralvalor.eoa.employeecontrol.service;

import com.ralvalor.eoa.employeecontrol.bean.JobAuthEnum;
import com.ralvalor.eoa.employeecontrol.dao.IJobAuthEnumDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 上岗审批服务
 */
@Service
public class JobAuthEnumServiceImpl implements IJobAuthEnumService {

    @Autowired
    private IJobAuthEnumDao dao;

    /**
     * Returns the long produced by the DAO save, unchanged.
     */
    public long save(JobAuthEnum jobAuthEnum) {
        return dao.save(jobAuthEnum);
    }

    public void save(List<JobAuthEnum> jobAuthEnums) {
        this.dao.save(jobAuthEnums);
    }

    public void update(JobAuthEnum jobAuthEnum) {
        this.dao.update(jobAuthEnum);
    }

    public JobAuthEnum get(Long id) {
        return this.dao.get(id);
    }


    public List<JobAuthEnum> list() {
        return this.dao.list();
    }

    public void del(Long id) {
        this.dao.del(id);
    }

    public List<JobAuthEnum> getList() {
        return this.dao.getList();
    }

}
