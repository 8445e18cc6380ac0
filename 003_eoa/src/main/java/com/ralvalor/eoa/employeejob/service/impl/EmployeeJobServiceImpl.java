/*
 * Implements the job service on top of IEmployeeJobDao, with the employee DAO, the employee-job
 * link DAO and an id generator used when jobs are deleted. Most methods pass straight through.
 * saveJob and updateJob set timestamps and clear sort before writing. Both delete paths run inside
 * a Mango transaction on the eoa source, so link rows, employee versions and job rows change
 * together or not at all.
 */
package com.ralvalor.eoa.employeejob.service.impl;

import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.dao.EmployeeDao;
import com.ralvalor.eoa.employeejob.bean.EmployeeJob;
import com.ralvalor.eoa.employeejob.dao.IEmployeeJobDao;
import com.ralvalor.eoa.employeejob.service.IEmployeeJobService;
import com.ralvalor.eoa.employeejobrel.dao.IEmployeeJobRelDao;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.IDGENClientUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmployeeJobServiceImpl implements IEmployeeJobService {

    @Autowired
    private EmployeeDao employeeDao;

    @Autowired
    private IEmployeeJobDao dao;

    @Autowired
    private IEmployeeJobRelDao employeeJobRelDao;

    @Autowired
    private IDGENClientUtil idgenClientUtil;

    @Override
    public long save(EmployeeJob employeeJob) {
        return dao.save(employeeJob);
    }

    @Override
    public void save(List<EmployeeJob> employeeJobs) {
        dao.save(employeeJobs);
    }

    @Override
    public void update(EmployeeJob employeeJob) {
        dao.update(employeeJob);
    }

    @Override
    public EmployeeJob get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<EmployeeJob> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public List<EmployeeJob> getByCompanyId(Long companyId) {
        return dao.getByCompanyId(companyId);
    }

    @Override
    public EmployeeJob get(Long companyId, String jobName) {
        return dao.get(companyId, jobName);
    }

    @Override
    public List<EmployeeJob> get(List<Long> jobId) {
        return dao.get(jobId);
    }

    @Override
    public long saveJob(EmployeeJob job) {
        // New jobs carry only a creation time; modify time and sort are cleared so that they are
        // inserted as null.
        job.setCreateTime(System.currentTimeMillis());
        job.setModifyTime(null);
        job.setSort(null);
        return dao.save(job);
    }

    @Override
    public long updateJob(EmployeeJob job) {
        // Because the update SQL writes n_sort, clearing sort here stores NULL as the job's sort
        // on every edit. Modify time is stamped with the current milliseconds.
        job.setSort(null);
        job.setModifyTime(System.currentTimeMillis());
        return dao.update(job);
    }

    @Override
    public EmployeeJob getJobDetail(Long id) {
        return dao.get(id);
    }

    @Override
    public Pagination getJobList(Long companyId, Integer pageNo, Integer pageSize, String search) {
        Page page = Page.create(pageNo, pageSize);
        List<EmployeeJob> jobs = new ArrayList<>();
        // The paged query runs only when both page number and size are given. Otherwise every
        // matching job of the company comes back in one list, and the total is still read from
        // page.
        if (pageNo != null && pageSize != null) {
            jobs = dao.list(companyId, search, page);
        } else {
            jobs = dao.list(companyId, search);
        }
        Pagination pagination = new Pagination();
        pagination.setList(jobs);
        pagination.setTotal(page.getTotal());
        return pagination;
    }

    @Override
    public void delJob(final Long[] ids) {
        // Arrays.asList wraps the array as a fixed-size list, held in a final variable so the
        // transaction callback can use it.
        final List<Long> idList = Arrays.asList(ids);
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                Employee employee = new Employee();
                // Each job gets its own freshly generated id, which is written as the version of
                // every employee linked to it. An employee holding two of the deleted jobs is
                // therefore updated twice and ends with the later id.
                for (Long id : idList) {
                    List<Long> employeeIds = employeeJobRelDao.getEmployeeIdByJob(id);
                    employeeDao.updateEmployeesVersion(employeeIds, idgenClientUtil.getId());
                }
                // The link rows must be read before this delete removes them, which is why the
                // version loop runs first; the job rows are deleted last.
                employeeJobRelDao.delEmployeeJobs(idList);
                dao.del(idList);
            }
        });
    }

    @Override
    public Boolean isSameName(Long companyId, String jobName, Long id) {
        // True when the count of same-named jobs in the company, leaving out id when it is given,
        // is above zero.
        return dao.getCount(companyId, jobName, id) > 0;
    }

    @Override
    public List<String> getJobNameByEmployeeId(Long companyId, Long employeeId) {
        return dao.getJobNameByEmployeeId(employeeId);
    }

    @Override
    public List<EmployeeJob> getByEmployeeId(Long employeeId) {
        return dao.getByEmployeeId(employeeId);
    }

    @Override
    public void deleteJobs(final Long companyId) {
        // The job ids are read before the transaction opens. Inside it they are used to clear the
        // links before the company's jobs are deleted.
        final List<Long> jobIds = dao.getJobIdsByCompanyId(companyId);
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                dao.deleteEmployeeJobRel(jobIds);
                dao.deleteJobsByCompanyId(companyId);
            }
        });
    }
}
