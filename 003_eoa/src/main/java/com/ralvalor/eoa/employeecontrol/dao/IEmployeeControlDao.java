/*
 * Reads and writes per-employee control rows in t_employee_control, each holding a control type
 * and comma-separated department lists, and answers visibility queries through the v_control_emp
 * and v_control_dept views. A Mango cache with an end-of-day expiry covers only get, update, both
 * del methods and delByEmployeeId; every other method carries @CacheIgnored and always reads the
 * database. getByDeptId unions three kinds of rows for a company: type 1 rows regardless of
 * department, type 3 rows whose c_control_depts contains the department id (find_in_set), and type
 * 2 rows whose employee belongs to that department in t_dept_employee. In getIds, a positive mode
 * selects ids at or above the given one, zero selects only that id, and a negative mode selects
 * ids at or below it; LIMIT offset,1 then picks a single row.
 */
package com.ralvalor.eoa.employeecontrol.dao;

import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.rpc.bean.EmployeeResponse;

import java.util.List;

import org.jfaster.mango.annotation.Cache;
import org.jfaster.mango.annotation.CacheBy;
import org.jfaster.mango.annotation.CacheIgnored;
import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.operator.cache.EndOfDay;
import org.jfaster.mango.plugin.page.Page;

/**
 * t_employee_control dao
 */
@DB(name = "eoa", table="t_employee_control")
@Results(
    {
        // Maps t_employee_control columns onto EmployeeControl. c_avatar_url is not in this
        // table's insert list, so it only arrives through the t_employee join. Joined extras such
        // as employeeName and employeeDeptNames are aliased in the SQL to their property names
        // instead.
        @Result(column = "n_id", property = "id"), 
        @Result(column = "n_employee_id", property = "employeeId"), 
        @Result(column = "n_control_type", property = "controlType"), 
        @Result(column = "c_control_depts", property = "controlDepts"), 
        @Result(column = "c_control_depts_children", property = "controlDeptsChildren"), 
        @Result(column = "n_create_time", property = "createTime"), 
        @Result(column = "n_modify_time", property = "modifyTime"), 
        @Result(column = "n_delete_time", property = "deleteTime"), 
        @Result(column = "n_delete_flag", property = "deleteFlag"), 
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "c_avatar_url", property = "avatarUrl")
    }
)
@Cache(prefix = "_MANGO_EmployeeControl_", expire = EndOfDay.class ,num = 1)
public interface IEmployeeControlDao {
	// Own columns of t_employee_control, in the same order as the INSERT lists. Only the
	// single-table selects use it, so their results carry no employee name or avatar.
	public static final String COLUMNS = "n_id, n_employee_id, n_control_type, c_control_depts, c_control_depts_children, n_create_time, n_modify_time, n_delete_time, n_delete_flag, n_company_id";
	
	// Column list for the join queries. ec. columns come from t_employee_control and e. columns
	// from t_employee, so any query using it must alias the tables as ec and e. It has no
	// modify-time, delete-time or delete-flag columns, so those properties stay unset in its
	// results.
	public static final String LISTCOLUMNS = "ec.n_id, ec.n_employee_id, ec.n_company_id, e.c_name AS employeeName, ec.n_control_type, ec.c_control_depts, ec.c_control_depts_children, ec.n_create_time,e.c_avatar_url";
	
	// Inserts one row and returns the key generated by the insert; the cache is not consulted.
	@ReturnGeneratedId
	@CacheIgnored
    @SQL("INSERT INTO #table(n_id, n_employee_id, n_control_type, c_control_depts, c_control_depts_children, n_create_time, n_modify_time, n_delete_time, n_delete_flag, n_company_id) VALUES (:id, :employeeId, :controlType, :controlDepts, :controlDeptsChildren, :createTime, :modifyTime, :deleteTime, :deleteFlag, :companyId)")
    public long save(EmployeeControl employeeControl);
	
