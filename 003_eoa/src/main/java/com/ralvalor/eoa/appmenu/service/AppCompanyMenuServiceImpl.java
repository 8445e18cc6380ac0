/*
 * Spring service that reads and updates per-company app menu records by passing each call to
 * AppCompanyMenuDao. The only logic of its own is the disabled check, which turns the dao's
 * numeric result into a yes-or-no answer.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppCompanyMenu;
import com.ralvalor.eoa.appmenu.dao.AppCompanyMenuDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppCompanyMenuServiceImpl implements IAppCompanyMenuService {

    @Autowired
    private AppCompanyMenuDao appCompanyMenuDao;

    @Override
    public void updateCompanyAppMenu(AppCompanyMenu appCompanyMenu) {
        appCompanyMenuDao.updateAppCompanyMenu(appCompanyMenu);
    }

    @Override
    public List<AppCompanyMenu> getAppByCompanyId(Long companyId) {
        return appCompanyMenuDao.getAppByCompanyId(companyId);
    }

    @Override
    public List<AppCompanyMenu> getAppByRoleId(Long roleId) {
        return appCompanyMenuDao.getAppByRoleId(roleId);
    }

    @Override
    public AppCompanyMenu get(Long menuId, Long companyId) {
        return appCompanyMenuDao.get(menuId, companyId);
    }

    @Override
    public Boolean isDisable(Long menuId, Long companyId) {
        // Any result above zero, such as 1 or 2, gives true; 0 or a negative number gives false.
        return appCompanyMenuDao.isAppDisbale(menuId, companyId) > 0;
    }

}
