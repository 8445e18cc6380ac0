/*
 * Thin service over AppRoleMenuDao: each method passes its argument to the DAO method of the same
 * name and returns the DAO's result unchanged, with no transaction or checks of its own.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppRoleMenu;
import com.ralvalor.eoa.appmenu.dao.AppRoleMenuDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppRoleMenuServiceImpl implements IAppRoleMenuService{
	
    @Autowired
    private AppRoleMenuDao dao;

	public long save(AppRoleMenu object) {
		return dao.save(object);
	}

	public void update(AppRoleMenu object) {
		dao.update(object);
	}

	public AppRoleMenu get(Long id) {
		return dao.get(id);
	}

	public List<AppRoleMenu> list() {
		return dao.list();
	} 

	public void del(Long id) {
		dao.del(id);
	}

}