	// Batch form of save: each list element fills the same named parameters, and no generated keys
	// are returned.
	@CacheIgnored
    @SQL("INSERT INTO #table(n_id, n_employee_id, n_control_type, c_control_depts, c_control_depts_children, n_create_time, n_modify_time, n_delete_time, n_delete_flag, n_company_id) VALUES (:id, :employeeId, :controlType, :controlDepts, :controlDeptsChildren, :createTime, :modifyTime, :deleteTime, :deleteFlag, :companyId)")
    public void save(List<EmployeeControl> employeeControls);
	
	// Changes only the control type, the two department lists and the modify time; employee,
	// company and delete fields are left as they were. @CacheBy("id") takes the key from the
	// bean's id, so the entry get cached for this row is invalidated.
	@SQL("UPDATE #table SET n_control_type = :controlType, c_control_depts = :controlDepts, c_control_depts_children = :controlDeptsChildren, n_modify_time = :modifyTime WHERE n_id = :id")
    public void update(@CacheBy("id") EmployeeControl employeeControl);
	
	// The only cached read, stored per id and expiring at end of day. Changes made by statements
	// that are not cache-aware stay invisible to get until the entry expires. The LEFT JOIN still
	// returns a control row whose employee is missing, with name and avatar null.
	@SQL("SELECT "+LISTCOLUMNS+" FROM t_employee_control ec LEFT JOIN t_employee e ON e.n_id = ec.n_employee_id WHERE ec.n_id = :1")
    public EmployeeControl get(@CacheBy Long id);
	
	// Paged list for one company. The department joins give one row per department an employee
	// belongs to, and GROUP BY ec.n_employee_id folds them back into one row. GROUP_CONCAT joins
	// the department names, so an employee in departments A and B comes back once with
	// employeeDeptNames A,B. A null name drops the name filter.
	@CacheIgnored
	@SQL(" SELECT " + " ec.n_id, " + " ec.n_employee_id, " + " ec.n_company_id, "
			+ " e.c_name AS employeeName, " + " ec.n_control_type, " + " ec.c_control_depts, "
			+ " ec.c_control_depts_children, " + " ec.n_create_time, " + " e.c_avatar_url, "
			+ " GROUP_CONCAT(d.c_name) AS employeeDeptNames " + " FROM " + " t_employee_control ec "
			+ " LEFT JOIN t_employee e ON e.n_id = ec.n_employee_id "
			+ " LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id "
			+ " LEFT JOIN t_dept d ON de.n_department_id = d.n_id " + "  WHERE " + " ec.n_company_id = :2 "
			+ " #if(:1 != null) AND e.c_name LIKE '%' :1 '%' #end" + " GROUP BY " + " ec.n_employee_id" + " ORDER BY "
			+ " ec.n_id")
	public List<EmployeeControl> list(String name, Long companyId, Page page);
	
	// Uses the bean as a filter. Rows with n_delete_flag 1 are skipped, and the employee condition
	// is added only when employeeId is set, so a null employeeId returns every undeleted row
	// across all companies.
	@CacheIgnored
    @SQL("SELECT "+COLUMNS+" FROM t_employee_control ec "+" WHERE ec.n_delete_flag != 1 #if(:1.employeeId != null ) and  ec.n_employee_id = :1.employeeId #end ")
    public List<EmployeeControl> list(EmployeeControl employeeControl);
	
	// Undeleted type 3 rows of one company; these are the rows whose c_control_depts getByDeptId
	// searches with find_in_set.
	@CacheIgnored
    @SQL("SELECT "+COLUMNS+" FROM t_employee_control WHERE n_delete_flag != 1 and n_control_type = 3 and n_company_id = :1")
    public List<EmployeeControl> typeThreeList(Long companyId);
	
	/**
	 * 获取组织控制员工列表(不分页)
	 *
	 * @param name 检索关键字
	 * @param companyId 组织ID
	 * @return 员工控制信息list
	 */

