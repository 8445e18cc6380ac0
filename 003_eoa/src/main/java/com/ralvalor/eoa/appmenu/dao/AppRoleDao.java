/*
 * Stores per-company application roles in t_app_role through Mango-generated SQL. save returns the
 * generated id through @ReturnGeneratedId. listPage filters by company and, when roleName is
 * non-null, by names containing it. It orders the default role first and then newest first, and
 * the Page argument, not referenced in the SQL, is left to Mango's paging plugin. count checks
 * name uniqueness within a company: with id null it counts every role of that name, and with an id
 * it excludes that row, so saving role 5 under its own name yields 0.
 */
package com.ralvalor.eoa.appmenu.dao;

import com.ralvalor.eoa.appmenu.bean.AppRole;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * Each #table below stands for t_app_role in the eoa data source.
 */
@DB(name = "eoa", table = "t_app_role")
@Results({
	@Result(column = "n_id", property = "id"),
	@Result(column = "c_name", property = "name"),
	@Result(column = "c_info", property = "info"),
	@Result(column = "n_status", property = "status"),
	@Result(column = "n_default_flag", property = "defaultFlag"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "n_create_time", property = "createTime")
	})
public interface AppRoleDao {

	// 表字段
	String COLUMNS = "n_id, c_name, c_info, n_status, n_default_flag, n_company_id, n_create_time";

	// 保存
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.id, :1.name, :1.info, :1.status, :1.defaultFlag, :1.companyId, :1.createTime)")
	public long save(AppRole appRole);

	// 更新
	@SQL("UPDATE #table SET n_id = :id, c_name = :name, c_info = :info WHERE n_id = :id")
	public void update(AppRole appRole);

	// 应用角色详情
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
	public AppRole get(Long id);

	// 所有应用角色
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1")
	public List<AppRole> list(Long companyId);
	
	// 应用角色列表
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id=:3 "
			+ "#if(:1 != null ) AND c_name LIKE '%' :1 '%' #end  "
			+ "ORDER BY n_default_flag DESC, n_create_time DESC")
	public List<AppRole> listPage(String roleName,Page page,Long companyId);

	// 删除
	@SQL("DELETE FROM #table WHERE n_id = :1")
	public void del(Long id);

	// 验证角色名称是否存在
	@SQL("SELECT COUNT(*) FROM #table " + " WHERE n_company_id = :1 AND c_name = :2 "
			+ " #if(:3 != null) " + "AND n_id != :3 " + "#end")
	public int count(Long companyId, String name, Long id);

	// 查询当前企业下的默认角色
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1 AND n_default_flag = 1")
	public AppRole getByCompanyId(Long companyId);

}
