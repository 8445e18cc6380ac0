/*
 * Declares mango SQL mappings for shortcut records in t_admin_word_shortcut and for the menu and
 * app lists those shortcuts point at. The interface-level @Results maps the prefixed columns onto
 * the shortcut bean, while each AppMenuResponse query declares its own @Results for its aliased
 * columns. Positional parameters :1 and :2 bind the first and second method arguments, so the
 * company id always comes first. Shortcut rows carry a type: queries read type 1 against t_menu
 * entries and type 2 against t_app_menu entries.
 */
package com.ralvalor.eoa.shortcut.dao;

import com.ralvalor.eoa.shortcut.bean.AdminWordShortcut;
import com.ralvalor.eoa.shortcut.bean.AppMenuResponse;
import com.ralvalor.eoa.shortcut.bean.StatisticsResponse;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * #table in each statement expands to t_admin_word_shortcut, and the name attribute selects the
 * eoa data source.
 */
@DB(name = "eoa", table = "t_admin_word_shortcut")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_app_menu_id", property = "appMenuId"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_account_id", property = "accountId"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_type", property = "type"),
})
public interface IAdminWordShortcutDao {

    // The column order here must match the VALUES placeholders in both inserts, since the same
    // string builds each column list.
    String COLUMNS = "n_id, n_app_menu_id, n_company_id, " +
            "n_account_id, n_create_time, n_type" ;

    // @ReturnGeneratedId makes mango return the key the database generated for the inserted row.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :appMenuId, :companyId, :accountId, :createTime, :type)")
    public long save(AdminWordShortcut adminWordShortcut);

