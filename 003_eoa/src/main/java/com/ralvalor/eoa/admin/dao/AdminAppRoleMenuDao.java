/*
 * Writes and removes role-to-app link rows; n_menu_id holds the app id, as getApplicationUsers
 * matches it.
 */
package com.ralvalor.eoa.admin.dao;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.SQL;

/**
 * App role -> app (t_admin_app_role_menu; n_role_id = t_admin_app_role.n_id).
 */
@DB(name = "eoa", table = "t_admin_app_role_menu")
public interface AdminAppRoleMenuDao {

	@SQL("INSERT INTO #table(n_role_id, n_menu_id, n_create_time) VALUES (:1, :2, :3)")
	void save(Long roleId, Long menuId, long createTime);

	/**
	 * Clears every app link of one role at once and leaves the role row in place.
	 */
	@SQL("DELETE FROM #table WHERE n_role_id = :1")
	void delByRoleId(Long roleId);

	// 企业删除应用时，去掉该企业各应用角色中的这个应用
	@SQL("DELETE FROM #table WHERE n_menu_id = :1 AND n_role_id IN (SELECT n_id FROM t_admin_app_role WHERE n_company_id = :2)")
	void delAdminAppRoleMenu(Long menuId, Long companyId);
}