	@CacheIgnored
	@SQL("SELECT "+LISTCOLUMNS+" FROM t_employee_control ec LEFT JOIN t_employee e ON e.n_id = ec.n_employee_id WHERE ec.n_company_id = :2#if(:1 != null) AND e.c_name LIKE '%' :1 '%' #end")
    public List<EmployeeControl> list(String name, Long companyId);
	

	/**
	 * 查询组织控制员工的id列表
	 *
	 * @param companyId 组织ID
	 * @return 员工ID列表
	 */
	@CacheIgnored
    @SQL("SELECT ec.n_employee_id FROM t_employee_control ec LEFT JOIN t_employee e ON e.n_id = ec.n_employee_id WHERE ec.n_company_id = :1")
    public List<Long> getEmployeeIds(Long companyId);
	
	
	// Hard delete by control id: the row is removed rather than flagged, and @CacheBy drops the
	// cached get entry for that id.
	@SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(@CacheBy Long id);
	
	// del for several ids: IN (:1) expands the list into one placeholder per element, and @CacheBy
	// on the list evicts each id's cache entry.
	@SQL("DELETE FROM #table WHERE n_id IN (:1)")
    public void del(@CacheBy List<Long> ids);
	
	// Removes every control row of one employee; the cache key is taken from the employee id
	// argument.
	@SQL("DELETE FROM #table WHERE n_employee_id = :1")
    void delByEmployeeId(@CacheBy Long employeeId);
	
	/**
	 * 通过员工ID查询控制员工
	 *
	 * @param employeeId 员工ID
	 * @return 员工控制信息
	 */
	@CacheIgnored
    @SQL("SELECT "+LISTCOLUMNS+" FROM t_employee_control ec LEFT JOIN t_employee e ON e.n_id = ec.n_employee_id WHERE ec.n_employee_id = :1")
    public EmployeeControl getByEmployeeId(Long employeeId);
	
	/**
	 * 查询角色/岗位id列表
	 *
	 * @param employeeId 员工ID
	 * @return 角色/岗位ID列表
	 */
	@CacheIgnored
    @SQL("SELECT DISTINCT controlId FROM v_control_emp WHERE employeeId=:1")
    public List<Long> getControlIds(Long employeeId);
	
	/**
	 * 对职务下员工分页查询
     *
     * @param controlId
     *            职务ID
     * @param name
     *            检索关键字名称
     * @param page
     *            分页信息
     */
    @Results({
            // Method-level mapping for this query, whose aliased view columns fill
            // EmployeeResponse rather than EmployeeControl. DISTINCT collapses repeated view rows
            // for an employee. Ordering by empSort and then employeeId keeps pages stable when
            // sort values tie.
            @Result(column = "id", property = "id"),
            @Result(column = "name", property = "name"),
            @Result(column = "avatarUrl", property = "avatarUrl"),
            @Result(column = "empSort", property = "empSort"),
    })
    @CacheIgnored
    @SQL("SELECT DISTINCT empName AS name, employeeId AS id, avatarUrl AS avatarUrl, empSort AS empSort " +
            "FROM v_control_emp WHERE controlId = :1 " +
            "#if(:2 != null) AND (empName LIKE '%' :2 '%' OR nameFullPinyin LIKE '%' :2 '%' OR nameShortPinyin LIKE '%' :2 '%') #end " +
            "ORDER BY empSort ASC, employeeId ASC")
    public List<EmployeeResponse> queryControlEmployee(Long controlId, String name, Page page);
    
    /**
     * 按偏移量查询单个可见员工ID
     *
     * @param mode 大于0向后查询 等于0当前 小于0向前查询
     * @param offset 偏移量
     * */
    @CacheIgnored
    @SQL("SELECT DISTINCT ce.employeeId AS accountId " +
            "FROM v_control_dept cd " +
            " JOIN v_control_emp ce ON cd.deptId = ce.deptId " +
            " WHERE cd.controlId = :1 AND ce.employeeId != :1 AND " +
            " #if(:3>0) ce.employeeId>=:2 ORDER BY cd.deptSort ASC, cd.deptId ASC, ce.empSort ASC, ce.employeeId ASC " +
            " #elseif(:3==0) ce.employeeId=:2 ORDER BY cd.deptId ASC,ce.employeeId ASC" +
            " #else ce.employeeId<=:2 ORDER BY cd.deptSort ASC, cd.deptId ASC, ce.empSort ASC, ce.employeeId ASC #end LIMIT :4,1")
    public Long getIds(Long controlId, Long employeeId, Integer mode, Integer offset);

