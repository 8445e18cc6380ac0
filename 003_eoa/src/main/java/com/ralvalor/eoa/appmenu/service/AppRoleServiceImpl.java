/*
 * Manages app roles and the link rows that tie each role to menus. The writes in save, update and
 * del each run inside a TransactionTemplate on "eoa", so a role row and its links change together.
 * The reads go straight to the role DAO, except listPage, which also attaches each role's menus.
 * Save and update turn the role's getIds list into one AppRoleMenu per menu id.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppRole;
import com.ralvalor.eoa.appmenu.bean.AppRoleMenu;
import com.ralvalor.eoa.appmenu.dao.AppMenuDao;
import com.ralvalor.eoa.appmenu.dao.AppRoleDao;
import com.ralvalor.eoa.appmenu.dao.AppRoleMenuDao;
import com.ralvalor.eoa.appmenu.dao.IUserAppRoleDao;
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
public class AppRoleServiceImpl implements IAppRoleService {

	@Autowired
	private AppRoleDao dao;
	@Autowired
	private AppMenuDao appMenuDao;
	@Autowired
	private AppRoleMenuDao appRoleMenuDao;
	@Autowired
	private IUserAppRoleDao userAppRoleDao;

	@Override
	public long save(AppRole object) {
		
		
		
		TransactionTemplate.execute("eoa", new TransactionAction() {
			public void doInTransaction(TransactionStatus transactionStatus) {
			    
			    object.setCreateTime(System.currentTimeMillis());
			    // The generated role id from this insert is what every link row below points to,
			    // so the insert must come first.
			    long id = dao.save(object);
			    List<AppRoleMenu> list = new ArrayList<>();
			    for(Long menuId:object.getIds()){
			        AppRoleMenu appRoleMenu = new AppRoleMenu();
			        appRoleMenu.setMenuId(menuId);
			        appRoleMenu.setRoleId(id);
			        list.add(appRoleMenu);
                }	
			    // All links go in one batch; e.g. ids [4, 7] with new role id 12 gives link rows
			    // (12,4) and (12,7).
			    appRoleMenuDao.saveBatch(list);
			}
		});
		return 1;
	}

	@Override
	public void update(AppRole object) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
            public void doInTransaction(TransactionStatus transactionStatus) {			
        		dao.update(object);
        		// Update replaces rather than merges links: all existing links for the role are
        		// deleted before getIds is reinserted, so a menu left out of the list loses its
        		// link.
        		appRoleMenuDao.del(object.getId());
        		List<AppRoleMenu> list = new ArrayList<>();
        		for(Long menuId:object.getIds()){
        			AppRoleMenu appRoleMenu = new AppRoleMenu();
        			appRoleMenu.setMenuId(menuId);
        			appRoleMenu.setRoleId(object.getId());
        			list.add(appRoleMenu);
        		}	
        		appRoleMenuDao.saveBatch(list);
            }
        });
		
	}

	@Override
	public AppRole get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<AppRole> list(Long companyId) {
		return dao.list(companyId);
	}

	@Override
	public Pagination listPage(String search, int pageNo, int pageSize, Long companyId) {
	    Pagination pagination = new Pagination();
		Page page = Page.create(pageNo, pageSize);
		List<AppRole> list = dao.listPage(search, page, companyId);
		if(list.size()>0){
			// Each role costs one extra menu query, so a page of 20 roles issues 21 queries.
			for(AppRole appRole :list){
				appRole.setAppMenu(appMenuDao.listByRoleId(appRole.getId()));
			}
		}
		pagination.setList(list);
        // The total is read from page only after listPage has run, because the paged query is what
        // fills it in.
        pagination.setTotal(page.getTotal());
        return pagination;
	}

	@Override
	public void del(Long id) {
	    // User links and menu links are deleted before the role row, and all three deletes share
	    // one transaction.
	    TransactionTemplate.execute("eoa", new TransactionAction() {
            public void doInTransaction(TransactionStatus transactionStatus) {
                //删除与角色关联的用户
                userAppRoleDao.delByRoleId(id);
                //删除角色关联的菜单
                appRoleMenuDao.del(id);
                dao.del(id);
            }
        });
	}

	@Override
	public int count(Long companyId, String roleName, Long roleId) {
		return dao.count(companyId, roleName, roleId);
	}

	@Override
	public AppRole getByCompanyId(Long companyId) {
		return dao.getByCompanyId(companyId);
	}

}
