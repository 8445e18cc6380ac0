/*
 * Manages each employee's list of frequently used ("general") contacts. updateGeneralContact adds,
 * refreshes or removes one record for a pair of employees. getGeneralContactsBySelfId reads those
 * records across the companies linked to the caller's company through the interflow DAO. The other
 * methods delegate to the general contact DAO.
 */
package com.ralvalor.eoa.contacts.service;

import com.ralvalor.eoa.contacts.bean.GeneralContact;
import com.ralvalor.eoa.contacts.bean.GeneralContactResponse;
import com.ralvalor.eoa.contacts.dao.IGeneralContactDao;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.interflow.dao.ICompanyInterflowDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GeneralContactServiceImpl implements IGeneralContactService {
    @Autowired
    private IGeneralContactDao dao;
    @Autowired
    private ICompanyInterflowDao companyInterflowDao;

    @Override
    public long save(GeneralContact generalContact) {
        return dao.save(generalContact);
    }

    @Override
    public void save(List<GeneralContact> generalContacts) {
        dao.save(generalContacts);
    }

    @Override
    public void update(GeneralContact generalContact) {
        dao.update(generalContact);
    }

    @Override
    public GeneralContact get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<GeneralContact> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public void updateGeneralContact(String generalContactFlag, Employee employee, Long employeeId) {
        GeneralContact generalContact = dao.getGeneralContact(employee.getId(),employee.getCompanyId(),employeeId);
        if(Integer.parseInt(generalContactFlag)==1){
            if(generalContact!=null){
                // Refreshing createTime instead of inserting keeps a single record per owner and
                // contact pair.
                generalContact.setCreateTime(System.currentTimeMillis());
                dao.update(generalContact);
            }else{
                GeneralContact generalContacts = new GeneralContact();
                generalContacts.setCompanyId(employee.getCompanyId());
                generalContacts.setCreateTime(System.currentTimeMillis());
                generalContacts.setContactEmployeeId(employee.getId());
                generalContacts.setSelfId(employeeId);
                dao.save(generalContacts);
            }
        }
        if(Integer.parseInt(generalContactFlag)==2){
            if(generalContact!=null){
                dao.del(generalContact.getId());
            }
        }
    }

    @Override
    public List<GeneralContactResponse> getGeneralContactsBySelfId(Long selfId, Long companyId) {
         List<Long> companyIds = new ArrayList<>();


        companyIds = companyInterflowDao.getInterflowCompanyIds(companyId);
        // With no linked companies, the search falls back to the caller's own company. When links
        // exist, the own company is included only if the interflow DAO returns it.
        if(companyIds==null || companyIds.size()==0){
            if(companyIds==null){
                companyIds = new ArrayList<>();
            }
            companyIds.add(companyId);
        }
        return dao.getGeneralContactsBySelfId(selfId,companyIds);
    }

    @Override
    public void removeContact(Long employeeId) {
        dao.removeContact(employeeId);
    }
}
