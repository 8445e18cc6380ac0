/*
 * Spring service that reports how many admins hold an app role by handing the role id to
 * AdminAppRoleRelDao.
 */
package com.ralvalor.eoa.admin.service;

import com.ralvalor.eoa.admin.dao.AdminAppRoleRelDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminAppRoleRelServiceImpl implements IAdminAppRoleRelService {

	@Autowired
	private AdminAppRoleRelDao dao;

	/**
	 * 分配了该应用角色的管理员数
	 */
	@Override
	public int getCountByRoleId(Long roleId) {
		return dao.countByRoleId(roleId);
	}
}
