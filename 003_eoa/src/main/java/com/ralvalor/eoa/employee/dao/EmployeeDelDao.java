/*
 * Bulk-removes one company's employee data by company id: employees, employee accounts, permission
 * groups and their members, control rows, hidden-employee rows and general contacts. Each table
 * gets its own statement, and caching is bypassed. Nothing here wraps the statements in a
 * transaction, so the caller decides their order and whether they succeed together. Group members
 * are deleted by group id rather than by company id, so getEmployeeAuthByCompanyId must run, and
 * its ids be passed to deleteEmployeeAuthControlByEmployeeAuthIds, before
 * deleteEmployeeAuthByCompanyId removes the t_employee_auth rows those ids come from.
 */
package com.ralvalor.eoa.employee.dao;

import java.util.List;

import org.jfaster.mango.annotation.CacheIgnored;
import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;

/**
 * Binds the interface to the eoa data source. Every statement spells out its own table, so the
 * t_employee name given here is never substituted into SQL through #table.
 */
@DB(name = "eoa", table = "t_employee")
@Results({
        // Maps t_employee columns onto employee bean properties by dropping the n_ or c_ prefix
        // and camel-casing the rest: c_name_short_pinyin becomes nameShortPinyin, and
        // n_lastUpdateStatus keeps its casing as lastUpdateStatus.
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_department_id", property = "departmentId"),
        @Result(column = "c_name", property = "name"),
        @Result(column = "c_name_short_pinyin", property = "nameShortPinyin"),
        @Result(column = "c_name_full_pinyin", property = "nameFullPinyin"),
        @Result(column = "c_mobile_phone", property = "mobilePhone"),
        @Result(column = "c_job_number", property = "jobNumber"),
        @Result(column = "c_office_location", property = "officeLocation"),
        @Result(column = "c_land_line", property = "landLine"),
        @Result(column = "c_email", property = "email"),
        @Result(column = "c_fax", property = "fax"),
        @Result(column = "c_remark", property = "remark"),
        @Result(column = "c_avatar_url", property = "avatarUrl"),
        @Result(column = "c_thumbnail_url", property = "thumbnailUrl"),
        @Result(column = "c_id_number", property = "idNumber"),
        @Result(column = "n_gender", property = "gender"),
        @Result(column = "n_sort", property = "sort"),
        @Result(column = "c_extended_template", property = "extendedTemplate"),
        @Result(column = "c_extended_phone", property = "extendedPhone"),
        @Result(column = "n_delete_flag", property = "deleteFlag"),
        @Result(column = "n_status", property = "status"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_delete_time", property = "deleteTime"),
        @Result(column = "n_modify_time", property = "modifyTime"),
        @Result(column = "n_delete_time", property = "deleteTime"),
        @Result(column = "n_entrydate", property = "entrydate"),
        @Result(column = "n_leavedate", property = "leavedate"),
        @Result(column = "n_version", property = "version"),
        @Result(column = "c_job_name", property = "jobName"),
        @Result(column = "c_short_number", property = "shortNumber"),
        @Result(column = "c_tech_title", property = "techTitle"),
        @Result(column = "c_ec_code", property = "ecCode"),
        @Result(column = "c_identify", property = "identify"),
        @Result(column = "n_lastUpdateStatus", property = "lastUpdateStatus"),
        @Result(column = "n_leave_status", property = "leaveStatus"),
        @Result(column = "n_leave_time", property = "leaveTime"),
        @Result(column = "c_leave_remark", property = "leaveRemark")
})
public interface EmployeeDelDao {
	/**
	 * 删除组织下员工
	 * @param companyId
	 */
	@SQL("DELETE FROM t_employee WHERE n_company_id = :1")
	@CacheIgnored
	void deleteEmployeeByCompanyId(Long companyId);
	
	/**
	 * 删除组织下员工账户
	 * @param companyId
	 */
	@SQL("DELETE FROM t_employee_account WHERE n_company_id = :1")
	@CacheIgnored
	void deleteEmployeeAccountByCompanyId(Long companyId);
	
	/**
	 * 通过组织id获取权限组idList
	 * @param id
	 * @return
	 */
	@SQL("SELECT n_id FROM t_employee_auth WHERE n_company_id = :1")
	@CacheIgnored
	public List<Long> getEmployeeAuthByCompanyId(Long id);
	
	/**
	 * 通过员工权限组idList删除权限组下成员
	 * @param employeeAuthIds
	 */
	@SQL("DELETE  FROM t_employee_auth_control WHERE n_auth_id IN (:1)")
	@CacheIgnored
    void deleteEmployeeAuthControlByEmployeeAuthIds(List<Long> employeeAuthIds);
	
	/**
	 * 删除组织下员工权限组
	 * @param id
	 */
	@SQL("DELETE  FROM t_employee_auth WHERE n_company_id = :1")
	@CacheIgnored
	void deleteEmployeeAuthByCompanyId(Long id);
	
	/**
	 * 删除组织控制员工
	 * @param id
	 */
	@SQL("DELETE  FROM t_employee_control WHERE n_company_id = :1")
	@CacheIgnored
	void deleteEmployeeControlByCompanyId(Long id);
	
	/**
	 * 删除组织隐藏员工
	 * @param id
	 */
	@SQL("DELETE  FROM t_employee_hidden WHERE n_company_id = :1")
	@CacheIgnored
	void deleteEmployeeHiddenByCompanyId(Long id);
    
	/**
	 * 删除常用联系人
	 * @param id
	 */
	@SQL("DELETE  FROM t_general_contact WHERE n_company_id = :1")
	@CacheIgnored
	void deleteGeneralContact(Long id);
	

}
