/*
 * Declares operations on GeneralContact records: basic save, update, get, list and delete, plus
 * updating contacts from an employee name, Employee object and employee id, and listing an
 * employee's general contacts within a company as GeneralContactResponse objects. removeContact is
 * declared separately from del, though both take only a Long id.
 */
package com.ralvalor.eoa.contacts.service;

import com.ralvalor.eoa.contacts.bean.GeneralContact;
import com.ralvalor.eoa.contacts.bean.GeneralContactResponse;
import com.ralvalor.eoa.employee.bean.Employee;

import java.util.List;

public interface IGeneralContactService {

    long save(GeneralContact generalContact);

    void save(List<GeneralContact> generalContacts);

    void update(GeneralContact generalContact);

    GeneralContact get(Long id);

    List<GeneralContact> list();

    void del(Long id);
    /**
     *
     * @param employeeName 员工名称
     * @param employee 员工对象
     * @param employeeId 员工
     */
    void updateGeneralContact(String employeeName, Employee employee,Long employeeId);

    /**
     * 获取常用联系人
     * @param employeeId
     * @return
     */
    List<GeneralContactResponse> getGeneralContactsBySelfId(Long employeeId, Long companyId);

    void removeContact(Long id);
}
