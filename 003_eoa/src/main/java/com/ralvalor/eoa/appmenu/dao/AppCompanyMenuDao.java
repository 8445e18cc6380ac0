/*
 * Maps t_app_company_menu, which records per company whether a menu entry is enabled (n_status)
 * and that company's overrides of its name, icons and sort order. Writes are whole-row inserts,
 * status updates or override updates, each keyed by menu id and company id. getAppByRoleId starts
 * from t_admin_app_role_menu but tests acm.n_delete_flag in its WHERE clause, so role menus
 * without a company-menu row drop out (a NULL flag fails the test), and it does not filter by
 * company, so a menu shared by two companies yields two rows.
 */
package com.ralvalor.eoa.appmenu.dao;

import com.ralvalor.eoa.appmenu.bean.AppCompanyMenu;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;

/**
 * #table in every SQL string below resolves to t_app_company_menu, and queries run against the
 * data source named eoa.
 */
@DB(name = "eoa", table = "t_app_company_menu")
@Results({
	// Each of the nine columns in COLUMNS has an entry here, so SELECTs using COLUMNS or the
	// acm-prefixed ACM_COLUMNS fill all nine AppCompanyMenu properties.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_menu_id", property = "menuId"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "n_status", property = "status"),
	@Result(column = "n_operator_time", property = "operatorTime"),
	@Result(column = "c_revised_name", property = "revisedName"),
	@Result(column = "c_revised_icon", property = "revisedIcon"),
	@Result(column = "c_revised_small_icon", property = "revisedSmallIcon"),
	@Result(column = "n_revised_sort", property = "revisedSort") })
public interface AppCompanyMenuDao {

	// 表字段
	String COLUMNS = "n_id,n_menu_id,n_company_id,n_status,n_operator_time,c_revised_name, c_revised_icon,c_revised_small_icon,n_revised_sort";
	
	// 用于联表查询的表字段
	String ACM_COLUMNS = "acm.n_id, acm.n_menu_id,acm.n_company_id,acm.n_status,acm.n_operator_time,acm.c_revised_name, acm.c_revised_icon,acm.c_revised_small_icon,acm.n_revised_sort";

	// 用于联表查询的表字段
	String AM_ACM_COLUMNS_MENU = " am.n_id , am.c_icon,  am.c_small_icon, am.c_name, am.n_type, am.c_info, am.c_sn, am.c_home_url, am.c_admin_url,  am.c_pc_url, am.c_app_pkg_name, acm.n_status, am.n_company_id, am.n_create_time, am.c_application_id, am.n_sort, am.n_client_type, acm.c_revised_name AS revisedName,acm.c_revised_icon AS revisedIcon,acm.c_revised_small_icon AS revisedSmallIcon, acm.n_revised_sort AS revisedSort,am.n_notify_switch, am.c_notify_url";

	// 保存
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.id,:1.menuId,:1.companyId,:1.status,:1.operatorTime,:1.revisedName,:1.revisedIcon,:1.revisedSmallIcon, :1.revisedSort)")
	public long save(AppCompanyMenu appCompanyMenu);
	
	// Arguments are positional: status, operation time, menu id, company id. Only that one
	// company's row changes.
	@SQL("UPDATE #table SET n_status = :1, n_operator_time = :2 WHERE n_menu_id = :3 AND n_company_id = :4")
	public void updateStatus(int status, Long operatorTime, Long menuId, Long companyId);

	// 根据应用id查询t_app_company_menu表中数据
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_menu_id = :1 ")
	public AppCompanyMenu get(Long menuId);
	
	// 根据应用id查询企业对应的应用
	@SQL("SELECT " + COLUMNS + " FROM #table " + "WHERE n_menu_id = :1 AND n_company_id = :2 "
			+ " ")
	public AppCompanyMenu getByMenuIdAndCompanyId(Long menuId, Long companyId);

	// 查询全部
	@SQL("SELECT " + COLUMNS + " FROM #table")
	public List<AppCompanyMenu> list();

	// 根据应用ID删除分发企业关系
	@SQL("DELETE FROM #table WHERE n_menu_id = :1")
	public void del(Long menuId);
	
	// 根据应用ID和企业ID删除分发企业应用关系
	@SQL("DELETE FROM #table WHERE n_menu_id = :1 AND n_company_id = :2")
	public void deleteCompanyApp(Long menuId, Long companyId);

	// 修改应用分发企业表
	@SQL("UPDATE #table SET c_revised_name=:1.revisedName,c_revised_icon=:1.revisedIcon,c_revised_small_icon=:1.revisedSmallIcon, n_revised_sort=:1.revisedSort WHERE n_menu_id = :1.menuId AND n_company_id = :1.companyId")
	public void updateAppCompanyMenu(AppCompanyMenu appCompanyMenu);

	// 根据企业id查询企业下应用
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1")
	public List<AppCompanyMenu> getAppByCompanyId(Long companyId);

	// 根据角色id查询角色下应用id
	@SQL("SELECT " + ACM_COLUMNS + " FROM t_admin_app_role_menu arm " + " LEFT JOIN " + "t_app_company_menu acm "
			+ "ON acm.n_menu_id = arm.n_menu_id " + " WHERE acm.n_delete_flag = 0 "
			+ "  AND arm.n_role_id = :1 ")
	public List<AppCompanyMenu> getAppByRoleId(Long roleId);

	
	// Same filter as getByMenuIdAndCompanyId, while the one-argument get filters only by menu id
	// and can match rows of several companies. isAppDisbale uses the same key plus n_status = 0,
	// so it returns 1 when that company's row has status 0 and 0 otherwise.
	@SQL("SELECT " + COLUMNS + " FROM #table " + "  WHERE n_menu_id = :1 AND n_company_id = :2")
	public AppCompanyMenu get(Long menuId, Long companyId);

	// 查询禁用状态的应用数量
	@SQL("SELECT COUNT(*) FROM #table " + "  WHERE n_menu_id = :1 AND n_company_id = :2 AND n_status = 0 ")
	public int isAppDisbale(Long menuId, Long companyId);
}
