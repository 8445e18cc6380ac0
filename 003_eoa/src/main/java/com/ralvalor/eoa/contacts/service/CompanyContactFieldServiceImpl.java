/*
 * Builds a company's contact-field settings by merging the global field dictionary with the
 * company's own per-field rows, and replaces all of those rows when the company saves new
 * settings. The single-record methods pass straight through to the company field DAO.
 * getContactField reads both DAOs, and saveContacts writes through the company DAO inside one
 * transaction. The dictionary DAO is only read here.
 */
package com.ralvalor.eoa.contacts.service;

import com.ralvalor.eoa.contacts.bean.CompanyContactField;
import com.ralvalor.eoa.contacts.bean.ContactFieldDict;
import com.ralvalor.eoa.contacts.bean.ContactRequest;
import com.ralvalor.eoa.contacts.bean.ContactResult;
import com.ralvalor.eoa.contacts.bean.PropertyOrder;
import com.ralvalor.eoa.contacts.dao.ICompanyContactFieldDao;
import com.ralvalor.eoa.contacts.dao.IContactFieldDictDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CompanyContactFieldServiceImpl implements ICompanyContactFieldService {
    @Autowired
    private ICompanyContactFieldDao dao;
    @Autowired
    private IContactFieldDictDao contactFieldDictDao;

    @Override
    public long save(CompanyContactField companyContactField) {
        return dao.save(companyContactField);
    }

    @Override
    public void save(List<CompanyContactField> companyContactFields) {
        dao.save(companyContactFields);
    }

    @Override
    public void update(CompanyContactField companyContactField) {
        dao.update(companyContactField);
    }

    @Override
    public CompanyContactField get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<CompanyContactField> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * Returns two lists under the keys "defaultList" and "noDefaultList". Each dictionary entry
     * with fixedFlag 1 goes to defaultList, checked and with the dictionary sort. Entries with
     * fixedFlag 0, and fixedFlag 1 entries other than "avatarUrl", go to noDefaultList, where a
     * company row with the same dicId can override sort and checked. Example: a fixedFlag 1
     * "mobile" entry lands in both lists, a fixedFlag 1 "avatarUrl" entry only in defaultList, and
     * an entry with any other flag in neither.
     */
    @Override
    public Map<String, Object> getContactField(Long companyId) {
        List<ContactFieldDict> list = contactFieldDictDao.list();
        List<CompanyContactField> companyContactFieldList = dao.queryByCompanyId(companyId);
        List<ContactResult> defaultList = new ArrayList<>();
        List<ContactResult> noDefaultList = new ArrayList<ContactResult>();

        for (ContactFieldDict contactFieldDict : list) {
            if (contactFieldDict.getFixedFlag() == 0 || (contactFieldDict.getFixedFlag() == 1&& !contactFieldDict.getKey().equals("avatarUrl")) ) {
                ContactResult contactResult = new ContactResult();
                contactResult.setDicId(contactFieldDict.getId());
                contactResult.setKey(contactFieldDict.getKey());
                contactResult.setValue(contactFieldDict.getValue());
                contactResult.setSort(contactFieldDict.getSort());
                // Stays unchecked unless the scan below finds a matching company row with status
                // 1.
                contactResult.setChecked(false);
                if(companyContactFieldList.size()>0){
                    // The scan never stops early, so when several rows share this dicId the last
                    // one with status 0 or 1 decides sort and checked. Rows with any other status
                    // leave the dictionary defaults.
                    for (CompanyContactField companyContactField : companyContactFieldList) {
                        if(companyContactField.getDicId()==contactFieldDict.getId() && companyContactField.getStatus()==1){
                            contactResult.setSort(companyContactField.getSort());
                            contactResult.setChecked(true);
                            continue;
                        }else if(companyContactField.getDicId()==contactFieldDict.getId() && companyContactField.getStatus()==0){
                            contactResult.setSort(companyContactField.getSort());
                            contactResult.setChecked(false);
                            continue;
                        }
                    }
                }
                noDefaultList.add(contactResult);
            }
            if(contactFieldDict.getFixedFlag() == 1){
                ContactResult contactResult = new ContactResult();
                contactResult.setDicId(contactFieldDict.getId());
                contactResult.setKey(contactFieldDict.getKey());
                contactResult.setValue(contactFieldDict.getValue());
                contactResult.setSort(contactFieldDict.getSort());
                contactResult.setChecked(true);
                defaultList.add(contactResult);
            }
        }
        Map<String,Object> resultMap = new HashMap<>();
        resultMap.put("defaultList",defaultList);
        resultMap.put("noDefaultList",noDefaultList);

        return resultMap;
    }

    @Override
    public void saveContacts(List<ContactRequest> contacts, final Long companyId) {
        final List<CompanyContactField> saveList = new ArrayList<CompanyContactField>();
        for (ContactRequest contactRequest : contacts) {
            CompanyContactField companyContactField = new CompanyContactField();
            companyContactField.setDicId(contactRequest.getDicId());
            companyContactField.setCompanyId(companyId);
            companyContactField.setStatus(contactRequest.getStatus());
            companyContactField.setSort(contactRequest.getSort());
            saveList.add(companyContactField);
        }

        // The delete and the insert run in one transaction on the "eoa" data source, so they
        // commit together rather than leaving the company half updated.
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {
             dao.delByCompanyId(companyId);
             dao.save(saveList);
            }
        });
    }

    @Override
    public Map<String, Object> getEmployeePropertyOrders(Long companyId) {
        Map<String,Object> result= new HashMap<>();
        List<PropertyOrder> propertyOrderList = new ArrayList<PropertyOrder>();
        propertyOrderList= dao.getEmployeePropertyOrders(companyId);
        result.put("propertyOrder",propertyOrderList);
        return result;
    }
}
