package com.ralvalor.eoa.admin.dao;

import com.ralvalor.eoa.admin.bean.RoleMenu;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.SQL;

/**
 * Menu role -> menu (t_role_menu). A null id in del matches every value of that column.
 */
@DB(name = "eoa", table = "t_role_menu")
public interface RoleMenuDao {

	@SQL("INSERT INTO #table(n_role_id, n_menu_id, n_create_time) VALUES (:roleId, :menuId, :createTime)")
	void saveBatch(List<RoleMenu> roleMenus);

	@SQL("SELECT COUNT(1) FROM #table WHERE n_role_id = :1 AND n_menu_id = :2")
	int getByRoleId(Long roleId, Long menuId);

	@SQL("DELETE FROM #table WHERE n_role_id = :2 #if(:1 != null) AND n_menu_id = :1 #end")
	void del(Long menuId, Long roleId);
}
