/*
 * Pages, name-checks, creates, edits and deletes app roles. Each write runs in one transaction on
 * the eoa data source. An edit replaces the app links wholesale: it deletes all links of the role,
 * then inserts the current id list.
 */
package com.ralvalor.eoa.admin.service;

import com.ralvalor.eoa.admin.bean.AdminAppRole;
import com.ralvalor.eoa.admin.dao.AdminAppRoleDao;
import com.ralvalor.eoa.admin.dao.AdminAppRoleMenuDao;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * App roles of the admin console: a role names the apps (getIds) that the admins holding it
 * manage. The role row and its app links change together.
 */
@Service
public class AdminAppRoleServiceImpl implements IAdminAppRoleService {

	@Autowired
	private AdminAppRoleDao dao;

	@Autowired
	private AdminAppRoleMenuDao adminAppRoleMenuDao;

	@Override
	public Pagination listPage(String name, int pageNum, int pageSize, Long companyId) {
		Pagination pagination = new Pagination();
		Page page = Page.create(pageNum, pageSize);
		List<AdminAppRole> list = dao.listPage(name, page, companyId);
		pagination.setList(list);
		// The total is read only after dao.listPage has run with this page, which is where paging
		// is applied.
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	@Override
	public int count(Long companyId, String name, Long id) {
		return dao.count(companyId, name, id);
	}

	@Override
	public long save(final AdminAppRole adminAppRole) {
		// The action sets the generated id on the passed bean, which is why the parameter is final
		// and the id is read back after execute returns.
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus ts) {
				long now = System.currentTimeMillis();
				// The id must be set before saveMenus, which writes it into each link row; both
				// rows share the same timestamp now.
				adminAppRole.setId(dao.save(adminAppRole, now));
				saveMenus(adminAppRole, now);
			}
		});
		return adminAppRole.getId();
	}

	@Override
	public void update(final AdminAppRole adminAppRole) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus ts) {
				long now = System.currentTimeMillis();
				dao.update(adminAppRole, now);
				// Clearing the old links first lets the new list be inserted as is; a null id list
				// leaves the role with no apps.
				adminAppRoleMenuDao.delByRoleId(adminAppRole.getId());
				saveMenus(adminAppRole, now);
			}
		});
	}

	private void saveMenus(AdminAppRole adminAppRole, long now) {
		// A null list writes no links; otherwise one link row is saved per element, in list order.
		if (adminAppRole.getIds() != null) {
			for (Long menuId : adminAppRole.getIds()) {
				adminAppRoleMenuDao.save(adminAppRole.getId(), menuId, now);
			}
		}
	}

	@Override
	public void del(final Long id) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus ts) {
				// Role row and links go in one transaction, so a failure in either leaves both in
				// place.
				dao.del(id);
				adminAppRoleMenuDao.delByRoleId(id);
			}
		});
	}

	@Override
	public AdminAppRole get(Long id) {
		return dao.get(id);
	}

	@Override
	public AdminAppRole getByAdminId(Long adminId) {
		return dao.getByAdminId(adminId);
	}
}
