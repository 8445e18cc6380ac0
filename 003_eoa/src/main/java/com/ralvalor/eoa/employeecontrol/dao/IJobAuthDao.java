/*
 * Keeps each company's permission groups, each with a name and a level. A group is deleted softly
 * by setting n_delete_flag to 1 and recording a delete time. Listing and the duplicate check both
 * leave out groups flagged 1. listByEmployeeId finds an employee's groups through
 * t_employee_auth_control.
 */
package com.ralvalor.eoa.employeecontrol.dao;

import com.ralvalor.eoa.employeecontrol.bean.JobAuth;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * t_employee_auth dao
 */
@DB(name = "eoa", table="t_employee_auth")
@Results(
    {
        @Result(column = "n_id", property = "id"), 
        @Result(column = "c_name", property = "name"), 
        @Result(column = "n_create_time", property = "createTime"), 
        @Result(column = "n_modify_time", property = "modifyTime"), 
        @Result(column = "n_delete_flag", property = "deleteFlag"), 
        @Result(column = "n_delete_time", property = "deleteTime"), 
        @Result(column = "n_company_id", property = "companyId"), 
        @Result(column = "n_level", property = "level")
    }
)
public interface IJobAuthDao {
	public static final String COLUMNS = "n_id, c_name, n_create_time, n_modify_time, n_delete_flag, n_delete_time, n_company_id, n_level";
	
	@ReturnGeneratedId
    @SQL("INSERT INTO #table(n_id, c_name, n_create_time, n_modify_time, n_delete_flag, n_delete_time, n_company_id, n_level) VALUES (:id, :name, :createTime, :modifyTime, :deleteFlag, :deleteTime, :companyId, :level)")
    public long save(JobAuth jobAuth);
	
	@SQL("INSERT INTO #table(n_id, c_name, n_create_time, n_modify_time, n_delete_flag, n_delete_time, n_company_id, n_level) VALUES (:id, :name, :createTime, :modifyTime, :deleteFlag, :deleteTime, :companyId, :level)")
    public void save(List<JobAuth> jobAuths);
	
	// Edits only name, level and modify time; company and delete fields are not touched.
	@SQL("UPDATE #table SET c_name = :name, n_level = :level, n_modify_time = :modifyTime WHERE n_id = :id")
    public void update(JobAuth jobAuth);
	
	@SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    public JobAuth get(Long id);
	
	// Undeleted groups of one company, optionally narrowed to names containing the keyword. They
	// are ordered by level ascending and then newest first, and Page applies the limit.
	@SQL("SELECT "+COLUMNS+" FROM #table where n_delete_flag != 1 and n_company_id = :2#if(:1 != null) and c_name LIKE '%' :1 '%' #end ORDER BY n_level ASC, n_create_time DESC")
    public List<JobAuth> list(String name,Long companyId, Page page);
	
	// Soft delete: the row stays with flag 1 and the given time, and its member rows in
	// t_employee_auth_control are untouched.
	@SQL("UPDATE #table SET n_delete_flag = 1, n_delete_time = :2 WHERE n_id = :1")
    public void del(Long id, Long deleteTime);
	
	// Counts undeleted groups in the company that already use the given level or name; a result
	// above zero means a clash. A non-null id excludes that row, so re-saving group 5 unchanged
	// gives 0 instead of counting itself.
	@SQL("SELECT COUNT(*) FROM #table where n_delete_flag = 0 and n_company_id = :1 and (n_level = :3 or c_name = :4)#if(:2 != null) and n_id != :2 #end")
	public Integer isExist(Long companyId, Long id, Long level, String name);
	
	/**
	 * 获取用户权限组列表
	 * @param employeeId
	 * @param companyId
	 * @return
	 */
	 @SQL("SELECT DISTINCT * FROM #table " +
                "WHERE n_id IN ( " +
                    "SELECT n_auth_id FROM t_employee_auth_control " +
                    "WHERE n_employee_id = :1 AND n_delete_flag = 0" +
                ") AND n_company_id = :2")
	 public List<JobAuth> listByEmployeeId(Long employeeId,Long companyId);
	
}
