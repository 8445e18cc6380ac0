/*
 * Declares operations on CompanyContactField records: basic save, update, get, list and delete,
 * plus reading a company's contact fields as a map, saving a list of ContactRequest entries for a
 * company, and reading employee property orders for a company.
 */
package com.ralvalor.eoa.contacts.service;

import com.ralvalor.eoa.contacts.bean.CompanyContactField;
import com.ralvalor.eoa.contacts.bean.ContactRequest;

import java.util.List;
import java.util.Map;

public interface ICompanyContactFieldService {

    long save(CompanyContactField companyContactField);

    void save(List<CompanyContactField> companyContactFields);

    void update(CompanyContactField companyContactField);

    CompanyContactField get(Long id);

    List<CompanyContactField> list();

    void del(Long id);

    Map<String, Object> getContactField(Long companyId);

    void saveContacts(List<ContactRequest> contacts, Long companyId);
    
    Map<String, Object> getEmployeePropertyOrders(Long companyId);
}
