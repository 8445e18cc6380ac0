package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppCompanyMenu;

import java.util.List;

/**
 * 公司、应用关系表
 */
public interface IAppCompanyMenuService {

    void updateCompanyAppMenu(AppCompanyMenu appCompanyMenu);

    /**
     * 根据公司id查询应用
     * @param companyId
     * @return
     */
    List<AppCompanyMenu> getAppByCompanyId(Long companyId);

    /**
     * 根据角色id查询应用
     * @param roleId
     * @return
     */
    List<AppCompanyMenu> getAppByRoleId(Long roleId);

	/**
	 * Returns a single relation for one menu and company pair, unlike the list lookups by company
	 * or role.
	 */
	AppCompanyMenu get(Long menuId, Long companyId);
	
	/**
     * 判断应用是否已停用
     * @param menuId
     * @param companyId
     * @return  true ： 已停用  false：未停用
     */
    Boolean isDisable(Long menuId,Long companyId);
}
