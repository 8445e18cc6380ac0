/*
 * Manages application menu entries and each company's view of them. Writes happen inside "eoa"
 * transactions. A saved app gets a DES-derived application id, a per-company menu row holding
 * revised name, icon, sort and small icon, and a set of visible-scope rows. The read methods pick
 * a DAO query by role, admin or company and then adjust each result in memory. They set origin 1
 * for apps with no companyId and 2 for company-owned apps, prefix the icon with the configured
 * base URL, and pull a file id out of the icon path. Most other methods pass straight through to a
 * DAO.
 */
package com.ralvalor.eoa.appmenu.service;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.dao.AdminAppRoleMenuDao;
import com.ralvalor.eoa.appmenu.bean.AppCompanyMenu;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.bean.AppVisibleScope;
import com.ralvalor.eoa.appmenu.dao.AppAuthPersonDao;
import com.ralvalor.eoa.appmenu.dao.AppCompanyMenuDao;
import com.ralvalor.eoa.appmenu.dao.AppMenuDao;
import com.ralvalor.eoa.appmenu.dao.AppVisibleScopeDao;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.DESCoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
@Repository("appMenuServiceImpl") 
public class AppMenuServiceImpl  implements IAppMenuService{
	
	/**
	 * Debug logs are wrapped in isDebugEnabled checks, so JSON.toJSON only serializes the object
	 * when debug output is on.
	 */
	private Logger LOG = LoggerFactory.getLogger(getClass());
	
    @Autowired
    private AppMenuDao dao;
    
    @Autowired
    private AppCompanyMenuDao appCompanyMenuDao;
    
    @Autowired
    private AppAuthPersonDao appAuthPersonDao;
    
    @Autowired
    private AppVisibleScopeDao appVisibleScopeDao;
    
    /**
     * Used only by delCompanyApp, to remove admin role links when a company app is deleted.
     */
    @Autowired
    private AdminAppRoleMenuDao adminAppRoleMenuDao;

	public String echo(String echo) {
		return echo;
	}

