/*
 * Reads and writes a company's menu roles in t_role. It offers newest-first lists, a paged name
 * search, a name-clash count, an insert that returns the generated id, an update of name and
 * modify time, and a delete by id.
 */
package com.ralvalor.eoa.admin.dao;

import com.ralvalor.eoa.admin.bean.Role;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * Menu roles of the admin console (t_role), per company.
 */
@DB(name = "eoa", table = "t_role")
@Results({
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "c_name", property = "name"),
	@Result(column = "n_create_time", property = "createTime"),
	@Result(column = "n_modify_time", property = "modifyTime")
	})
public interface SysRoleDao {

	String COLUMNS = "n_id, n_company_id, c_name, n_create_time, n_modify_time";

	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1 ORDER BY n_create_time DESC")
	List<Role> queryRoleByCompany(Long companyId);

	// When search is non-null, only roles whose name contains it are listed. The page bounds the
	// rows returned.
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1 #if(:2 != null) AND c_name LIKE '%' :2 '%' #end ORDER BY n_create_time DESC")
	List<Role> list(Long companyId, String search, Page page);

	// 同一企业内角色名唯一；编辑时排除自己
	@SQL("SELECT COUNT(1) FROM #table WHERE n_company_id = :1 AND c_name = :2 #if(:3 != null) AND n_id != :3 #end")
	int count(Long companyId, String roleName, Long roleId);

	// Returns the database-generated id. n_modify_time is not written on insert.
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(n_company_id, c_name, n_create_time) VALUES (:companyId, :name, :createTime)")
	long save(Role role);

	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1")
	Role get(Long roleId);

	// Only the name and modify time change; company and create time keep their values.
	@SQL("UPDATE #table SET c_name = :name, n_modify_time = :modifyTime WHERE n_id = :id")
	void update(Role role);

	// Deletes by primary key only; t_role_menu and t_admin_role rows naming the role are not
	// touched by this statement.
	@SQL("DELETE FROM #table WHERE n_id = :1")
	void del(Long roleId);
}
