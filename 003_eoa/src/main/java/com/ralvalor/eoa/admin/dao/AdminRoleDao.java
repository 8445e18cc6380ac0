/*
 * Stores and queries which menu roles an admin account holds, one t_admin_role row per account and
 * role pair. Rows are written singly or as a list with the caller's createTime, counted per role,
 * and removed by role, by account or by both.
 */
package com.ralvalor.eoa.admin.dao;

import com.ralvalor.eoa.admin.bean.AdminRole;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;

/**
 * Admin account -> menu role (t_admin_role). A null id in getByRoleId/del matches every value of
 * that column.
 */
@DB(name = "eoa", table = "t_admin_role")
@Results({
	@Result(column = "n_account_id", property = "accountId"),
	@Result(column = "n_role_id", property = "roleId"),
	@Result(column = "n_create_time", property = "createTime")
	})
public interface AdminRoleDao {

	String COLUMNS = "n_account_id, n_role_id, n_create_time";

	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_account_id = :1")
	List<AdminRole> queryRoleByAdminId(Long adminId);

	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:accountId, :roleId, :createTime)")
	void save(AdminRole adminRole);

	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:accountId, :roleId, :createTime)")
	void saveBatch(List<AdminRole> adminRoles);

	// Without adminId this counts every holder of the role; with it, a count above zero means that
	// admin holds the role.
	@SQL("SELECT COUNT(1) FROM #table WHERE n_role_id = :2 #if(:1 != null) AND n_account_id = :1 #end")
	int getByRoleId(Long adminId, Long roleId);

	// With both ids null only 1 = 1 remains, so every row of the table is deleted.
	@SQL("DELETE FROM #table WHERE 1 = 1 #if(:1 != null) AND n_role_id = :1 #end #if(:2 != null) AND n_account_id = :2 #end")
	void del(Long roleId, Long adminId);
}
