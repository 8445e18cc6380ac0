/*
 * Manages a company's roles and the menus linked to each role. Role rows go through SysRoleDao and
 * role-to-menu links through RoleMenuDao. Save, update and delete each run in one "eoa"
 * transaction, so a role and its links change together. Update asks
 * IAdminService.queryMenuByAdminId for the menu tree the editing admin can see, and clears this
 * role's links only for those menus before inserting the submitted menu ids.
 */
package com.ralvalor.eoa.admin.service;

import com.ralvalor.eoa.admin.bean.Menu;
import com.ralvalor.eoa.admin.bean.Role;
import com.ralvalor.eoa.admin.bean.RoleMenu;
import com.ralvalor.eoa.admin.dao.AdminRoleDao;
import com.ralvalor.eoa.admin.dao.MenuDao;
import com.ralvalor.eoa.admin.dao.RoleMenuDao;
import com.ralvalor.eoa.admin.dao.SysRoleDao;
import com.ralvalor.eoa.page.Pagination;

import java.util.ArrayList;
import java.util.List;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysRoleServiceImpl implements ISysRoleService {
	
	@Autowired
	private SysRoleDao sysRoleDao;
	
	@Autowired
	private AdminRoleDao adminRoleDao;
	
	@Autowired
	private RoleMenuDao roleMenuDao;
	
	@Autowired
	private MenuDao menuDao;
	
	@Autowired
	private IAdminService service;
	
	/**
	 * description:查询企业内角色列表
	 */
	@Override
	public Pagination list(Long companyId, String search, Integer pageNo, Integer pageSize) {
		Pagination pagination = new Pagination();
		Page page = Page.create(pageNo, pageSize);
		List<Role> list = sysRoleDao.list(companyId,search,page);
		pagination.setList(list);
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	/**
	 * description:验证角色名的唯一性
	 */
	@Override
	public int count(Long companyId, String roleName, Long roleId) {
		return sysRoleDao.count(companyId,roleName,roleId);
	}

	/**
	 * description:保存角色
	 */
	@Override
	public long save(final Role object) {
		// Inserts the role, then one RoleMenu per id in object.getIds(), keyed by the generated
		// role id. That id stays inside the callback, and the method returns the constant 1.
		TransactionTemplate.execute("eoa", new TransactionAction() {
	        @Override
	        public void doInTransaction(TransactionStatus ts) {
	           object.setCreateTime(System.currentTimeMillis());
				long id = sysRoleDao.save(object);
				List<RoleMenu> list = new ArrayList<RoleMenu>();
				for (Long menuId : object.getIds()) {
					RoleMenu roleMenu = new RoleMenu();
					roleMenu.setMenuId(menuId);
					roleMenu.setRoleId(id);
					roleMenu.setCreateTime(System.currentTimeMillis());
					list.add(roleMenu);
				}
				roleMenuDao.saveBatch(list);
	        }
		});

		return 1;
	}

	/**
	 * description:查询公司的菜单
	 */
	@Override
	public List<Menu> query(Long companyId) {
		return menuDao.queryMenuByCompany(companyId);
	}

	/**
	 * description:查询出角色信息
	 * @see com.ralvalor.eoa.admin.service.ISysRoleService#get(java.lang.Long)
	 */
	@Override
	public Role get(Long roleId) {
		return sysRoleDao.get(roleId);
	}

	/**
	 * description:判断角色中菜单是否选中
	 * @see com.ralvalor.eoa.admin.service.ISysRoleService#isChecked(java.lang.Long, java.lang.Long)
	 */
	@Override
	public Boolean isChecked(Long roleId, Long menuId) {
		// True when at least one link row exists for this role and menu pair.
		return roleMenuDao.getByRoleId(roleId,menuId) > 0;
	}

	/**
	 * description:更新角色信息
	 * @see com.ralvalor.eoa.admin.service.ISysRoleService#update(com.ralvalor.eoa.admin.bean.Role, java.lang.Long, java.lang.Long)
	 */
	@Override
	public void update(final Role object, final Long adminId, final Long companyId) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
	        @Override
	        public void doInTransaction(TransactionStatus ts) {
	           object.setModifyTime(System.currentTimeMillis());
				sysRoleDao.update(object);
				// Only links to menus in the admin's tree, both top-level entries and their
				// children, are deleted. Links to other menus survive, and the submitted ids are
				// added on top. A null tree (an ordinary admin with no roles) deletes nothing.
				List<Menu> menuList = service.queryMenuByAdminId(adminId,companyId);
				if(menuList != null && menuList.size() > 0){
					for (Menu menu : menuList) {
						roleMenuDao.del(menu.getId(), object.getId());
						if(menu.getMenus() != null && menu.getMenus().size() > 0 ){
							for(Menu menu1 : menu.getMenus()){
								roleMenuDao.del(menu1.getId(), object.getId());
							}
						}
					}
				}
				List<RoleMenu> list = new ArrayList<RoleMenu>();
				// object.getIds() must be non-null. An empty list leaves the role without links to
				// any menu in the admin's tree.
				for (Long menuId : object.getIds()) {
					RoleMenu roleMenu = new RoleMenu();
					roleMenu.setMenuId(menuId);
					roleMenu.setRoleId(object.getId());
					roleMenu.setCreateTime(System.currentTimeMillis());
					list.add(roleMenu);
				}
				roleMenuDao.saveBatch(list);
	        }
		});

		
	}

	@Override
	public void del(final Long roleId) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
	        @Override
	        public void doInTransaction(TransactionStatus ts) {
	           // Removes the role row and its menu links. The AdminRole rows of accounts holding
	           // this role are not touched here.
	           sysRoleDao.del(roleId);
	           roleMenuDao.del(null, roleId);
	        }
		});

	}

	@Override
	public int getUserByRole(Long roleId) {
		// Counts account-role rows for roleId with no account filter, so a nonzero result means
		// the role is still assigned to someone.
		return adminRoleDao.getByRoleId(null,roleId);
	}

	
}