    // Given a List, mango runs the same insert once per element as a batch and returns no keys.
    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :appMenuId, :companyId, :accountId, :createTime, :type)")
    public void save(List<AdminWordShortcut> adminWordShortcuts);

    // Every column is overwritten from the bean, so a field left null in the bean becomes NULL in
    // the row; n_id is set to the value it is matched on.
    @SQL("UPDATE #table SET n_id = :id, n_app_menu_id = :appMenuId, n_company_id = :companyId, " +
            "n_account_id = :accountId, n_create_time = :createTime, n_type = :type WHERE n_id = :id")
    public void update(AdminWordShortcut adminWordShortcut);

    // Looks up one shortcut by primary key, with :1 bound to the id argument.
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    public AdminWordShortcut get(Long id);

    // Reads the shortcuts of every company and account, with no filter and no ordering.
    @SQL("SELECT "+COLUMNS+" FROM #table")
    public List<AdminWordShortcut> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);

    // Company, shortcut type and account must all match, so an account's shortcuts of the other
    // type are left out.
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_company_id = :1 AND n_type = :2 AND n_account_id = :3")
    public List<AdminWordShortcut> listByCompanyId(Long companyId ,int type, Long accountId);

    // n_leave_status: 0 = in office, 1 = resigned
    @SQL("SELECT * " +
            "FROM " +
            "(SELECT COUNT(1) depCount FROM t_dept d WHERE d.n_delete_flag = 0 AND d.n_company_id = :1) d," +
            "(SELECT COUNT(1) workGroupCount FROM t_employee_work_group g  WHERE g.n_delete_flag = 0 AND g.n_company_id = :1) g," +
            "(SELECT COUNT(1) accountCount FROM t_employee e  WHERE e.n_delete_flag = 0 AND e.n_leave_status = 0 AND e.n_company_id = :1) e," +
            "(SELECT COUNT(1) appCount FROM t_app_company_menu cm,t_app_menu m WHERE cm.n_menu_id = m.n_id AND cm.n_company_id = :1 AND m.n_delete_flag = 0) m," +
            "(SELECT COUNT(1) resignationCount FROM t_employee ee WHERE ee.n_company_id = :1 AND ee.n_delete_flag = 0 AND ee.n_leave_status = 1) ee," +
            "(SELECT c.c_name companyName,c.c_corp_id corpId,c.c_corp_secret corpSecret,f.c_userid userId,f.c_usersecret userSecret  FROM t_company c,t_company_fileserver f  WHERE c.n_id = f.n_company_id AND c.n_id = :1) f")
    StatisticsResponse statistics(Long companyId);

	// Type-1 shortcuts point at t_menu rows: the subquery collects the account's type-1 menu ids
	// within the company, and the outer query keeps those with n_status 1, sorted by n_sort.
	@Results({
		@Result(column = "id", property = "id"),
		@Result(column = "name", property = "name"),
		@Result(column = "url", property = "url")
	})
    @SQL("SELECT n_id id,c_name name,c_icon_url icon,c_url url FROM t_menu " +
            "WHERE n_id in (SELECT n_app_menu_id FROM t_admin_word_shortcut WHERE n_company_id = :1 AND n_type = 1 AND n_account_id = :2) AND n_status = 1 " +
            "ORDER BY n_sort ASC")
    List<AppMenuResponse> getShortcutMenu(Long companyId, Long personId);

	// Type-2 shortcuts point at t_app_menu rows; an app shows only when the company has it enabled
	// and it is not deleted. IFNULL prefers the company's revised name and icon over the app
	// defaults, and rows come in the order the shortcuts were created.
	@Results({
		@Result(column = "id", property = "id"),
		@Result(column = "name", property = "name"),
		@Result(column = "icon", property = "icon"),
		@Result(column = "url", property = "url"),
        @Result(column = "clientType", property = "clientType")
	})
    @SQL("SELECT am.n_id id,IFNULL(cm.c_revised_name,am.c_name) name," +
            "  IFNULL(cm.c_revised_icon,am.c_icon) icon,am.c_admin_url url " +
            " ,am.n_client_type clientType"+
            " FROM t_app_company_menu cm,t_app_menu am,t_admin_word_shortcut ws" +
            " WHERE cm.n_menu_id = am.n_id AND am.n_delete_flag=0 AND cm.n_status = 1" +
            " AND cm.n_company_id = :1" +
            " AND am.n_id = ws.n_app_menu_id" +
            " AND ws.n_company_id = :1" +
            " AND ws.n_type = 2" +
            "  AND ws.n_account_id = :2" +
            " ORDER BY ws.n_create_time ASC")
    List<AppMenuResponse> getShortcutApp(Long companyId, Long accountId);

	// Same result shape as getShortcutApp, but also joins the admin app roles, so an app is
	// returned only while an enabled role of this company, linked to the account, grants it. The
	// joins are not de-duplicated, so an app granted through two such roles appears twice.
	@Results({
		@Result(column = "id", property = "id"),
		@Result(column = "name", property = "name"),
		@Result(column = "icon", property = "icon"),
		@Result(column = "url", property = "url"),
        @Result(column = "clientType", property = "clientType")
	})
    @SQL("SELECT am.n_id id,IFNULL(cm.c_revised_name,am.c_name) name, " +
            " IFNULL(cm.c_revised_icon,am.c_icon) icon,am.c_admin_url url " +
            " ,am.n_client_type clientType"+
            " FROM t_app_company_menu cm,t_app_menu am,t_admin_word_shortcut ws, " +
            " t_admin_app_role ar,t_admin_app_role_rel r,t_admin_app_role_menu rm" +
            " WHERE ar.n_id = r.n_admin_app_role_id AND ar.n_id = rm.n_role_id AND rm.n_menu_id = am.n_id " +
            "  AND r.n_admin_id = :2 AND ar.n_company_id = :1" +
            "  AND ar.n_status = 1 AND cm.n_status = 1" +
            " AND cm.n_menu_id = am.n_id AND am.n_delete_flag=0" +

            " AND cm.n_company_id = :1" +
            " AND am.n_id = ws.n_app_menu_id" +
            " AND ws.n_company_id = :1" +
            " AND ws.n_type = 2" +
            "  AND ws.n_account_id = :2" +
            " ORDER BY ws.n_create_time ASC")
    List<AppMenuResponse> getShortcutAppByAccount(Long companyId, Long accountId);

	// Grants come from t_app_auth_person rows for the account instead of roles. The shortcut join
	// checks only account and app id, so shortcut rows of either type qualify, and rows sort by
	// the app's sort value then id rather than by creation time.
	@Results({
		@Result(column = "id", property = "id"),
		@Result(column = "name", property = "name"),
		@Result(column = "icon", property = "icon"),
		@Result(column = "url", property = "url"),
        @Result(column = "clientType", property = "clientType")
	})
    @SQL(" SELECT am.n_id id,IFNULL(cm.c_revised_name,am.c_name) name, " +
            " IFNULL(cm.c_revised_icon,am.c_icon) icon,am.c_admin_url url " +
            " ,am.n_client_type clientType"+
            " FROM t_app_auth_person t,t_app_menu am,t_app_company_menu cm,t_admin_word_shortcut ws " +
            " WHERE t.n_app_id = am.n_id AND am.n_id = cm.n_menu_id AND ws.n_app_menu_id = am.n_id" +
            " AND cm.n_status = 1 AND am.n_delete_flag = 0 AND t.n_app_user = :2" +
            " AND cm.n_company_id = :1 AND t.n_company_id = :1" +
            " AND ws.n_account_id = :2" +
            " ORDER BY am.n_sort asc,am.n_id asc")
    List<AppMenuResponse> getShortcutAppByAccountOld(Long companyId, Long accountId);

	// Lists every enabled child menu of the company (n_parent_id not 0) in the company's own sort
	// order from t_company_menu.
	@Results({
		@Result(column = "id", property = "id"),
		@Result(column = "name", property = "name"),
		@Result(column = "icon", property = "icon"),
		@Result(column = "url", property = "url")
	})
		@SQL("SELECT m.n_id id,m.c_name name,m.c_icon_url icon,m.c_url url " +
			" FROM t_menu m,t_company_menu cm " +
			" WHERE m.n_id = cm.n_menu_id AND cm.n_company_id = :1 AND m.n_parent_id <> 0 AND m.n_status = 1" +
			" ORDER BY cm.n_sort ASC")
    List<AppMenuResponse> getAllCompanyMenu(Long companyId);

	// Narrows the company menus to those reached through the account's roles in t_admin_role,
	// where the role must belong to the company. A menu granted by two roles is returned twice.
	@Results({
		@Result(column = "id", property = "id"),
		@Result(column = "name", property = "name"),
		@Result(column = "icon", property = "icon"),
		@Result(column = "url", property = "url")
	})
    @SQL("SELECT m.n_id id,m.c_name name,m.c_icon_url icon,m.c_url url " +
            " FROM t_admin_role ar,t_role r,t_role_menu rm,t_menu m,t_company_menu cm" +
            " WHERE ar.n_role_id = r.n_id AND r.n_id = rm.n_role_id AND rm.n_menu_id = m.n_id" +
            " AND m.n_id = cm.n_menu_id AND r.n_company_id = :1" +
            " AND cm.n_company_id = :1 AND m.n_parent_id <> 0 AND ar.n_account_id = :2 " +
            " AND m.n_status = 1" +
            " ORDER BY cm.n_sort ASC")
    List<AppMenuResponse> getCompanyMenuByAccount(Long companyId, Long accountId);

	// Every enabled, undeleted app of the company with revised name and icon applied, ordered by
	// app sort and then id so equal sort values still come out in a fixed order.
	@Results({
		@Result(column = "id", property = "id"),
		@Result(column = "name", property = "name"),
		@Result(column = "icon", property = "icon"),
		@Result(column = "url", property = "url"),
        @Result(column = "clientType", property = "clientType")
	})
    @SQL("SELECT am.n_id id,IFNULL(cm.c_revised_name,am.c_name) name," +
            " IFNULL(cm.c_revised_icon,am.c_icon) icon,am.c_admin_url url" +
            " ,am.n_client_type clientType" +
            " FROM t_app_company_menu cm,t_app_menu am" +
            " WHERE cm.n_menu_id = am.n_id AND am.n_delete_flag=0" +
            " AND cm.n_company_id = :1" +
            " AND cm.n_status = 1" +
            " ORDER BY am.n_sort asc,am.n_id asc")
    List<AppMenuResponse> getAllCompanyApp(Long companyId);

	// Apps granted through enabled admin app roles of the company linked to the admin in
	// t_admin_app_role_rel, built with the same role joins as getShortcutAppByAccount but without
	// requiring a shortcut.
	@Results({
		@Result(column = "id", property = "id"),
		@Result(column = "name", property = "name"),
		@Result(column = "icon", property = "icon"),
		@Result(column = "url", property = "url"),
        @Result(column = "clientType", property = "clientType")
	})
    @SQL("SELECT am.n_id id,IFNULL(cm.c_revised_name,am.c_name) name," +
            " IFNULL(cm.c_revised_icon,am.c_icon) icon,am.c_admin_url url " +
            " ,am.n_client_type clientType" +
            " FROM t_admin_app_role ar,t_admin_app_role_rel r,t_admin_app_role_menu rm,t_app_menu am,t_app_company_menu cm" +
            " WHERE ar.n_id = r.n_admin_app_role_id AND ar.n_id = rm.n_role_id AND rm.n_menu_id = am.n_id " +
            " AND cm.n_menu_id = am.n_id AND am.n_delete_flag = 0" +
            " AND cm.n_status = 1 AND cm.n_company_id = :1 AND r.n_admin_id = :2" +
            " AND ar.n_company_id = :1" +
            " AND ar.n_status = 1" +
            " ORDER BY am.n_sort asc,am.n_id asc")
    List<AppMenuResponse> getCompanyAppByAccount(Long companyId, Long personId);

    // Returns the parent's name, not the menu's own: the inner query finds the n_parent_id of menu
    // :1 and the outer query reads that row's c_name. A parent id with no matching t_menu row
    // yields no result.
    @SQL("SELECT c_name FROM t_menu WHERE n_id = (SELECT n_parent_id FROM t_menu WHERE n_id = :1)")
    String getMenuNameById(Long id);

    // Removes all shortcuts of the account within the company, of both types.
    @SQL("DELETE FROM #table WHERE n_company_id = :1 AND n_account_id = :2")
    void delByAccount(Long companyId, Long accountId);
	
	// Apps granted to the account one by one through t_app_auth_person rather than through roles,
	// with the same columns and ordering as getAllCompanyApp.
	@Results({
		@Result(column = "id", property = "id"),
		@Result(column = "name", property = "name"),
		@Result(column = "icon", property = "icon"),
		@Result(column = "url", property = "url"),
        @Result(column = "clientType", property = "clientType")
	})
    @SQL("SELECT am.n_id id,IFNULL(cm.c_revised_name,am.c_name) name, " +
            " IFNULL(cm.c_revised_icon,am.c_icon) icon,am.c_admin_url url " +
            " ,am.n_client_type clientType " +
            " FROM t_app_auth_person t,t_app_menu am,t_app_company_menu cm" +
            " WHERE t.n_app_id = am.n_id AND am.n_id = cm.n_menu_id" +
            " AND cm.n_status = 1 AND am.n_delete_flag = 0 AND t.n_app_user = :2" +
            " AND cm.n_company_id = :1 AND t.n_company_id = :1" +
            " ORDER BY am.n_sort asc,am.n_id asc")
    List<AppMenuResponse> getOldCompanyAppByAccount(Long companyId, Long accountId);
}
