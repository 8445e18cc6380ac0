/*
 * Defines the job operations: plain create, read, update and delete calls, lookups by id, company,
 * name or employee, and save, update and delete variants that stamp times, clear sort or remove
 * employee links. The implementation shown stores everything through IEmployeeJobDao.
 */
package com.ralvalor.eoa.employeejob.service;

import com.ralvalor.eoa.employeejob.bean.EmployeeJob;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

public interface IEmployeeJobService {
    public long save(EmployeeJob employeeJob);

    public void save(List<EmployeeJob> employeeJobs);

    public void update(EmployeeJob employeeJob);

    public EmployeeJob get(Long id);

    public List<EmployeeJob> get(List<Long> jobIds);

    public List<EmployeeJob> list();

    public void del(Long id);

    public List<EmployeeJob> getByCompanyId(Long companyId);

    public EmployeeJob get(Long companyId, String jobName);

    public long saveJob(EmployeeJob job);

    public long updateJob(EmployeeJob job);

    public EmployeeJob getJobDetail(Long id);

    public Pagination getJobList(Long id, Integer offset, Integer limit, String search);

    public void delJob(Long[] ids);

    /**
     * True when another job in the company already has the name; jobId leaves the job being edited
     * out of the check.
     */
    public Boolean isSameName(Long companyId, String jobName, Long jobId);

    List<String> getJobNameByEmployeeId(Long companyId, Long employeeId);

    List<EmployeeJob> getByEmployeeId(Long employeeId);

    void deleteJobs(Long companyId);
}
