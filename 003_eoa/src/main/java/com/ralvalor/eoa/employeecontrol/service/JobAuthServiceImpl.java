/*
 * Serves job-authorization records: saves, updates and lookups go straight to IJobAuthDao, while
 * the paged listing also fills each record's controlName from the employees linked to it. For each
 * record on the page, the listing asks jobAuthControlService for its employee ids and loads those
 * employees through employeeDao, so every record costs two extra calls. Deletion hands the DAO the
 * current time together with the id. The existence check turns a DAO count into a boolean.
 */
package com.ralvalor.eoa.employeecontrol.service;

import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.dao.EmployeeDao;
import com.ralvalor.eoa.employeecontrol.bean.JobAuth;
import com.ralvalor.eoa.employeecontrol.dao.IJobAuthDao;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

import org.jfaster.mango.plugin.page.Page;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository(value ="jobAuthServiceImpl")
public class JobAuthServiceImpl implements IJobAuthService {

    @Autowired
    private IJobAuthDao dao;

    @Autowired
    private IJobAuthControlService  jobAuthControlService;

    @Autowired
    private EmployeeAccountService  employeeAccountService;

    @Autowired
    private EmployeeDao employeeDao;

    @Override
    public void save(JobAuth JobAuth) {
        dao.save(JobAuth);
    }

    @Override
    public void save(List<JobAuth> JobAuths) {
        dao.save(JobAuths);
    }

    @Override
    public void update(JobAuth JobAuth) {
        dao.update(JobAuth);
    }

    @Override
    public JobAuth get(Long id) {
        return dao.get(id);
    }

    @Override
    public Pagination<JobAuth> list(String search, Long companyId, Integer pageNo, Integer pageSize) {
        // The same page object is passed into the DAO query and read back afterwards for its
        // total, so both uses must share this instance.
        Page page = Page.create(pageNo,pageSize);
        List<JobAuth> jobAuthList = dao.list(search, companyId ,page);
        if(jobAuthList != null && jobAuthList.size() >0){
            for (JobAuth jobAuth : jobAuthList){
                String controlName = null;
                List<Long> employeeIds = jobAuthControlService.getEmployeeIds(jobAuth.getId());

                List<Employee> employees  = employeeDao.getEmployees(employeeIds);

                if(employees != null &&  employees.size() >0){
                    for (Employee employee : employees){
                        // Names are joined with commas, e.g. employees Ann and Bob give "Ann,Bob".
                        // Because the empty test runs again on each pass, a null or empty leading
                        // name is replaced by the next one rather than producing a leading comma.
                        if(StringUtils.isEmpty(controlName)){
                            if(employee != null){
                                controlName = employee.getName();
                            }
                        }else{
                            if(employee != null){
                                controlName = controlName + "," +employee.getName();
                            }
                        }
                    }
                }
                // Stays null when the record has no linked employees.
                jobAuth.setControlName(controlName);
            }
        }
        Pagination pagination = new Pagination();
        pagination.setList(jobAuthList);
        pagination.setTotal(page.getTotal());
        return pagination;
    }

    @Override
    public void del(Long id) {
        Long time = System.currentTimeMillis();
        dao.del(id, time);
    }

    @Override
    public Boolean isExist(Long companyId, Long authId, Long level, String name) {
        // True when the DAO counts at least one matching record for the company, auth id, level
        // and name.
        return dao.isExist(companyId, authId, level, name).intValue() > 0;
    }
}
