/*
 * Accesses t_employee_auth_enum, a table of named levels with a delete flag, without caching. list
 * returns every row, while getList returns only rows flagged 0.
 */
package com.ralvalor.eoa.employeecontrol.dao;

import com.ralvalor.eoa.employeecontrol.bean.JobAuthEnum;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * t_employee_auth_enum dao
 */
@DB(name = "eoa", table="t_employee_auth_enum")
@Results(
    {
        @Result(column = "n_id", property = "id"), 
        @Result(column = "c_name", property = "name"), 
        @Result(column = "n_delete_flag", property = "deleteFlag"), 
        @Result(column = "n_level", property = "level")
    }
)
public interface IJobAuthEnumDao {
	// Column order matches the INSERT list.
	public static final String COLUMNS = "n_id, c_name, n_delete_flag, n_level";

	// Returns the key generated by the insert.
	@ReturnGeneratedId
    @SQL("INSERT INTO #table(n_id, c_name, n_delete_flag, n_level) VALUES (:id, :name, :deleteFlag, :level)")
    public long save(JobAuthEnum jobAuthEnum);
	
	@SQL("INSERT INTO #table(n_id, c_name, n_delete_flag, n_level) VALUES (:id, :name, :deleteFlag, :level)")
    public void save(List<JobAuthEnum> jobAuthEnums);
	
	// Rewrites all columns of the row matched by id.
	@SQL("UPDATE #table SET n_id = :id, c_name = :name, n_delete_flag = :deleteFlag, n_level = :level WHERE n_id = :id")
    public void update(JobAuthEnum jobAuthEnum);
	
	@SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    public JobAuthEnum get(Long id);
	
	@SQL("SELECT "+COLUMNS+" FROM #table")
    public List<JobAuthEnum> list();
	
	// Physically removes the row, whereas getList only filters rows by n_delete_flag.
	@SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);
	
	@SQL("SELECT "+COLUMNS+" FROM #table WHERE n_delete_flag = 0 ")
	public List<JobAuthEnum> getList();

}
