/*
 * Links admin accounts to app roles and counts those links.
 */
package com.ralvalor.eoa.admin.dao;

import com.ralvalor.eoa.admin.bean.AdminAppRoleRel;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.SQL;

/**
 * Admin account -> app role (t_admin_app_role_rel). A null id in del matches every value of that
 * column.
 */
@DB(name = "eoa", table = "t_admin_app_role_rel")
public interface AdminAppRoleRelDao {

	/**
	 * Binds by bean property name, so the caller must set createTime.
	 */
	@SQL("INSERT INTO #table(n_admin_id, n_admin_app_role_id, n_create_time) VALUES (:adminId, :adminAppRoleId, :createTime)")
	void save(AdminAppRoleRel adminAppRoleRel);

	/**
	 * With both arguments null no condition is added, and every row of the table is deleted.
	 */
	@SQL("DELETE FROM #table WHERE 1 = 1 #if(:1 != null) AND n_admin_app_role_id = :1 #end #if(:2 != null) AND n_admin_id = :2 #end")
	void del(Long adminAppRoleId, Long adminId);

	/**
	 * Returns a count, not a row: 0 means the admin is not linked to that role.
	 */
	@SQL("SELECT COUNT(1) FROM #table WHERE n_admin_id = :1 AND n_admin_app_role_id = :2")
	int getByAdminAppRoleId(Long adminId, Long adminAppRoleId);

	@SQL("SELECT COUNT(1) FROM #table WHERE n_admin_app_role_id = :1")
	int countByRoleId(Long adminAppRoleId);
}
