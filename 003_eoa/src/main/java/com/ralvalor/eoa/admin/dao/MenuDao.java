/*
 * Reads a company's shown menus, either all of them or only those a menu role grants. The join
 * with t_company_menu supplies the company's own n_sort, which both orders the rows and fills the
 * sort property.
 */
package com.ralvalor.eoa.admin.dao;

import com.ralvalor.eoa.admin.bean.Menu;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;

/**
 * Admin-console menus (t_menu) that a company has (t_company_menu, whose n_sort orders them),
 * shown ones only (n_status 1).
 */
@DB(name = "eoa", table = "t_menu")
@Results({
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_parent_id", property = "parentId"),
	@Result(column = "c_name", property = "name"),
	@Result(column = "c_url", property = "url"),
	@Result(column = "c_icon_url", property = "iconUrl"),
	@Result(column = "n_sort", property = "sort")
	})
public interface MenuDao {

	// The columns are qualified by alias because n_sort comes from t_company_menu (cm), not from
	// t_menu (m).
	String COLUMNS = "m.n_id, m.n_parent_id, m.c_name, m.c_url, m.c_icon_url, cm.n_sort";

	@SQL("SELECT " + COLUMNS + " FROM #table m JOIN t_company_menu cm ON cm.n_menu_id = m.n_id"
			+ " WHERE cm.n_company_id = :1 AND m.n_status = 1 ORDER BY cm.n_sort")
	List<Menu> queryMenuByCompany(Long companyId);

	// A menu is returned only if it is linked to the role and also enabled for the company, so a
	// role row naming a menu the company lacks yields nothing.
	@SQL("SELECT " + COLUMNS + " FROM #table m JOIN t_company_menu cm ON cm.n_menu_id = m.n_id JOIN t_role_menu rm ON rm.n_menu_id = m.n_id"
			+ " WHERE rm.n_role_id = :1 AND cm.n_company_id = :2 AND m.n_status = 1 ORDER BY cm.n_sort")
	List<Menu> queryMenuByRoleId(Long roleId, Long companyId);
}
