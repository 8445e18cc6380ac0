/*
 * Manages a company's admin accounts. Account rows are read and written through AdminDao, and the
 * links from accounts to menu roles (AdminRoleDao) and to app roles (AdminAppRoleRelDao) are kept
 * in step with them. Every multi-step write runs inside one Mango TransactionTemplate on the "eoa"
 * data source, so an account row and its link rows commit or roll back together. Menu lookup
 * chooses a source by the account's admin flag, then getMenus folds the flat result into a sorted
 * two-level tree. deleteAdmins reads a company's role id lists before its transaction, then clears
 * that company's role, menu and scope data.
 */
package com.ralvalor.eoa.admin.service;

import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.AdminAppRole;
import com.ralvalor.eoa.admin.bean.AdminAppRoleRel;
import com.ralvalor.eoa.admin.bean.AdminRole;
import com.ralvalor.eoa.admin.bean.Menu;
import com.ralvalor.eoa.admin.bean.Role;
import com.ralvalor.eoa.admin.dao.AdminAppRoleDao;
import com.ralvalor.eoa.admin.dao.AdminAppRoleRelDao;
import com.ralvalor.eoa.admin.dao.AdminDao;
import com.ralvalor.eoa.admin.dao.AdminDelDao;
import com.ralvalor.eoa.admin.dao.AdminRoleDao;
import com.ralvalor.eoa.admin.dao.MenuDao;
import com.ralvalor.eoa.admin.dao.SysRoleDao;
import com.ralvalor.eoa.page.Pagination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminServiceImpl implements IAdminService {
	private Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private AdminDao dao;
	
	@Autowired
	private AdminDelDao adminDelDao;
	
	@Autowired
	private MenuDao menuDao;
	
	@Autowired
	private SysRoleDao sysRoleDao;
	
	@Autowired
	private AdminRoleDao adminRoleDao;
	
	@Autowired
	private AdminAppRoleRelDao adminAppRoleRelDao;
	
	@Autowired
	private AdminAppRoleDao adminAppRoleDao;

	
	/**
	 * 根据登录名查询用户密码
	 */
	@Override
	public Admin getPwdByLoginName(String loginName) {
		return dao.getPwdByLoginName(loginName);
	}

	/**
	 * 校验用户输入的原始密码是否正确
	 */
	@Override
	public boolean isPwdEquals(Long adminId, String pwd) {
		// Returns false when no account exists for adminId. Otherwise the result is exact string
		// equality between the stored password and pwd, so pwd must be in the same form as the
		// stored value.
		Admin user = dao.getUser(adminId);
		if (user == null) {
			return false;
		}
		if (user.getPassword().equals(pwd)) {
			return true;
		}
		return false;
	}

	/**
	 * 修改密码
	 */
	@Override
	public void changePwd(Long adminId, String pwd) {
		dao.changePwd(adminId,pwd);
	}

	@Override
	public List<Menu> queryMenuByAdminId(Long adminId, Long companyId) {
		// Accounts whose admin flag is not 1 get the union of their roles' menus. A flag of 1, or
		// an adminId with no account, falls through to every menu of the company.
		Admin admin = dao.getUser(adminId);
		// 如果是普通员工
		if(admin != null && admin.getAdminFlag() != 1){
			List<AdminRole> adminRoleList = adminRoleDao.queryRoleByAdminId(adminId);
			// The HashSet merges a menu reached through several roles using Menu's equals and
			// hashCode. It also loses order, which getMenus restores by sorting.
			Set<Menu> menuList = new HashSet<Menu>();
			List<Menu> resultList = new ArrayList<Menu>();
			if(adminRoleList != null && adminRoleList.size() > 0){
				for (AdminRole adminRole: adminRoleList){
					if(LOG.isDebugEnabled()){
						LOG.debug("根据role查询菜单roleId:{}",adminRole.getRoleId());
					}
					// Role rows without a roleId add no menus and are only logged.
					if(adminRole != null && adminRole.getRoleId() != null){
						menuList.addAll(menuDao.queryMenuByRoleId(adminRole.getRoleId(),companyId));
					}else{
						if(LOG.isDebugEnabled()){
							LOG.debug("根据role查询菜单roleId:{}roleId为空",adminRole.getRoleId());
						}
					}
				}
			}else{
				// An ordinary account with no role rows gets null, not an empty list.
				// SysRoleServiceImpl.update checks for this null.
				return null;
			}
			resultList.addAll(menuList);
			return getMenus(resultList);
		}
		return getMenus(menuDao.queryMenuByCompany(companyId));
	}
	
	
	/**
	 * Menus with parentId 0 become top-level entries, and each one gets as children the menus
	 * whose parentId equals its id. Both levels are sorted by Menu's natural order. Menus deeper
	 * than two levels, or whose parent is absent, are left out: ids 1 (parent 0), 2 (parent 1) and
	 * 3 (parent 2) yield [1 -> [2]].
	 */
	public List<Menu> getMenus(List<Menu> lists){
		List<Menu> parentMenus = new ArrayList<Menu>();
		for (Menu menu : lists) {
			if(menu.getParentId().longValue() == 0){
				parentMenus.add(menu);
			}
		}
		for (Menu menu : parentMenus) {
			List<Menu> childMenus = new ArrayList<Menu>();
			for (Menu childMenu : lists) {
				if(childMenu.getParentId().longValue() == menu.getId().longValue()){
					childMenus.add(childMenu);
				}
			}
			Collections.sort(childMenus);
			// The Menu objects from the input list are mutated in place, so callers holding that
			// list see the children too.
			menu.setMenus(childMenus);
		}
		Collections.sort(parentMenus);
		return parentMenus;
	}

	
	/**
	 * description:分页显示公司的账户信息
	 */
	@Override
	public Pagination list(Long companyId, String search, Integer pageNo, Integer pageSize) {
		Pagination pagination = new Pagination();
		// The Mango page plugin fills the total row count into page while dao.list runs, so
		// getTotal must be read after the query.
		Page page = Page.create(pageNo, pageSize);
		List<Admin> list = dao.list(companyId, search, page);
		pagination.setList(list);
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	@Override
	public List<Role> query(Long companyId) {
		return sysRoleDao.queryRoleByCompany(companyId);
	}
	
	
	/**
	 * description:验证公司内用户登录名是否重复
	 * @see com.ralvalor.eoa.admin.service.IAdminService#countByLoginName(com.ralvalor.eoa.admin.bean.Admin)
	 */
	@Override
	public Boolean countByLoginName(Admin admin) {
		// True when the DAO counts at least one matching account; which fields it matches on is
		// decided by the DAO query.
		return dao.countByLoginName(admin) > 0;
	}

	/**
	 * description:添加公司的管理员
	 */
	@Override
	public void add(final Admin admin, final String password) {
		// New accounts are forced to admin flag 0 and status 1 and stamped with a creation time.
		// The id returned by dao.add keys one AdminRole per id in admin.getIds(), which must be
		// non-null. If the role batch fails, the insert of the account rolls back with it.
		TransactionTemplate.execute("eoa", new TransactionAction() {
	        @Override
	        public void doInTransaction(TransactionStatus ts) {
	           admin.setPassword(password);
	           admin.setAdminFlag(0);
	           admin.setStatus(1);
	           admin.setCreateTime(System.currentTimeMillis());
	           Long adminId = dao.add(admin);
	           List<AdminRole> list=new ArrayList<AdminRole>();
	           for (Long roleId : admin.getIds()) {
	        	   AdminRole adminRole=new AdminRole();
	        	   adminRole.setAccountId(adminId);
	        	   adminRole.setRoleId(roleId);
	        	   adminRole.setCreateTime(System.currentTimeMillis());
	        	   list.add(adminRole);
				}
	           adminRoleDao.saveBatch(list);
	        }
		});
	}

	/**
	 * description:获取用户的基本信息
	 * @see com.ralvalor.eoa.admin.service.IAdminService#get(java.lang.Long)
	 */
	@Override
	public Admin get(Long adminId) {
		return dao.get(adminId);
	}

	/**
	 * description:判断角色是否已经选中
	 * @see com.ralvalor.eoa.admin.service.IAdminService#isChecked(java.lang.Long, java.lang.Long)
	 */
	@Override
	public Boolean isChecked(Long adminId, Long roleId) {
		return adminRoleDao.getByRoleId(adminId,roleId) > 0 ;
	}

	/**
	 * description:更新用户信息
	 * @see com.ralvalor.eoa.admin.service.IAdminService#update(com.ralvalor.eoa.admin.bean.Admin)
	 */
	@Override
	public void update(final Admin admin) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
	        @Override
	        public void doInTransaction(TransactionStatus ts) {
	        	admin.setModifyTime(System.currentTimeMillis());
	           dao.update(admin);
	           // The account's existing role rows are removed first, so the loop below sets its
	           // full role list. An empty getIds() leaves the account with no roles.
	           adminRoleDao.del(null, admin.getId());
	           List<AdminRole> adminRoleList=new ArrayList<AdminRole>();
	           for (Long roleId : admin.getIds()) {
	        	   AdminRole adminRole=new AdminRole();
	        	   adminRole.setRoleId(roleId);
	        	   adminRole.setAccountId(admin.getId());
	        	   adminRole.setCreateTime(System.currentTimeMillis());
	        	   adminRoleList.add(adminRole);
				}
	           adminRoleDao.saveBatch(adminRoleList);
	        }
		});

	}

	/**
	 * description:批量删除用户及其证书和角色关联
	 */
	@Override
	public void delAdmins(final Long[] adminIds) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
	        @Override
	        public void doInTransaction(TransactionStatus ts) {
	        	// For each id, the account, its certificate rows, its role links and its app-role
	        	// links are deleted. All ids share one transaction, so a failure on a later id
	        	// also undoes the earlier ones.
	        	for (int i = 0; i < adminIds.length; i++) {
	        		dao.del(adminIds[i]);
	        		dao.delCert(adminIds[i]);
		            adminRoleDao.del(null, adminIds[i]);
		            adminAppRoleRelDao.del(null, adminIds[i]);
				}
	        }
		});

	}

	/**
	 * description:删除用户及其证书和角色关联
	 * @see com.ralvalor.eoa.admin.service.IAdminService#del(java.lang.Long)
	 */
	@Override
	public void del(final Long adminId) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
	        @Override
	        public void doInTransaction(TransactionStatus ts) {
	        	// Performs the same four deletions as delAdmins for a single account.
	        	dao.del(adminId);
	        	dao.delCert(adminId);
	            adminRoleDao.del(null, adminId);
	            adminAppRoleRelDao.del(null, adminId);
	        }
		});

	}

	
	
	
	@Override
	public void resetPsd(Admin admin) {
		dao.resetPsd(admin);
	}

	@Override
	public void updateStatus(Long adminId, int status) {
		dao.updateStatus(adminId, status);
	}

	
	
	@Override
	public List<Admin> getApplicationUsers(Long appId, Admin admin) {
		// Only the company id of admin is used, so admin must be non-null.
		return dao.getApplicationUsers(appId,admin.getCompanyId());
	}

	@Override
	public List<Admin> getAdminList(String search, Long companyId) {
		return dao.serchAdmins(search,companyId);
	}

	@Override
	public void addAdmin(final Admin admin, final String password) {
		// Unlike add, this links the new account to exactly one menu role (getMenuRoleId) and one
		// app role (getAppRoleId), in the same transaction as the insert.
		TransactionTemplate.execute("eoa", new TransactionAction() {
	        @Override
	        public void doInTransaction(TransactionStatus ts) {
	        	admin.setPassword(password);
	        	admin.setAdminFlag(0);
	        	admin.setStatus(1);
	        	admin.setCreateTime(System.currentTimeMillis());
	           Long adminId = dao.add(admin);
	           AdminRole adminRole=new AdminRole();
	           adminRole.setAccountId(adminId);
	         	adminRole.setRoleId(admin.getMenuRoleId());
	         	adminRole.setCreateTime(System.currentTimeMillis());
	         	adminRoleDao.save(adminRole);
	         	
	         	AdminAppRoleRel adminAppRoleRel =new AdminAppRoleRel();
	         	adminAppRoleRel.setAdminId(adminId);
	         	adminAppRoleRel.setAdminAppRoleId(admin.getAppRoleId());
	         	adminAppRoleRel.setCreateTime(System.currentTimeMillis());
	         	adminAppRoleRelDao.save(adminAppRoleRel);
	        }
		});
	}

	@Override
	public List<AdminAppRole> getAdminAppRoles(Long companyId) {
		return adminAppRoleDao.listPage(null,null, companyId);
	}

	@Override
	public Boolean isCheckedAdminAppRole(Long adminId, Long adminAppRoleId) {
		return adminAppRoleRelDao.getByAdminAppRoleId(adminId, adminAppRoleId)>0;
	}

	@Override
	public void updateAdmin(final Admin admin) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
	        @Override
	        public void doInTransaction(TransactionStatus ts) {
	        	admin.setModifyTime(System.currentTimeMillis());
	           dao.update(admin);
	           // Both link kinds are deleted and recreated, so each call replaces the account's
	           // links with the single menu role and app role carried on admin.
	           adminRoleDao.del(null, admin.getId());
	           AdminRole adminRole=new AdminRole();
	         	adminRole.setRoleId(admin.getMenuRoleId());
	         	adminRole.setAccountId(admin.getId());
	         	adminRole.setCreateTime(System.currentTimeMillis());
	         	adminRoleDao.save(adminRole);
	         	adminAppRoleRelDao.del(null, admin.getId());
	         	AdminAppRoleRel adminAppRoleRel =new AdminAppRoleRel();
	         	adminAppRoleRel.setAdminId(admin.getId());
	         	adminAppRoleRel.setAdminAppRoleId(admin.getAppRoleId());
	         	adminAppRoleRel.setCreateTime(System.currentTimeMillis());
	         	adminAppRoleRelDao.save(adminAppRoleRel);
	        }
		});
	}

	@Override
	public List<Admin> getAdmins(Long[] ids) {
		return dao.getAdmins(ids);
	}

	@Override
	public void resetPsds(List<Admin> admins) {
		dao.resetPsds(admins);
	}

	@Override
	public Pagination adminList(Long companyId, String search, Integer pageNo, Integer pageSize) {
		Pagination pagination = new Pagination();
		Page page = Page.create(pageNo, pageSize);
		// Follows the same paging pattern as list, but uses the dao.adminList query.
		List<Admin> list = dao.adminList(companyId, search, page);
		pagination.setList(list);
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	@Override
	public void deleteAdmins(final Long companyId) {

		// The app-role and role id lists are read before the transaction opens, reflecting the
		// company's state at call time.
		final List<Long> adminAppRoleIds = adminDelDao.getAdminAppRolesByCompanyId(companyId);
		final List<Long> roleIds = adminDelDao.getRoleIdsByCompany(companyId);

		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				// Rows keyed by the prefetched id lists can still be deleted after their parent
				// rows are gone, as with app-role menus after the app roles. Every other delete is
				// keyed by companyId.
				adminDelDao.deleteAdminAppRoleRel(adminAppRoleIds);
				adminDelDao.deleteAdminAppRoleByCompanyId(companyId);

				adminDelDao.deleteAdminAppRoleMenu(adminAppRoleIds);
				adminDelDao.deleteAdminRole(roleIds);
				adminDelDao.deleteRoleMenu(roleIds);
				adminDelDao.deleteRole(companyId);

				adminDelDao.deleteCompanyMenu(companyId);
				adminDelDao.deleteAppCompanyMenu(companyId);
				adminDelDao.deleteAppMenu(companyId);
				adminDelDao.deleteAppVisibleScope(companyId);
				adminDelDao.deleteCompanyContactField(companyId);
			}
		});
	}
}
