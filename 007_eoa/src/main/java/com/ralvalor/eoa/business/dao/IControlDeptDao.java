/*
 * Deprecated Mango data-access interface for t_control_dept rows, each linking a control id to a
 * department's id, parent id, code and name. COLUMNS leaves out n_id, so inserts let the database
 * assign the key and reads put n_id before COLUMNS explicitly.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.ControlDept;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@Deprecated
@DB(table="t_control_dept")
@Results({
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_control_id", property = "controlId"), 
	@Result(column = "n_dept_id", property = "deptId"), 
	@Result(column = "n_dept_parent_id", property = "deptParentId"), 
	@Result(column = "c_dept_code", property = "deptCode"), 
	@Result(column = "c_dept_name", property = "deptName")
	})
public interface IControlDeptDao {

	String COLUMNS = "n_control_id, n_dept_id, n_dept_parent_id, c_dept_code, c_dept_name";

	// Returns the key the database generated for the new row.
	@ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:controlId, :deptId, :deptParentId, :deptCode, :deptName)")
	long save(ControlDept bean);

	// Inserts each list element as one batched row, with no ids returned.
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:controlId, :deptId, :deptParentId, :deptCode, :deptName)")
	void save(List<ControlDept> beans);

	// Matches on the bean's id, which is not among the SET columns, so the bean must already carry
	// a saved id.
	@SQL("UPDATE #table SET n_control_id = :controlId, n_dept_id = :deptId, n_dept_parent_id = :deptParentId, " +
			"c_dept_code = :deptCode, c_dept_name = :deptName WHERE n_id = :id")
	void update(ControlDept bean);

    @SQL("SELECT n_id, " + COLUMNS + " FROM #table WHERE n_id = :1 ")
	ControlDept get(Long id);
	
	// Returns every row in the table with no filter or order.
	@SQL("SELECT n_id, " + COLUMNS + " FROM #table")
	List<ControlDept> list();

	@SQL("DELETE FROM #table WHERE n_id = :1")
	void del(Long id);

}
