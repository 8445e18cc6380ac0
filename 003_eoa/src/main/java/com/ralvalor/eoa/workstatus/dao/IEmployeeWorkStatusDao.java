/*
 * Maps rows of the t_work_status table in the eoa database to EmployeeWorkStatus and declares the
 * SQL run against them, with #table standing for that table. Update, existence count and delete
 * all match on employee id, so one employee is handled as one status row. The paged read returns
 * rows whose version exceeds a given value, highest version first.
 */
package com.ralvalor.eoa.workstatus.dao;

import com.ralvalor.eoa.workstatus.bean.EmployeeWorkStatus;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * 用户考勤于会议／请假Dao
 *
 */
@DB(name = "eoa", table = "t_work_status")
@Results({
	// Each column maps to a bean property. A column added here also has to be added to COLUMNS and
	// to the insert's value list.
	@Result(column = "n_id", property = "id"),
		@Result(column = "n_employee_id", property = "employeeId"),
		@Result(column = "c_work_status", property = "workStatus"),
		@Result(column = "n_work_status_type", property = "workStatusType"),
		@Result(column = "n_company_id", property = "companyId"),
		@Result(column = "n_update_time", property = "updateTime"),
		@Result(column = "n_version", property = "version")
})
public interface IEmployeeWorkStatusDao {

	// The insert pairs columns with values by position, so this order must match the placeholders
	// in its VALUES list.
	public static final String COLUMNS = "n_id, n_employee_id, c_work_status, n_work_status_type, n_company_id, n_update_time, n_version";
	
	
	/**
	 * 更新员工工作状态信息
	 */
	@SQL("UPDATE #table SET "
			+ " c_work_status = :workStatus, n_work_status_type = :workStatusType," 
			+ "n_update_time = :updateTime, n_version = :version" +
			" WHERE n_employee_id = :employeeId")
    public void updateEmployeeWorkStatus(EmployeeWorkStatus employeeWorkStatus);
	
	
	
	/**
	 * 保存员工工作状态信息
	 * @return
	 */
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES ("
			+ ":id, :employeeId, :workStatus, :workStatusType, :companyId, :updateTime, :version"
		+ ")")
    public long saveEmployeeWorkStatus(EmployeeWorkStatus employeeWorkStatus);
	
	
	/**
	 * 查询指定用户ID的工作状态是否存在
	 * @return
	 */
	@SQL("SELECT COUNT(*) FROM #table WHERE n_employee_id = :1 ")
	public int getEmployeeWorkStatus(Long employeeId);
	
	
	
	/**
	 * 查询用户工作状态
	 * @return
	 */
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_employee_id IN (:1) ")
	public List<EmployeeWorkStatus> getEmployeeWorkStatus(List<Long> employeeIds);
	

	
	/**
	 * 分页查询版本号大于指定值的用户工作状态，按版本号倒序
	 * @return
	 */
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_version > :1 ORDER BY n_version DESC  ")
	public List<EmployeeWorkStatus> getEmployeeWorkStatus(Long version, Page page);

	/**
	 * 删除用户工作状态
	 * @param employeeId
	 */
	@SQL("DELETE FROM #table WHERE n_employee_id = :1 ")
	public void deleteEmployeeWorkStatus(Long employeeId);

}
