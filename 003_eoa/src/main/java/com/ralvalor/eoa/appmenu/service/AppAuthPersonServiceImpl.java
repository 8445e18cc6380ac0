/*
 * Spring service that keeps the list of users allowed to use an app within a company. Replacing
 * that list runs inside a mango transaction on the "eoa" data source, deleting the app's current
 * entries for the admin's company before the new ones are inserted, so both steps belong to one
 * transaction. The other methods pass straight through to AppAuthPersonDao, scoping by the admin's
 * company where an Admin is given.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.appmenu.bean.AppAuthPerson;
import com.ralvalor.eoa.appmenu.dao.AppAuthPersonDao;

import java.util.ArrayList;
import java.util.List;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppAuthPersonServiceImpl implements IAppAuthPersonService{

    @Autowired
    private AppAuthPersonDao appAuthPersonDao;

    @Override
    public void saveAppAuthPersons(final String ids, final Long appId, final Admin admin) {
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                appAuthPersonDao.deleteAppAuthPersons(appId, admin.getCompanyId());
                // ids must be comma-separated numbers with no spaces; an empty string, "3,,5" or
                // "3, 5" makes Long.parseLong throw NumberFormatException, which leaves
                // doInTransaction after the delete but before the insert.
                String [] splits = ids.split(",");
                List<AppAuthPerson> appAuthPersons = new ArrayList<AppAuthPerson>();
                for(String split:splits){
                    AppAuthPerson appAuthPerson = new AppAuthPerson();
                    appAuthPerson.setAppId(appId);
                    appAuthPerson.setAppUserId(Long.parseLong(split));
                    appAuthPerson.setCompanyId(admin.getCompanyId());
                    // Each row reads the clock separately, so rows in one batch, such as the two
                    // built from "1,2", may carry slightly different times.
                    appAuthPerson.setCreateTime(System.currentTimeMillis());
                    appAuthPersons.add(appAuthPerson);
                }
                appAuthPersonDao.saveAppAuthPersons(appAuthPersons);
            }
        });
    }

    @Override
    public void deleteAppAuthPersons(Long appId, Long companyId) {
        appAuthPersonDao.deleteAppAuthPersons(appId, companyId);
    }

    @Override
    public List<Admin> getApplicationUsers(Long appId, Admin admin) {
        // The admin is used only for its company id, so it must not be null.
        return appAuthPersonDao.getApplicationUsers(appId, admin.getCompanyId());
    }
}
