/*
 * Deprecated Mango data-access interface for t_control_emp rows, each tying a control id to a copy
 * of one employee's details: name, short and full pinyin, mobile phone, avatar and thumbnail URLs,
 * and department id and name. As with the department table, n_id stays out of COLUMNS, so inserts
 * omit the key and reads select n_id before the rest.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.ControlEmp;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@Deprecated
@DB(table="t_control_emp")
@Results({
	@Result(column = "n_control_id", property = "controlId"), 
	@Result(column = "n_employee_id", property = "employeeId"), 
	@Result(column = "c_emp_name", property = "empName"), 
	@Result(column = "c_name_short_pinyin", property = "nameShortPinyin"), 
	@Result(column = "c_name_full_pinyin", property = "nameFullPinyin"), 
	@Result(column = "c_mobile_phone", property = "mobilePhone"), 
	@Result(column = "c_avatar_url", property = "avatarUrl"), 
	@Result(column = "c_thumbnail_url", property = "thumbnailUrl"), 
	@Result(column = "c_dept_id", property = "deptId"), 
	@Result(column = "c_dept_name", property = "deptName"), 
	@Result(column = "n_id", property = "id")
	})
public interface IControlEmpDao {

	// The ten columns must stay in the same order as the VALUES placeholders of both inserts.
	// c_dept_id is a c_ column, yet it maps to the deptId property.
	String COLUMNS = "n_control_id, n_employee_id, c_emp_name, c_name_short_pinyin, c_name_full_pinyin, " +
			"c_mobile_phone, c_avatar_url, c_thumbnail_url, c_dept_id, c_dept_name";

	// Returns the generated key of the inserted row.
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:controlId, :employeeId, :empName, :nameShortPinyin, " +
			":nameFullPinyin, :mobilePhone, :avatarUrl, :thumbnailUrl, :deptId, :deptName)")
	long save(ControlEmp bean);

	// Batch form of the insert above, one row per element, with no keys returned.
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:controlId, :employeeId, :empName, :nameShortPinyin, " +
			":nameFullPinyin, :mobilePhone, :avatarUrl, :thumbnailUrl, :deptId, :deptName)")
	void save(List<ControlEmp> beans);

	// Rewrites all ten columns of the row whose n_id equals the bean's id. Null properties
	// overwrite stored values.
	@SQL("UPDATE #table SET n_control_id = :controlId, n_employee_id = :employeeId, c_emp_name = :empName, " +
			"c_name_short_pinyin = :nameShortPinyin, c_name_full_pinyin = :nameFullPinyin, c_mobile_phone = :mobilePhone, " +
			"c_avatar_url = :avatarUrl, c_thumbnail_url = :thumbnailUrl, c_dept_id = :deptId, c_dept_name = :deptName " +
			"WHERE n_id = :id")
	void update(ControlEmp bean);

	// Reads one row by key, with n_id selected ahead of COLUMNS so the bean's id is filled.
	@SQL("SELECT n_id, " + COLUMNS + " FROM #table WHERE n_id = :1 ")
	ControlEmp get(Long id);

	// Returns every row in the table unfiltered.
	@SQL("SELECT n_id, " + COLUMNS + " FROM #table")
	List<ControlEmp> list();

	// Deletes the single row with the given key.
	@SQL("DELETE FROM #table WHERE n_id = :1")
	void del(Long id);

}
