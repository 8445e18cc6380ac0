/*
 * Declares the employee–job link operations for other layers; each one has a query of the same
 * name on the link-table DAO.
 */
package com.ralvalor.eoa.employeejobrel.service;

import com.ralvalor.eoa.employeejobRel.bean.EmployeeJobRel;

import java.util.List;

public interface IEmployeeJobRelService {

    long save(EmployeeJobRel employeeJobRel);
    
    void save(List<EmployeeJobRel> employeeJobRels);
    
    void update(EmployeeJobRel employeeJobRel);
    
    EmployeeJobRel get(Long id);
    
    List<EmployeeJobRel> list();

    void del(Long id);

    void delByAccountId(Long accountId);

    List<Long> getJobIdByEmployeeId(Long accountId);
}