    /**
     * 查询全部可见员工ID
     * */
    @CacheIgnored
    @SQL("SELECT DISTINCT ce.employeeId AS accountId " +
            "FROM v_control_dept cd " +
            " JOIN v_control_emp ce ON cd.deptId = ce.deptId " +
            " WHERE cd.controlId = :1 AND ce.employeeId != :1 " +
            "  ORDER BY cd.deptSort ASC, cd.deptId ASC, ce.empSort ASC, ce.employeeId ASC ")
    public List<Long> getAllIds(Long controlId, Long employeeId, Integer mode, Integer offset);
    
    /**
     * 查询ID不大于指定员工ID的可见员工ID
     * */
    @CacheIgnored
    @SQL("SELECT DISTINCT ce.employeeId AS accountId " +
            "FROM v_control_dept cd " +
            " JOIN v_control_emp ce ON cd.deptId = ce.deptId " +
            " WHERE cd.controlId = :1  AND " +
            " ce.employeeId<=:2 AND ce.employeeId != :1 ORDER BY cd.deptSort ASC, cd.deptId ASC, ce.empSort ASC, ce.employeeId ASC")
    public List<Long> countleftIds(Long controlId, Long employeeId, Integer mode, Integer offset);
    /**
     * 查询ID不小于指定员工ID的可见员工ID
     * */
    @CacheIgnored
    @SQL("SELECT DISTINCT ce.employeeId AS accountId " +
            "FROM v_control_dept cd " +
            " JOIN v_control_emp ce ON cd.deptId = ce.deptId " +
            " WHERE cd.controlId = :1  AND ce.employeeId>=:2 AND ce.employeeId != :1" +
            " ORDER BY cd.deptSort ASC, cd.deptId ASC, ce.empSort ASC, ce.employeeId ASC")
    public List<Long> countrightIds(Long controlId, Long employeeId, Integer mode, Integer offset);

    /**
     * 判断用户是否有权限
     * @param controlId
     * @param employeeId
     * @return
     */
    @CacheIgnored
    @SQL("SELECT count(*) FROM v_control_emp WHERE controlId=:1 AND employeeId=:2")
    public int checkControl(Long controlId, Long employeeId);
    
    /**
     * 通过员工查询具有权限的人群
     * @param controlId
     * @return
     */
    @CacheIgnored
    @SQL("SELECT DISTINCT employeeId FROM v_control_emp where controlId=:1")
    public List<Long> getEmployeeId(Long controlId);
    
    // Returns the deptId values of v_control_dept whose controlId equals the argument.
    @CacheIgnored
    @SQL("SELECT deptId FROM v_control_dept WHERE controlId = :1")
    public List<Long> getDeptByEmployee(Long employeeId);
    
    /**
	 * 通过部门ID查询用户权限可见人群
	 *
	 * @param deptId 部门ID
	 * @param companyId 组织ID
	 * @return 人群ID
	 */
	@SQL("SELECT DISTINCT n_employee_id FROM("
			+ " SELECT n_employee_id FROM t_employee_control  WHERE n_company_id = :2 AND (n_control_type = 1  OR "
			+ "(n_control_type = 3 AND find_in_set(:1,c_control_depts))) UNION "
			+ "SELECT DISTINCT(e.n_employee_id) FROM t_employee_control e,t_dept_employee d "
			+ "WHERE e.n_employee_id = d.n_employee_id AND e.n_control_type = 2 AND e.n_company_id = :2 "
			+ "AND d.n_department_id = :1 ) r")
	@CacheIgnored
	List<Long> getByDeptId(Long deptId, Long companyId);
}