	/**
	 * Runs as one transaction with four steps: insert the app, write back its derived application
	 * id, create the company menu row, and store the visible scopes. Returns the id generated by
	 * the insert.
	 */
	public long save(final AppMenu object) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
			public void doInTransaction(TransactionStatus transactionStatus) {
				// The insert has to come first, because the application id below is derived from
				// the generated id.
				long save = dao.save(object);
				String applicationId = "";
				try {
					// The DES helper's checked exception is rethrown unchecked, so it propagates
					// out of the transaction action.
					applicationId = DESCoder.encryptReturnStr(save+"", object.getCompanyId()+"");
				} catch (Exception e) {
					throw new RuntimeException("保存应用出错");
				}
				object.setId(save);
				object.setApplicationId(applicationId);
				if(LOG.isDebugEnabled()){
					LOG.debug("开始更新应用信息:{}",JSON.toJSON(object));
				}
				// A second write is needed because the application id only exists after the
				// insert.
				dao.update(object);
				if(LOG.isDebugEnabled()){
					LOG.debug("更新应用信息成功");
				}
				AppCompanyMenu appCompanyMenu = new AppCompanyMenu();
				appCompanyMenu.setCompanyId(object.getCompanyId());//所属机构id
				appCompanyMenu.setMenuId(save);//appmenu_id
				// A new company menu row starts open (status 1) and copies the app's own name,
				// icon, sort and small icon as its revised values.
				appCompanyMenu.setStatus(1); //默认打开(1:打开)
				appCompanyMenu.setRevisedIcon(object.getIcon());//修改后的icon,修改适用本机构的icon(默认是应用的icon)
				appCompanyMenu.setRevisedName(object.getName());//修改后的name
				appCompanyMenu.setRevisedSort(object.getSort());//修改后的sort
				appCompanyMenu.setRevisedSmallIcon(object.getSmallIcon());// 修改后的小图标
				appCompanyMenu.setOperatorTime(object.getCreateTime());//操作时间
				appCompanyMenuDao.save(appCompanyMenu);
				// Runs after setId above, because each scope row takes appMenu.getId().
				saveAppVisibleScope(object);
			}
		});
		return object.getId();
	}

	/**
	 * 根据登录名称判断是否存在  
	 */
	public boolean countByLoginName(String name,Long companyId,Integer clientType,Long appId) {
		return dao.countByLoginName(name, companyId, clientType, appId) > 0 ;
	}

	/**
	 * Recomputes the application id and then syncs the company's revised fields. It creates the
	 * company row if the company has none yet. Finally it replaces the visible scopes.
	 */
	public void update(final AppMenu object) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
			public void doInTransaction(TransactionStatus transactionStatus) {
				String applicationId = "";
				try {
					applicationId = DESCoder.encryptReturnStr(object.getId()+"", object.getCompanyId()+"");
				} catch (Exception e) {
					throw new RuntimeException("保存应用出错");
				}
				object.setApplicationId(applicationId);
				if(LOG.isDebugEnabled()){
					LOG.debug("开始更新应用信息:{}",JSON.toJSON(object));
				}
				// Only company-owned apps (origin 2) have their app menu row rewritten. For system
				// apps, only the per-company revised values below change.
				if(object.getOrigin() == 2) {
				dao.update(object);
				}
				if(LOG.isDebugEnabled()){
					LOG.debug("更新应用信息成功");
				}
				if(LOG.isDebugEnabled()) {
					LOG.debug("开始查询应用信息appId:{},companyId:{}",object.getId(),object.getCompanyId());
				}
				AppCompanyMenu appCompanyMenu = appCompanyMenuDao.getByMenuIdAndCompanyId(object.getId(), object.getCompanyId());
				if(LOG.isDebugEnabled()) {
					LOG.debug("查询应用信息:{}",appCompanyMenu!=null?JSON.toJSON(appCompanyMenu):null);
				}
				if(appCompanyMenu == null) {//企业之前没有保存过该应用
					appCompanyMenu = new AppCompanyMenu();
					appCompanyMenu.setCompanyId(object.getCompanyId());//所属机构id
					appCompanyMenu.setMenuId(object.getId());//appmenu_id
					appCompanyMenu.setRevisedIcon(object.getIcon());//修改后的icon,修改适用本机构的icon(默认是应用的icon)
					appCompanyMenu.setRevisedName(object.getName());//修改后的name
					appCompanyMenu.setRevisedSort(object.getSort());//修改后的sort
					appCompanyMenu.setRevisedSmallIcon(object.getSmallIcon());
					// A new row here is stamped with the current time, whereas save uses the app's
					// createTime. Status is left unset here, unlike in save.
					appCompanyMenu.setOperatorTime(System.currentTimeMillis());//操作时间
					appCompanyMenuDao.save(appCompanyMenu);
					if(LOG.isDebugEnabled()) {
						LOG.debug("开始保存企业应用信息:{}",appCompanyMenu);
					}
				}else {//该应用在之前保存过
					appCompanyMenu.setRevisedIcon(object.getIcon());//修改后的icon
					appCompanyMenu.setRevisedName(object.getName());//修改后的name
					appCompanyMenu.setRevisedSort(object.getSort());//修改后的sort
					appCompanyMenu.setRevisedSmallIcon(object.getSmallIcon());
					appCompanyMenuDao.updateAppCompanyMenu(appCompanyMenu);
					if(LOG.isDebugEnabled()) {
						LOG.debug("开始更新企业应用信息:{}",appCompanyMenu);
					}
				}
				// Existing scopes for this app and company are deleted first, so calling update
				// again replaces the scope set instead of adding duplicates.
				appVisibleScopeDao.del(object.getId(), object.getCompanyId());
				saveAppVisibleScope(object);
			}
		});
	}
	
	
	/**
	 * Keys in the result: systemSize, pkgSize, nativeSize, H5Size and apkSize (appsCount with kind
	 * 1, 2 or 3), plus clientType1 to clientType3. A null adminId counts the whole company; a
	 * non-null one uses the admin-scoped DAO overloads.
	 */
	@Override
	public Map<String, Object> count(Long companyId,int type, Long adminId) {

		Map<String, Object> map = new HashMap<>();
		if(adminId==null){

			map.put("systemSize", dao.systemCount(companyId));
			map.put("pkgSize", dao.thirdCount(companyId));
			map.put("nativeSize", dao.appsCount(companyId,1));
			map.put("H5Size", dao.appsCount(companyId,2));
			map.put("apkSize", dao.appsCount(companyId,3));
			for(int clientType:new int[]{1,2,3})
				map.put("clientType"+clientType,dao.countByClientType(companyId,clientType));
		}else{
			map.put("systemSize", dao.systemCount(companyId,adminId));
			map.put("pkgSize", dao.thirdCount(companyId,adminId));
			map.put("nativeSize", dao.appsCount(companyId,1,adminId));
			map.put("H5Size", dao.appsCount(companyId,2,adminId));
			map.put("apkSize", dao.appsCount(companyId,3,adminId));
			for(int clientType:new int[]{1,2,3})
				map.put("clientType"+clientType,dao.countByClientType(companyId,clientType,adminId));
		}
		
		return map;
	}

	@Override
	public void updateDeleteFlag(Long id) {
		dao.updateDeleteFlag(id);
	}
	/**
	 * Sets the open status of the company's menu row and stamps the current time as operator time.
	 */
	@Override
	public void updateStatus(int status,Long id,Long companyId){
		appCompanyMenuDao.updateStatus(status,System.currentTimeMillis(),id,companyId);
	}

	public AppMenu get(Long id) {
		return dao.get(id);
	}

	public List<AppMenu> list(Long companyId) {
		return dao.list(companyId);
	}

	/**
	 * Returns one page of apps that match the filters. The total is read from the Page object
	 * after the list query has run with it.
	 */
	public Pagination listPage(String name, Integer nativeType,
			Integer h5Type, Integer apkType, Integer systemApp,
			Integer thirdApp, Integer pageSize, Integer pageNo,
			String[] clientType, Long companyId) {
		Pagination pagination = new Pagination();
		Page page = Page.create(pageNo, pageSize);
		List<AppMenu> list = dao.list(name, nativeType, h5Type, apkType, systemApp, 
				thirdApp, page, clientType, companyId);
		// Origin is derived, not stored. For example, companyId 7 gives 2 (company app), and a
		// null companyId gives 1 (system app).
		for(AppMenu appMenu:list){
			if(appMenu.getCompanyId()!=null){
				appMenu.setOrigin(2);
			}else{
				appMenu.setOrigin(1);
			}
		}
		pagination.setList(list);
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	public void del(Long id) {
		dao.del(id);
	}

	public List<AppMenu> list(Long userId, Long companyId, Integer deviceType) {
		return dao.list(userId, companyId, deviceType);
	}

	public List<AppMenu> listByRoleId(Long roleId) {
		return dao.listByRoleId(roleId);
	}
	public AppCompanyMenu getByMenuIdAndCompanyId(Long menuId,Long companyId) {
		return appCompanyMenuDao.getByMenuIdAndCompanyId(menuId, companyId);
	}

	public List<AppMenu> listBy(Long appId, Long companyId, String sn, Integer clientType) {
		return dao.listBy(appId, companyId, sn, clientType);
	}
	
	public List<AppMenu> listByUser(Long userId, Long companyId, String sn, Long appId, Integer clientType) {
		return dao.listByUser(userId, companyId, sn, appId, clientType);
	}
	@Override
	public AppMenu getCompanyAppMenu(Long companyId, Long menuId) {
		
		return dao.getCompanyAppMenu(companyId, menuId);
	}

	/**
	 * Same paging and origin tagging as listPage, but the query is restricted to apps visible to
	 * adminId.
	 */
	@Override
	public Pagination getAuthAppList(String name, Integer nativeType,
			Integer h5Type, Integer apkType, Integer issystem,
			Integer isnotsystem, int pageSize, int pageNo, String[] clientType,Long companyId,Long adminId) {
		Pagination pagination = new Pagination();
		Page page = Page.create(pageNo, pageSize);
		List<AppMenu> list = dao.getAuthAppList(name, nativeType, h5Type, apkType, issystem, 
				isnotsystem, page, clientType,companyId,adminId);
		for(AppMenu appMenu:list){
			if(appMenu.getCompanyId()!=null){
				appMenu.setOrigin(2);
			}else{
				appMenu.setOrigin(1);
			}
		}
		pagination.setList(list);
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	/**
	 * Finds every app in the company that has the same display name as the given app, keeping only
	 * those of the same kind. A system app matches only system apps, and a company app matches
	 * only company apps. Returns null when the app is not found.
	 */
	@Override
	public List<AppMenu> getCompanyAppMenus(Long companyId, Long appId){
		
		
		AppMenu am = dao.getCompanyAppMenu(companyId, appId);
		boolean isSystem = false;
		if(am!=null) {
			if(am.getCompanyId()==null) {
				isSystem = true;
			}
			List<AppMenu> list = new ArrayList<AppMenu>();
			List<AppMenu> listSysMenu = new ArrayList<AppMenu>();
			List<AppMenu> listThirdMenu = new ArrayList<AppMenu>();
			// The revised name is used when one is set. Otherwise the original name is used.
			if(StringUtils.isEmpty(am.getRevisedName())) {
				list = dao.getCompanyAppMenus(companyId,am.getName(),null);
				if(list.isEmpty()) {
					LOG.error("根据应用未修改的名称{}，查询应用为空",am.getName());
				}
			}else {
				list = dao.getCompanyAppMenus(companyId,am.getRevisedName(),null);
				if(list.isEmpty()) {
					LOG.error("根据应用修改后的名称{}，查询应用为空",am.getRevisedName());
				}
			}
			// For a company app, isSystem is false, so only entries with a companyId are
			// collected.
			for (AppMenu amp : list) {
				if(isSystem&&amp.getCompanyId()==null) {
					listSysMenu.add(amp);
				}else if(amp.getCompanyId()!=null) {
					listThirdMenu.add(amp);
				}
			}
			if(isSystem) {
				return listSysMenu;
			}else {
				return listThirdMenu;
			}
		}
		return null;
	}
	/**
	 * In one transaction, removes the company link and the app row, then the app's authorized
	 * persons for this company.
	 */
	@Override
	public void deleteCompanyApp(final Long menuId,final Long companyId) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				appCompanyMenuDao.deleteCompanyApp(menuId, companyId);
				dao.del(menuId);
				appAuthPersonDao.deleteAppAuthPersons(menuId, companyId);
			}
		});
	}

	@Override
	public boolean countByAppName(String name, Long companyId,
			Integer clientType, Long appId) {
		return dao.countByAppName(name, companyId, clientType, appId)>0;
	}

	@Override
	public List<AppMenu> listByAdminRoleId(Long roleId) {
		return dao.listByAdminRoleId(roleId);
	}

	@Override
	public List<AppMenu> list(Integer clientType, Long roleId, Long companyId) {
		return dao.list( clientType,  roleId,  companyId);
	}

	@Override
	public List<AppMenu> getAppByCompanyId(Long companyId, Integer clientType) {
		return dao.companyAppList(companyId,clientType);
	}

	@Override
	public List<AppMenu> getAuthCompanyAppList(Long companyId, Long adminId, Integer clientType) {
		return dao.getAuthCompanyAppList(companyId, adminId, clientType);
	}
	
	@Override
	public List<AppMenu> getCompanyAppList(Long companyId, Long roleId, Integer clientType) {
		return dao.getCompanyAppList(companyId, roleId, clientType);
	}

	/**
	 * Turns each visibleScope map into a row tied to appMenu's current id and companyId. For
	 * example, {type:"2", id:"15"} gives type 2 and typeValue "15". Entries that are null or lack
	 * "type" or "id" are skipped. A non-numeric type throws NumberFormatException.
	 */
	@Override
	public void saveAppVisibleScope(AppMenu appMenu) {
		List<Map<String,Object>> visibleScopes = appMenu.getVisibleScope();
		if(visibleScopes!=null&&visibleScopes.size()>0){
			for(Map<String,Object> data:visibleScopes){
				if(data==null||data.get("type")==null||data.get("id")==null){
					continue;
				}
				AppVisibleScope appVisibleScope = new AppVisibleScope();
				appVisibleScope.setAppId(appMenu.getId());
				appVisibleScope.setCompanyId(appMenu.getCompanyId());
				//格式化type,使其为int
				appVisibleScope.setType(Integer.parseInt(data.get("type").toString()));
				appVisibleScope.setTypeValue(data.get("id").toString());
				appVisibleScope.setCreateTime(System.currentTimeMillis());
				appVisibleScopeDao.save(appVisibleScope);
			}
		}
	}

	@Override
	public List<AppMenu> listByVisibleScope(Long companyId, Integer clientType, Long userId, String sn, Long appId) {
		return dao.getCompanyAppList(companyId, clientType, userId, sn, appId);
	}


	/**
	 * 判断应用是否需要隐藏（未开启应用列表）
	 */
	@Override
	public List<AppMenu> getDisableAppList(Long companyId,Long roleId,Long adminId, Integer clientType, Integer adminFlag) {

		// The query depends on the caller. With no roleId, adminFlag 1 lists the whole company and
		// any other value lists only the given admin's apps. With a roleId, the role query is
		// used.
		List<AppMenu> disableAppList = null;
		if(roleId==null){
			if(adminFlag==1){
				disableAppList = dao.getAuthDisableAppList(companyId,clientType);
			}else {
				disableAppList = dao.getAuthDisableAppList(companyId, adminId, clientType);
			}
		} else {
			disableAppList = dao.getDisableAppList(companyId, roleId, clientType);
		}
		
		for(AppMenu appMenu : disableAppList) {
			// The lazy group captures the text between the first '=' and the next '&'. For
			// example, "/file?id=ab12&t=1" gives fileId "ab12". If there is no '&', no fileId is
			// set.
			Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");
			Matcher matcher = null;
			String icon = null;
			if(appMenu.getCompanyId() == null) {
				appMenu.setOrigin(1);
				if(!StringUtils.isEmpty(appMenu.getRevisedName())) {
					appMenu.setName(appMenu.getRevisedName());
				}
				if(appMenu.getRevisedSort()!=null) {
					appMenu.setSort(appMenu.getRevisedSort());
				}
				if(!StringUtils.isEmpty(appMenu.getRevisedIcon())) {
					// System apps take the company's revised name, sort and icon when these are
					// set. The fileId is taken from the icon path before the base URL is prefixed.
					icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL")+appMenu.getRevisedIcon();
					appMenu.setIcon(icon);
					matcher = pattern.matcher(appMenu.getRevisedIcon());
					if(matcher.find()) {
						String fileId = matcher.group(1).trim();
						appMenu.setFileId(fileId);
					}
				}else {
					icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL")+appMenu.getIcon();
					appMenu.setIcon(icon);
					matcher = pattern.matcher(appMenu.getIcon());
					if(matcher.find()) {
						String fileId = matcher.group(1).trim();
						appMenu.setFileId(fileId);
					}
				}
			}else {
				// Company apps keep their own icon and name. Here the fileId is matched against
				// the already-prefixed icon.
				icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL")+appMenu.getIcon();
				appMenu.setIcon(icon);
				appMenu.setOrigin(2);
				matcher = pattern.matcher(appMenu.getIcon());
				if(matcher.find()) {
					String fileId = matcher.group(1).trim();
					appMenu.setFileId(fileId);
				}
			}
		}
		return disableAppList;
	}

	/**
	 * 判断标准应用是否开启
	 * */
	@Override
	public List<AppMenu> getIsOpenApp(Integer clientType,
									  Long companyId, Long roleId, int flag,Long adminId) {
		// Same three-way query choice as getDisableAppList, but flag 1 selects all system apps of
		// the company. Every result is tagged origin 1 and given its revised values where present.
		List<AppMenu> appMenuList = null;
		if(roleId==null){
			if(flag==1){
				appMenuList = dao.systemAppList(clientType,companyId);
			}else {
				appMenuList = dao.getAuthSystemAppList(companyId, adminId, clientType);
			}

		}else {
			appMenuList = dao.list( clientType,  roleId,  companyId);
		}

		String icon = null;
		if(appMenuList!=null&&appMenuList.size()>0){
			for(AppMenu appMenu : appMenuList) {
				Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");
				Matcher matcher = null;
				// The default icon is built from the original path. It is replaced below only when
				// a revised icon exists, and it is applied at the end of the loop.
				icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL")+appMenu.getIcon();
				//有修改后的名称和排序时使用修改后的值
				if(!StringUtils.isEmpty(appMenu.getRevisedName())) {
					appMenu.setName(appMenu.getRevisedName());
				}
				if(appMenu.getRevisedSort()!=null) {
					appMenu.setSort(appMenu.getRevisedSort());
				}
				//有修改后的图标时使用修改后的图标
				if(!StringUtils.isEmpty(appMenu.getRevisedIcon())) {
					icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL")+appMenu.getRevisedIcon();
					matcher = pattern.matcher(appMenu.getRevisedIcon());
					if(matcher.find()) {
						String fileId = matcher.group(1).trim();
						appMenu.setFileId(fileId);
					}
				}else {
					matcher = pattern.matcher(appMenu.getIcon());
					if(matcher.find()) {
						String fileId = matcher.group(1).trim();
						appMenu.setFileId(fileId);
					}
				}
				appMenu.setIcon(icon);
				appMenu.setOrigin(1);
			}
		}

		return appMenuList;
	}
	/**
	 * 判断企业应用是否开启
	 * */
	@Override
	public List<AppMenu> getIsOpenCompanyApp(Integer clientType,
			Long companyId, Long roleId,int flag,Long adminId) {
		// Picks the company app list by flag, admin or role. Each app's company menu row is looked
		// up, and only apps whose status is 1 are returned. Apps that are not open are still
		// decorated but left out of the result.
		List<AppMenu> appMenuList = null;
		List<AppMenu> openAppMenuList = new ArrayList<AppMenu>();
		if(roleId ==null){
			if(flag==1){
				appMenuList = dao.companyAppList(companyId,clientType);
			}else {
				appMenuList = dao.getAuthCompanyAppList(companyId,adminId,clientType);
			}
		}else{
			appMenuList = dao.getCompanyAppList(companyId, roleId, clientType);
		}
		if(appMenuList!=null&&appMenuList.size()>0){
			for(AppMenu appMenu : appMenuList) {
				Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");
				Matcher matcher = null;
				String icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL")+appMenu.getIcon();
				appMenu.setIcon(icon);
				appMenu.setIsOpen(false);
				AppCompanyMenu appCompanyMenu = appCompanyMenuDao.get(appMenu.getId(),companyId);
				 // Status 1 means open, matching the default set in save.
				 if(appCompanyMenu.getStatus() == 1){
					 appMenu.setIsOpen(true);
				 }
				 if(appMenu.getIsOpen()){
					 openAppMenuList.add(appMenu);
				 }
				// The match runs on the icon after the base URL has been prefixed.
				matcher = pattern.matcher(appMenu.getIcon());
				if(matcher.find()) {
					String fileId = matcher.group(1).trim();
					appMenu.setFileId(fileId);
				}
				appMenu.setOrigin(2);
			}

		}
		
		return openAppMenuList;
	}

	/**
	 * Like deleteCompanyApp, but the third step removes admin role-menu links instead of
	 * authorized persons. All three deletes share one transaction.
	 */
	@Override
	public void delCompanyApp(final Long menuId, final Long companyId) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				appCompanyMenuDao.deleteCompanyApp(menuId, companyId);
				dao.del(menuId);
				adminAppRoleMenuDao.delAdminAppRoleMenu(menuId,companyId);
			}
		});
	}
}
