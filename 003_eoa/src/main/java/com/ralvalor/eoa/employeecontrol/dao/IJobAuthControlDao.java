/*
 * Stores the rows linking employees to permission groups through n_auth_id, using plain Mango
 * statements with no cache. getControlIds joins t_employee_auth to select the members of groups at
 * a given level in one company.
 */
package com.ralvalor.eoa.employeecontrol.dao;

import com.ralvalor.eoa.employeecontrol.bean.JobAuthContr;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * t_employee_auth_control dao
 */
@DB(name = "eoa", table="t_employee_auth_control")
@Results(
    {
        @Result(column = "n_id", property = "id"), 
        @Result(column = "n_auth_id", property = "authId"), 
        @Result(column = "n_employee_id", property = "employeeId"), 
        @Result(column = "n_create_time", property = "createTime")
    }
)
public interface IJobAuthControlDao {
	// Same column order as the INSERT lists.
	public static final String COLUMNS = "n_id, n_auth_id, n_employee_id, n_create_time";
	
	// Returns the key generated by the insert.
	@ReturnGeneratedId
    @SQL("INSERT INTO #table(n_id, n_auth_id, n_employee_id, n_create_time) VALUES (:id, :authId, :employeeId, :createTime)")
    public long save(JobAuthContr jobAuthContr);
	
	@SQL("INSERT INTO #table(n_id, n_auth_id, n_employee_id, n_create_time) VALUES (:id, :authId, :employeeId, :createTime)")
    public void save(List<JobAuthContr> jobAuthContrs);
	
	// Rewrites every column of the row matched by id, including n_id, which is set to its own
	// value.
	@SQL("UPDATE #table SET n_id = :id, n_auth_id = :authId, n_employee_id = :employeeId, n_create_time = :createTime WHERE n_id = :id")
    public void update(JobAuthContr jobAuthContr);
	
	@SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    public JobAuthContr get(Long id);
	
	@SQL("SELECT "+COLUMNS+" FROM #table where n_auth_id = :1")
    public List<JobAuthContr> listByAuthId(Long authId);
	
	// Like listByAuthId, but returns only the employee ids.
	@SQL("SELECT n_employee_id FROM #table where n_auth_id = :1")
    public List<Long> getEmployeesByAuthId(Long authId);
	
	@SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);
	
	// Removes the employee from all groups at once.
	@SQL("DELETE FROM #table WHERE n_employee_id = :1")
    public void delByEmployeeId(Long employeeId);
	
	// Empties one group; this statement leaves the t_employee_auth row itself in place.
	@SQL("DELETE FROM #table WHERE n_auth_id = :1")
    public void delByAuthId(Long authId);
	
	// Member count of one group; zero when it has none.
	@SQL("SELECT COUNT(*) FROM #table WHERE n_auth_id = :1")
    public int getCountByAuthId(Long authId);
	
	/**
	 * 获取组织内指定级别权限组下的员工ID列表
	 * @param level
	 * @param companyId
	 * @return
	 */
    @SQL("SELECT DISTINCT eac.n_employee_id FROM t_employee_auth_control eac LEFT JOIN t_employee_auth ea ON ea.n_id = eac.n_auth_id WHERE ea.n_level = :1 AND ea.n_company_id = :2")
    public List<Long> getControlIds( Long level,Long companyId);


}
