/*
 * Links application roles to menu ids in t_app_role_menu, a two-column table with no id mapped, so
 * rows are addressed only by role id. get, update and del all filter on n_role_id, so update
 * rewrites every row of that role to the given menu id and del removes all of the role's links.
 * saveBatch runs its list insert as one Mango batch.
 */
package com.ralvalor.eoa.appmenu.dao;

import com.ralvalor.eoa.appmenu.bean.AppRoleMenu;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_app_role_menu")
@Results({
	// Only the two link columns are mapped, matching COLUMNS.
	@Result(column = "n_role_id", property = "roleId"),
	@Result(column = "n_menu_id", property = "menuId")
	})
public interface AppRoleMenuDao {

	// 表字段
	String COLUMNS = "n_role_id, n_menu_id";

	// 保存
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.roleId, :1.menuId)")
	public long save(AppRoleMenu appRoleMenu);
	
	// 批量插入
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.roleId, :1.menuId)")
	public Integer[] saveBatch(List<AppRoleMenu> appRoleMenu);

	// 更新
	@SQL("UPDATE #table SET n_role_id = :roleId, n_menu_id = :menuId WHERE n_role_id = :roleId")
	public void update(AppRoleMenu appRoleMenu);

	// 应用角色详情
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_role_id = :1 ")
	public AppRoleMenu get(Long roleId);

	// 查询全部
	@SQL("SELECT " + COLUMNS + " FROM #table")
	public List<AppRoleMenu> list();

	// 删除
	@SQL("DELETE FROM #table WHERE n_role_id = :1")
	public void del(Long roleId);

}
