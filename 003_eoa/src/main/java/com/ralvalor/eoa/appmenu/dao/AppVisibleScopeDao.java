/*
 * Holds, per application and company, the typed rules in t_app_visible_scope that decide which
 * employees see an application. Rules are saved one at a time, deleted together for an application
 * in a company, and listed in ascending id order. getApp counts matching rules in the account's
 * own company: type 1 matches anyone there, and type 2 matches when the value equals the account
 * id. Type 3 matches when the value is one of the account's department ids, or when f_find_dept
 * returns above zero for the account's department codes joined with commas (each '#' also turned
 * into a comma).
 */
package com.ralvalor.eoa.appmenu.dao;

import com.ralvalor.eoa.appmenu.bean.AppVisibleScope;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * queryAppVisibleScope and getApp name t_app_visible_scope directly instead of #table, so changing
 * the table here does not reach them.
 */
@DB(name="eoa", table="t_app_visible_scope")
@Results({
	@Result(column="n_id", property="id"),
	@Result(column="n_app_id", property="appId"),
	@Result(column="n_company_id", property="companyId"),
	@Result(column="n_type", property="type"),
	@Result(column="c_type_value", property="typeValue"),
	@Result(column="n_create_time", property="createTime")
})
public interface AppVisibleScopeDao {
	//表字段
	public static final String COLUMNS= "n_id, n_app_id, n_company_id, n_type, c_type_value, n_create_time";
	
	//插入
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :appId, :companyId, :type, :typeValue, :createTime)")
	public long save(AppVisibleScope appVisibleScope); 
	
	//删除
	@SQL("DELETE FROM #table WHERE n_app_id=:1 AND n_company_id=:2")
	public void del(Long appId, long companyId);
	
	//查询
	@SQL("SELECT " + COLUMNS + " FROM  t_app_visible_scope t1 WHERE  t1.n_company_id =:2 AND t1.n_app_id = :1 ORDER BY n_id ASC")
	public List<AppVisibleScope> queryAppVisibleScope(Long appId, Long companyId);
	
	//查询个人是否可见
	@SQL("SELECT COUNT(1) FROM t_app_visible_scope avs WHERE avs.n_type <> 0 "
			+ "AND avs.n_company_id = (SELECT n_company_id FROM t_employee WHERE n_id = :1) "
			+ "AND avs.n_app_id = :2 "
			+ "AND ( "
			+ "avs.n_type = 1  "
			+ "OR (avs.n_type = 2 AND avs.c_type_value = :1 ) " 
			+ "  OR (avs.n_type = 3 AND ( avs.c_type_value IN ( "
			+ "SELECT de.n_department_id  FROM t_dept_employee de WHERE de.n_employee_id = :1 "
			+ ") "
			+ "OR  f_find_dept( ( SELECT REPLACE ( ( SELECT GROUP_CONCAT( d.c_code ) "
			+ "FROM t_dept_employee de LEFT JOIN t_dept d ON d.n_id = de.n_department_id "
			+ " WHERE de.n_employee_id = :1 ),'#',',') ) , avs.c_type_value ) > 0 )))")
	public int getApp(Long accountId, Long appId);
}
