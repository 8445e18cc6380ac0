/*
 * Mango DAO for app roles. #table expands to t_admin_app_role, :n binds the n-th argument, and an
 * #if block is kept only when its test holds. Rows map to AdminAppRole through the shared
 * @Results.
 */
package com.ralvalor.eoa.admin.dao;

import com.ralvalor.eoa.admin.bean.AdminAppRole;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * App roles of the admin console (t_admin_app_role).
 */
@DB(name = "eoa", table = "t_admin_app_role")
@Results({
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "c_name", property = "name"),
	@Result(column = "n_status", property = "status"),
	@Result(column = "n_default_flag", property = "defaultFlag")
	})
public interface AdminAppRoleDao {

	// Every query that uses this list must alias the table as ar.
	String COLUMNS = "ar.n_id, ar.n_company_id, ar.c_name, ar.n_status, ar.n_default_flag";

	// page 为 null 时不分页
	@SQL("SELECT " + COLUMNS + " FROM #table ar WHERE ar.n_company_id = :3 #if(:1 != null) AND ar.c_name LIKE '%' :1 '%' #end ORDER BY ar.n_create_time DESC")
	List<AdminAppRole> listPage(String name, Page page, Long companyId);

	// 同一企业内角色名唯一；编辑时排除自己
	@SQL("SELECT COUNT(1) FROM #table WHERE n_company_id = :1 AND c_name = :2 #if(:3 != null) AND n_id != :3 #end")
	int count(Long companyId, String name, Long id);

	@ReturnGeneratedId
	@SQL("INSERT INTO #table(n_company_id, c_name, n_status, n_default_flag, n_create_time) VALUES (:1.companyId, :1.name, :1.status, :1.defaultFlag, :2)")
	long save(AdminAppRole adminAppRole, long createTime);

	// Changes only the name and modify time; company, status and default flag stay as stored.
	@SQL("UPDATE #table SET c_name = :1.name, n_modify_time = :2 WHERE n_id = :1.id")
	void update(AdminAppRole adminAppRole, long modifyTime);

	// Removes the role row only. Its app and admin links live in t_admin_app_role_menu and
	// t_admin_app_role_rel, which have their own deletes.
	@SQL("DELETE FROM #table WHERE n_id = :1")
	void del(Long id);

	@SQL("SELECT " + COLUMNS + " FROM #table ar WHERE ar.n_id = :1")
	AdminAppRole get(Long id);

	// Finds the role through the admin's link row. With several links, LIMIT 1 picks one with no
	// order given.
	@SQL("SELECT " + COLUMNS + " FROM #table ar JOIN t_admin_app_role_rel r ON r.n_admin_app_role_id = ar.n_id WHERE r.n_admin_id = :1 LIMIT 1")
	AdminAppRole getByAdminId(Long adminId);
}
