/*
 * Serves the hidden-employee feature on top of IEmployeeHiddenDao; most methods pass straight
 * through. The paged listing turns each stored avatar path into a full URL. When the optional
 * account service is wired, it also rebuilds each row's department text from the employee's
 * account. Replacing a company's hidden set runs in one Mango transaction on the eoa database: it
 * gives new versions to the employees in the old set, rewrites the rows, then gives new versions
 * to hidden employees of interflow companies found through ICompanyInterflowDao.
 */
package com.ralvalor.eoa.hidden.service;

import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.dao.EmployeeDao;
import com.ralvalor.eoa.hidden.bean.EmployeeHidden;
import com.ralvalor.eoa.hidden.bean.HiddenEmployeeResponse;
import com.ralvalor.eoa.hidden.dao.IEmployeeHiddenDao;
import com.ralvalor.eoa.interflow.dao.ICompanyInterflowDao;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.IDGENClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmployeeHiddenServiceImpl implements IEmployeeHiddenService {

    @Autowired
    private EmployeeDao employeeDao;

    @Autowired
    private IEmployeeHiddenDao dao;

    /**
     * Optional bean; when it is absent, getHiddenEmployees keeps the department names stored in
     * the hidden table.
     */
    @Autowired(required = false)
    private EmployeeAccountService employeeServiceAccountService;

    @Autowired
    private IDGENClientUtil idgenClientUtil;

    @Autowired
    private ICompanyInterflowDao companyInterflowDao;

    @Override
    public long save(EmployeeHidden employee) {
        return dao.save(employee);
    }

    @Override
    public void save(List<EmployeeHidden> employeeHiddens) {
        dao.save(employeeHiddens);
    }

    @Override
    public void update(EmployeeHidden employee) {
        dao.update(employee);
    }

    @Override
    public EmployeeHidden get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<EmployeeHidden> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public boolean getEmployeeByIdAndCompanyId(Long employeeId, Long companyId) {
        EmployeeHidden employeeHidden = dao.getEmployeeByIdAndCompanyId(employeeId, companyId);
        // True when a hidden row exists for this employee in this company.
        return employeeHidden != null;
    }

    @Override
    public Pagination getHiddenEmployees(Long companyId, Integer pageNo, Integer pageSize) {
        Pagination pagination = new Pagination();
        Page page = new Page();
        // Mango fills the total on this Page during the query, and the same object is read back
        // after the loop for the result total.
        page.setPageNum(pageNo);
        page.setPageSize(pageSize);
        List<HiddenEmployeeResponse> hiddenEmployeeResponses = dao.list(companyId, page);
        List<Contacts> departments = new ArrayList<>();
        for (HiddenEmployeeResponse hiddenEmployeeResponse : hiddenEmployeeResponses) {
            String deptName = "";
            // Null avatars stay null. Others get the EOA_HOST and EOA_WEB_URL config values
            // prefixed in that order before the stored path.
            if (hiddenEmployeeResponse.getAvatarUrl() == null) {
                hiddenEmployeeResponse.setAvatarUrl(null);
            } else {
                hiddenEmployeeResponse.setAvatarUrl(ConfigLoadSystem.getStringValue("EOA_HOST") + ConfigLoadSystem.getStringValue("EOA_WEB_URL") + hiddenEmployeeResponse.getAvatarUrl());
            }
            // When the account service is present, department names are rebuilt from it, which
            // replaces the c_dept_name value read from t_employee_hidden.
            if (employeeServiceAccountService == null) {
                continue;
            }
            // Names are joined with a trailing comma and null names are skipped. For example,
            // departments Sales and HR build "Sales,HR,", which the trim below turns into
            // "Sales,HR". With no named department the text becomes empty.
            departments = employeeServiceAccountService.getEmployeeAccount(hiddenEmployeeResponse.getEmployeeId()).getDepartments();
            for (Contacts department : departments) {
                if (department.getDeptName() != null) {
                    deptName += department.getDeptName() + ",";
                }
            }
            hiddenEmployeeResponse.setDeptName(!StringUtils.isEmpty(deptName) ? deptName.substring(0, deptName.length() - 1) : "");
        }
        pagination.setList(hiddenEmployeeResponses);
        pagination.setTotal(page.getTotal());
        return pagination;
    }

    @Override
    public Pagination getAllHiddenEmployees(Long companyId) {
        Pagination pagination = new Pagination();
        List<HiddenEmployeeResponse> hiddenEmployeeResponse = dao.list(companyId);
        pagination.setList(hiddenEmployeeResponse);
        // This query is not paged, so the list size is the full count.
        pagination.setTotal(hiddenEmployeeResponse.size());
        return pagination;
    }

    @Override
    public void addHiddenEmployees(final List<Long> employeeIds, final Long companyId) {
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                // The current set is read before the delete, so every employee in it gets a new
                // generated version, whether it stays or is removed. The one Employee object is
                // refilled with id and version on each pass before its update.
                List<HiddenEmployeeResponse> hiddenEmployeeResponses = dao.list(companyId);
                Employee employee = new Employee();
                for (HiddenEmployeeResponse hiddenEmployeeResponse : hiddenEmployeeResponses) {
                    employee.setVersion(idgenClientUtil.getId());
                    employee.setId(hiddenEmployeeResponse.getEmployeeId());
                    employeeDao.updateEmployeeVersion(employee);
                }
                // Delete-then-insert replaces the whole set. An empty employeeIds leaves the
                // company with no hidden employees, and a repeated id yields a repeated row.
                dao.delHiddenEmployee(companyId);
                List<EmployeeHidden> employeeHiddens = new ArrayList<>();
                List<Employee> employeeList = new ArrayList<>();
                for (Long id : employeeIds) {
                    Employee employeeInfo = employeeDao.getEmployee(id);

                    // Only employee id, name, company and creation time are set, so the department
                    // name is left unset on the new row.
                    EmployeeHidden employeeHidden = new EmployeeHidden();
                    employeeHidden.setEmployeeId(employeeInfo.getId());
                    employeeHidden.setEmployeeName(employeeInfo.getName());
                    employeeHidden.setCompanyId(companyId);
                    employeeHidden.setCreateTime(System.currentTimeMillis());
                    employeeHiddens.add(employeeHidden);
                }
                dao.save(employeeHiddens);

                //互通公司的隐身人员更新版本号
                List<Long> companyIds = companyInterflowDao.getInterflowCompanyIds(companyId);
                // Each hidden employee of the interflow companies gets its own generated version,
                // and all are written in one batch update.
                List<HiddenEmployeeResponse> hiddenEmployeeResponseList = dao.list(companyIds);
                for (HiddenEmployeeResponse hiddenEmployeeResponse : hiddenEmployeeResponseList) {
                    Employee employeeVersion = new Employee();
                    employeeVersion.setVersion(idgenClientUtil.getId());
                    employeeVersion.setId(hiddenEmployeeResponse.getEmployeeId());
                    employeeList.add(employeeVersion);
                }
                employeeDao.updateEmployeeVersion(employeeList);
            }
        });
    }

    @Override
    public List<Long> getEmployeeByCompanyId(long companyId) {
        return dao.getEmployeeByCompanyId(companyId);
    }

    @Override
    public void removeEmployee(Long employeeId) {
        dao.removeEmployee(employeeId);
    }
}
