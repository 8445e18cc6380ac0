/*
 * Records which application roles each user holds in t_user_app_role. COLUMNS leaves out n_id, so
 * inserts never write it, while SELECTs prepend n_id explicitly. The List overload of save inserts
 * as a Mango batch. Links are removed in bulk, either for one user with delByUserId or for one
 * role across all users with delByRoleId.
 */
package com.ralvalor.eoa.appmenu.dao;

import com.ralvalor.eoa.appmenu.bean.UserAppRole;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_user_app_role")
@Results({
	// Three columns are mapped, covering n_id plus the two in COLUMNS.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_user_id", property = "userId"),
	@Result(column = "n_role_id", property = "roleId"),
	})
public interface IUserAppRoleDao {

	// 表字段
	String COLUMNS = "n_user_id, n_role_id";

	// 保存
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.userId, :1.roleId)")
	public long save(UserAppRole userAppRole);

	// 保存多个
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.userId, :1.roleId)")
	public void save(List<UserAppRole> userAppRoles);

	// 更新
	@SQL("UPDATE #table SET n_id = :id, n_user_id = :userId, n_role_id = :roleId WHERE n_id = :id")
	public void update(UserAppRole userAppRole);

	// 详情
	@SQL("SELECT n_id, " + COLUMNS + " FROM #table WHERE n_id = :1 ")
	public UserAppRole get(Long id);

	// 根据用户ID查询应用角色
	@SQL("SELECT n_id," + COLUMNS + " FROM #table WHERE n_user_id = :1")
	public List<UserAppRole> list(Long userId);

	// 删除
	@SQL("DELETE FROM #table WHERE n_user_id = :1")
	public void delByUserId(Long userId);

	
	// 删除
	@SQL("DELETE FROM #table WHERE n_role_id = :1")
	public void delByRoleId(Long roleId);

}
