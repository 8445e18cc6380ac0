/*
 * Links users to app roles through the user-role DAO, with most methods passing straight through.
 * permission is the one composite operation. It replaces a user's whole role set inside an "eoa"
 * transaction by deleting every existing link and then batch-saving the new ones.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.UserAppRole;
import com.ralvalor.eoa.appmenu.dao.IUserAppRoleDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserAppRoleServiceImpl implements IUserAppRoleService {

	@Autowired
	private IUserAppRoleDao dao;
	
	@Override
	public long save(UserAppRole object) {
		return dao.save(object);
	}

	@Override
	public void save(List<UserAppRole> object) {
		dao.save(object);
	}

	@Override
	public void update(UserAppRole object) {
		dao.update(object);
	}

	@Override
	public UserAppRole get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<UserAppRole> list(Long userId) {
		return dao.list(userId);
	}

	@Override
	public void delByUserId(Long userId) {
		dao.delByUserId(userId);
	}

	@Override
	public void permission(final Long userId, final Long[] ids) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus transactionStatus) {
				// Clearing first makes the call a full replacement, so roles missing from ids are
				// removed rather than kept.
				delByUserId(userId);
				// ArrayUtils.isEmpty is true for both null and a zero-length array, so either one
				// leaves the user with no roles.
				if (!ArrayUtils.isEmpty(ids)) {
					List<UserAppRole> userAppRoles = new ArrayList<UserAppRole>();
					// One row is built per array element, with no de-duplication; e.g. ids {3, 5}
					// for user 9 saves (9,3) and (9,5).
					for (Long roleId : ids) {
						UserAppRole userAppRole = new UserAppRole();
						userAppRole.setUserId(userId);
						userAppRole.setRoleId(roleId);
						userAppRoles.add(userAppRole);
					}
					save(userAppRoles);
				}
			}
		});
	}
}
