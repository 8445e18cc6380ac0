/*
 * Declares the application menu service: saving and updating AppMenu records, checking login-name
 * and app-name clashes, changing status and delete flags, and listing menus. Listings can be
 * filtered by role, company, admin, user, visible scope or open state, either as plain lists or as
 * Pagination pages. It also reads and removes the company-to-menu link, which comes back as
 * AppCompanyMenu, and saves a menu's visible scope. Callers get a plain List or a Pagination
 * depending on the method and apply no extra ordering of calls.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppCompanyMenu;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.rpc.service.IRpcEchoService;

import java.util.List;
import java.util.Map;

/**
 * Any implementation must also provide the members inherited from IRpcEchoService.
 */
public interface IAppMenuService extends IRpcEchoService {

    long save(AppMenu menu);

    /**
     * Returns a boolean rather than a number despite its name; menuId is passed alongside the
     * name, company and app type.
     */
    boolean countByLoginName(String loginName, Long companyId, Integer appType, Long menuId);
    
    boolean countByAppName(String appName, Long companyId, Integer appType, Long menuId);

    void update(AppMenu menu);

    /**
     * Results come back as a String-keyed map rather than a typed bean.
     */
    Map<String, Object> count(Long companyId, int appScope, Long userId );

    void updateDeleteFlag(Long menuId);

    /**
     * Status is a primitive int here, while appScope is a Long.
     */
    void updateStatus(int status, Long menuId,Long appScope);

    AppMenu get(Long id);

    /**
     * Overloaded: list takes a role id here, company, admin and app type in another form, and
     * scope, company and admin role in a third.
     */
    List<AppMenu> list(Long roleId);

    /**
     * Page and page size are boxed Integers here, so they may be null, unlike the primitive ints
     * of getAuthAppList.
     */
    Pagination listPage(String appName, Integer appType, Integer appScope, Integer appIsOpen, Integer status, Integer userType, Integer page, Integer pageSize, String[] departmentId, Long companyId);

    /**
     * Same filters as listPage plus adminId, with page and pageSize as primitive ints.
     */
    Pagination getAuthAppList(String appName, Integer appType, Integer appScope, Integer appIsOpen, Integer status, Integer userType, int page, int pageSize, String[]  departmentId, Long companyId,Long adminId);

    void del(Long id);

    List<AppMenu> list(Long companyId, Long adminId, Integer appType);

    List<AppMenu> listBy(Long companyId, Long adminId, String appName, Integer appType);

    List<AppMenu> listByUser(Long companyId, Long adminId, String appName,Long unitId,Integer appType);

    List<AppMenu> listByRoleId(Long roleId);

    AppCompanyMenu getByMenuIdAndCompanyId(Long menuId, Long companyId);

	AppMenu getCompanyAppMenu(Long menuId, Long companyId);
	
	List<AppMenu> getCompanyAppMenus(Long companyId,Long menuId);

    /**
     * Shares its exact signature with delCompanyApp; callers choose between the two by name.
     */
    void deleteCompanyApp(Long menuId, Long companyId);

    void delCompanyApp(Long menuId, Long companyId);

    List<AppMenu> listByAdminRoleId(Long adminRoleId);


    List<AppMenu> list(Integer appScope, Long companyId, Long adminRoleId);


    List<AppMenu> getAppByCompanyId(Long companyId, Integer appType);

    List<AppMenu> getAuthCompanyAppList(Long companyId, Long userId, Integer appScope);

    List<AppMenu> getCompanyAppList(Long companyId, Long roleId, Integer appScope);

    /**
     * 根据应用范围 隐藏公司查询应用
     * @param companyId 公司ID
     * @param appScope 应用范围
     * @param userId 用户ID
     * @param appName 应用名称
     * @param adminRoleId 管理员角色
     * @return 应用集合
     */
    List<AppMenu> listByVisibleScope(Long companyId, Integer appScope, Long userId,String appName,Long adminRoleId);

    List<AppMenu> getDisableAppList(Long companyId,Long userId, Long roleId, Integer status, Integer appType);

    /**
     * appType is a primitive int here and in getIsOpenCompanyApp, so neither can be passed null.
     */
    List<AppMenu> getIsOpenApp(Integer appScope, Long companyId, Long userId,int appType, Long roleId);

    List<AppMenu> getIsOpenCompanyApp(Integer appScope, Long companyId, Long userId,int appType, Long roleId);

    void saveAppVisibleScope(AppMenu appMenu);
}
