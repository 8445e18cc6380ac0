/*
 * Declares the employee data access layer that the Mango framework implements from these
 * annotations. Each method runs its @SQL text, with #table bound to t_employee by @DB, and turns
 * the rows into Employee beans through the @Results column map. Reads of one employee by id go
 * through a cache keyed by employee id. Updates that mark the id with @CacheBy evict that entry,
 * so a later getEmployee reads the new row. List and search queries bypass the cache. Employees
 * are never removed: deleting sets n_delete_flag, leaving sets n_leave_status, and many reads
 * filter on one or both.
 */
package com.ralvalor.eoa.employee.dao;

import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.bean.EmployeeSortBean;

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
 * <p>Title: EmployeeDao.java</p>
 * <p>Description: 人员数据访问 </p>
 */
@DB(name = "eoa", table = "t_employee")
@Results({
        // Maps each prefixed table column to its Employee property. Names such as n_id do not
        // match a property name, so a column added to COLUMNS needs a line here for full-row
        // selects to fill it. Queries that select only a few columns leave the other properties at
        // their bean defaults.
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
        @Result(column = "c_leave_remark", property = "leaveRemark")})
@Cache(prefix = "_MANGO_Employee_", expire = EndOfDay.class, num = 1)
public interface EmployeeDao {

    // Shared column list for the insert in addEmployee and for the full-row selects. It holds 37
    // columns, and the values list of addEmployee names 37 properties in the same order. Adding,
    // removing or moving a column here needs the same change there, or values land in the wrong
    // columns. The leading and trailing spaces let it be concatenated straight between select and
    // from.
    String COLUMNS = " n_id, n_company_id, n_department_id, c_name, c_name_short_pinyin, c_name_full_pinyin, c_mobile_phone, " +
            "c_job_number, c_office_location, c_land_line, c_email, c_fax, c_remark, c_avatar_url, c_thumbnail_url, " +
            "c_id_number, n_gender, n_sort, c_extended_template, c_extended_phone, n_delete_flag, n_status, n_create_time, " +
            "n_delete_time, n_modify_time, n_entrydate, n_leavedate, n_version," +
            "c_job_name, c_short_number, c_tech_title, c_ec_code, c_identify, n_lastUpdateStatus, n_leave_status,  n_leave_time, c_leave_remark ";

    /**
     * 添加用户对象
     *
     * @param employee 用户对象
     * @return 返回主键ID
     */
    @ReturnGeneratedId
    @CacheIgnored
    @SQL("insert into #table(" + COLUMNS + ") values(:id, :companyId, :departmentId, :name, :nameShortPinyin, :nameFullPinyin, " +
            ":mobilePhone, :jobNumber, :officeLocation, :landLine, :email, :fax, :remark, :avatarUrl, :thumbnailUrl, :idNumber, " +
            ":gender, :sort, :extendedTemplate, :extendedPhone, :deleteFlag, :status, :createTime, :deleteTime, :modifyTime, :entrydate, :leavedate, :version, " +
            ":jobName, :shortNumber, :techTitle, :ecCode, :identify, :lastUpdateStatus, :leaveStatus, :leaveTime, :leaveRemark" +
            ")")
    long addEmployee(Employee employee);

    /**
     * 获取一个员工对象
     *
     * @param id 主键id
     * @return 员工对象
     */
    @SQL("select " + COLUMNS + " from #table where n_id = :1")
    Employee getEmployee(@CacheBy long id);

    /**
     * 根据ID列表获取未删除、未离职的员工对象
     *
     * @param ids 员工ID
     * @return 对象返回
     */
    @CacheIgnored
    @SQL("select " + COLUMNS + " from #table WHERE n_delete_flag = 0 AND n_leave_status != 1 AND n_id in( :1)")
    List<Employee> getEmployees(@CacheBy List<Long> ids);


    /**
     * 判断员工是否存在
     *
     * @param ids 员工ID
     * @return 未删除的员工ID
     */
    @CacheIgnored
    @SQL("select n_id " + " from #table WHERE n_delete_flag = 0 AND n_id in( :1)")
    List<Long> getEmployeeId(@CacheBy List<Long> ids);

    /**
     * 更新员工对象
     *
     * @param employee 员工对象
     * @return 是否成功
     */
    @SQL("update #table set " +
            "n_company_id=:companyId, n_department_id=:departmentId, c_name=:name,  c_name_short_pinyin=:nameShortPinyin, " +
            "c_name_full_pinyin=:nameFullPinyin, c_mobile_phone=:mobilePhone,  c_job_number=:jobNumber, c_office_location=:officeLocation, " +
            "c_land_line=:landLine, c_email=:email, c_fax=:fax, c_remark=:remark,  c_id_number=:idNumber, n_gender=:gender, n_sort=:sort, " +
            "c_extended_template=:extendedTemplate, c_extended_phone=:extendedPhone,  n_modify_time=:modifyTime, " +
            "n_entrydate=:entrydate, n_leavedate=:leavedate, n_version=:version, " +
            "c_job_name=:jobName, c_short_number=:shortNumber, c_tech_title=:techTitle,   n_lastUpdateStatus=:lastUpdateStatus " +
            "where n_id = :id")
    boolean updateEmployee(@CacheBy("id") Employee employee);


    /**
     * 更新员工头像信息
     *
     * @param employee 员工对象
     * @return 是否成功
     */
    @SQL("update #table set c_avatar_url=:avatarUrl, c_thumbnail_url=:thumbnailUrl," +
            "n_modify_time=:modifyTime, n_version=:version where n_id = :id")
    boolean updateEmployeeImage(@CacheBy("id") Employee employee);

    /**
     * 批量更新员工版本号
     *
     * @param employees 更新的员工列表
     * @return 更新结果
     */
    @SQL("update #table set n_version=:1.version where n_id = :1.id")
    int[] updateEmployeeVersion(@CacheBy("id") List<Employee> employees);

    // Single-row version update keyed by id, so the write goes through the cached entry for that
    // employee. The list overload above also evicts the cached entry of each listed employee.
    @SQL("update #table set n_version=:version where n_id = :id")
    boolean updateEmployeeVersion(@CacheBy("id") Employee employee);

    // Soft delete: the row stays, and only the delete flag, status, modify time, delete time and
    // version are overwritten, all taken from the second argument. That bean's own id is not used.
    // The first argument selects the row and is the cache key, so the cached entry for that id is
    // evicted. Rows with n_delete_flag = 0 are what getEmployees, getAllEmployees and the list
    // queries return, while searchDeleteEmployees reads rows whose flag is 1.
    @SQL("update #table set n_delete_flag=:2.deleteFlag,n_status=:2.status, n_modify_time=:2.modifyTime,"
            + " n_delete_time=:2.deleteTime, n_version=:2.version "
            + " where n_id = :1")
    boolean deleteEmployee(@CacheBy long id, Employee employee);

    // Same soft delete as deleteEmployee, but it also writes n_lastUpdateStatus. Among rows
    // sharing one c_ec_code, getByUpdateStatus returns the one with the highest
    // n_lastUpdateStatus. The value written here therefore decides whether this deleted row
    // becomes the latest state for that code. Example: two rows for one code hold 3 and 5; calling
    // this on the first with lastUpdateStatus 7 makes it the row returned.
    @SQL("update #table set n_delete_flag=:2.deleteFlag,n_status=:2.status, n_modify_time=:2.modifyTime,"
            + " n_delete_time=:2.deleteTime, n_version=:2.version, n_lastUpdateStatus=:2.lastUpdateStatus "
            + "where n_id = :1")
    boolean deleteByUpdateStatus(@CacheBy long id, Employee employee);


    // ================================================= 服务查询用人员接口 ===============================================================

    /**
     * 获取员工列表（按部门内排序正序，再按id正序）
     *
     * @param employee 查询条件
     * @return 查询结果
     */
    @CacheIgnored
    @SQL("select DISTINCT e.n_id, e.c_name, e.c_mobile_phone, e.c_job_name,e.c_job_number, de.n_sort from t_employee e LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id where e.n_delete_flag = 0 AND e.n_leave_status=0 " +
            "#if(:1.name!=null) and (e.c_name like '%' :1.name '%'or e.c_mobile_phone LIKE '%' :1.name '%') #end " +
            "#if(:1.companyId!=null) and e.n_company_id =:1.companyId #end " +
            "#if(:1.id!=null) and e.n_id =:1.id #end " +
            "#if(:3==0) and 1=1 #elseif(:3==1) and 1=2 #else and 1=1 #end " +
            "and de.n_department_id in (:2)" +
            " order by de.n_sort ASC, e.n_id ASC ")
    List<Employee> employeeList(Employee employee, List<Long> departmentIds, Integer flag, Page page);

    // Departmental listing without a flag. It filters by optional name, matched against name or
    // mobile phone, and by optional company and id. It always filters by departmentIds. That
    // department condition sits in the WHERE clause, so employees with no t_dept_employee row drop
    // out despite the LEFT JOIN. DISTINCT also covers de.n_sort, so an employee linked to two
    // listed departments with sorts 1 and 4 comes back twice. Results are ordered by that
    // per-department sort, then by id, and paged through the Page argument.
    @CacheIgnored
    @SQL("select DISTINCT e.n_id, e.c_name, e.c_mobile_phone, e.c_job_name,e.c_job_number, de.n_sort from t_employee e LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id where e.n_delete_flag = 0 AND e.n_leave_status=0 " +
            "#if(:1.name!=null) and (e.c_name like '%' :1.name '%'or e.c_mobile_phone LIKE '%' :1.name '%') #end " +
            "#if(:1.companyId!=null) and e.n_company_id =:1.companyId #end " +
            "#if(:1.id != null) and e.n_id =:1.id #end " +
            "and de.n_department_id in (:2)" +
            " order by de.n_sort ASC, e.n_id ASC ")
    List<Employee> employeeList(Employee employee, List<Long> departmentIds, Page page);

    // Adds an id filter driven by flag: 0 keeps only employees not in ids, 1 keeps only those in
    // ids, and any other value applies no id filter. Example: departments [10], flag 1 and ids [5,
    // 8] return at most employees 5 and 8, and only if they are linked to department 10 and are
    // neither deleted nor departed. In the departmental overload without ids, flag 1 adds 1=2 and
    // returns no rows, while 0 or any other value adds no filter.
    @CacheIgnored
    @SQL("select DISTINCT e.n_id, e.c_name, e.c_mobile_phone, e.c_job_name, e.c_job_number,de.n_sort from t_employee e LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id where e.n_delete_flag = 0  AND e.n_leave_status=0 " +
            "#if(:1.name!=null) and (e.c_name like '%' :1.name '%'or e.c_mobile_phone LIKE '%' :1.name '%') #end " +
            "#if(:1.companyId!=null) and e.n_company_id =:1.companyId #end " +
            "#if(:1.id!=null) and e.n_id =:1.id #end " +
            "#if(:3==0) and e.n_id NOT IN (:4) #elseif(:3==1) and e.n_id IN (:4) #else and 1=1 #end " +
            "and de.n_department_id in (:2)" +
            " order by de.n_sort ASC, e.n_id ASC ")
    List<Employee> employeeList(Employee employee, List<Long> departmentIds, Integer flag, List<Long> ids, Page page);

    // Company-wide listing with no department condition, so the LEFT JOIN keeps employees without
    // any department link, and their sort comes back null. Flag 1 adds 1=2, so the query returns
    // nothing; 0 and any other value leave it unfiltered. Because the DISTINCT includes de.n_sort,
    // an employee in several departments may appear once per distinct department sort.
    @CacheIgnored
    @SQL("select DISTINCT e.n_id, e.c_name, e.c_mobile_phone, e.c_job_name,e.c_job_number,  de.n_sort from t_employee e LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id where e.n_delete_flag = 0 AND e.n_leave_status=0 " +
            "#if(:1.companyId!=null) and e.n_company_id =:1.companyId #end " +
            "#if(:2==0) and 1=1 #elseif(:2==1) and 1=2 #else and 1=1 #end " +
            "#if(:1.id !=null ) and e.n_id =:1.id #end " +
            "#if(:1.name!=null) and (e.c_name like '%' :1.name '%'or e.c_mobile_phone LIKE '%' :1.name '%') #end " +
            "order by de.n_sort ASC, e.n_id ASC ")
    List<Employee> employeeList(Employee employee, Integer flag, Page page);

    // Same company-wide listing without the flag, except that the name text is also matched
    // against the full and short pinyin columns. A search term can therefore hit a name, a mobile
    // phone number or either pinyin form.
    @CacheIgnored
    @SQL("select DISTINCT e.n_id, e.c_name, e.c_mobile_phone, e.c_job_name,e.c_job_number,de.n_sort from t_employee e LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id where e.n_delete_flag = 0 AND e.n_leave_status=0 " +
            "#if(:1.companyId!=null) and e.n_company_id =:1.companyId #end " +
            "#if(:1.id!=null) and e.n_id =:1.id #end " +
            "#if(:1.name!=null) and (e.c_name like '%' :1.name '%'or e.c_mobile_phone LIKE '%' :1.name '%'" +
            "OR e.c_name_full_pinyin LIKE '%' :1.name '%' OR e.c_name_short_pinyin LIKE '%' :1.name '%') #end " +
            "order by de.n_sort ASC, e.n_id ASC ")
    List<Employee> employeeList(Employee employee, Page page);

    // Company-wide listing with the ids filter driven by flag, as in the departmental overload: 0
    // excludes ids, 1 restricts to ids, and any other value ignores them. It is the only
    // employeeList overload whose name condition also skips an empty string, so a name of "" adds
    // no LIKE clause and lists everyone who passes the other filters.
    @CacheIgnored
    @SQL("select DISTINCT e.n_id, e.c_name, e.c_mobile_phone, e.c_job_name,e.c_job_number, de.n_sort from t_employee e LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id where e.n_delete_flag = 0 AND e.n_leave_status=0 " +
            "#if(:1.companyId!=null) and e.n_company_id =:1.companyId #end " +
            "#if(:1.id!=null) and e.n_id =:1.id #end " +
            "#if(:2==0) and e.n_id NOT IN (:3) #elseif(:2==1) and e.n_id IN (:3) #else and 1=1 #end " +
            "#if(:1.name != null &&  :1.name != '' ) and (e.c_name like '%' :1.name '%'or e.c_mobile_phone LIKE '%' :1.name '%') #end " +
            "order by de.n_sort ASC, e.n_id ASC ")
    List<Employee> employeeList(Employee employee, Integer flag, List<Long> ids, Page page);

    /**
     * 获取部门下除指定人员外的员工列表
     *
     * @param deptId 部门id
     * @param userId 排除的员工id
     * @return 员工列表
     */
    @CacheIgnored
    @SQL("select DISTINCT e.n_id, e.c_name, e.c_avatar_url, e.c_job_number,e.n_sort from t_employee e LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id where e.n_delete_flag = 0 AND e.n_leave_status=0 and de.n_department_id = :1 and e.n_id != :2 order by de.n_sort ASC, e.n_id ASC")
    List<Employee> employeeList(Long deptId, Long userId);

    /**
     * @param employee 查询参数
     * @param departmentIds 部门id列表
     * @return 列表
     */
    @CacheIgnored
    @SQL("select DISTINCT e.n_id, e.c_name, e.c_mobile_phone, e.c_job_name, e.c_job_number, e.n_sort from t_employee e LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id where e.n_delete_flag = 0 AND e.n_leave_status=0 " +
            "#if(:1.id!=null) and e.n_id=:1.id #end" +
            "#if(:1.name!=null) and (e.c_name like '%' :1.name '%'or e.c_mobile_phone LIKE '%' :1.name '%') #end " +
            "#if(:1.companyId!=null) and e.n_company_id =:1.companyId #end " +
            "and de.n_department_id in (:2) order by de.n_sort ASC, e.n_id ASC ")
    List<Employee> employeeList(Employee employee, List<Long> departmentIds);

    /**
     * @param employee 查询参数
     * @return 列表
     */
    @CacheIgnored
    @SQL("select DISTINCT e.n_id, e.c_name, e.c_mobile_phone, e.c_job_name,e.c_job_number, e.n_sort from t_employee e LEFT JOIN t_dept_employee de ON e.n_id = de.n_employee_id where e.n_delete_flag = 0 AND e.n_leave_status=0 " +
            "#if(:1.id!=null) and e.n_id=:1.id #end" +
            "#if(:1.name!=null) and (e.c_name like '%' :1.name '%'or e.c_mobile_phone LIKE '%' :1.name '%' OR e.c_name_full_pinyin LIKE '%' :1.name '%' OR e.c_name_short_pinyin LIKE '%' :1.name '%') #end " +
            "#if(:1.companyId!=null) and e.n_company_id =:1.companyId #end " +
            "order by de.n_sort ASC, e.n_id ASC ")
    List<Employee> employeeList(Employee employee);

    /**
     * 通过关键字搜索员工列表
     *
     * @param employee 查询参数
     * @return 列表
     */
    @CacheIgnored
    @SQL("SELECT DISTINCT te.n_id,te.c_name, te.c_name_full_pinyin, te.c_name_short_pinyin, c_avatar_url, c_thumbnail_url,te.c_email,te.c_id_number,te.c_job_name, te.c_job_number,te.n_sort,te.c_mobile_phone " +
            "FROM t_employee te LEFT JOIN t_dept_employee tde ON te.n_id = tde.n_employee_id " +
            " WHERE te.n_delete_flag = 0 AND te.n_leave_status=0 " +
            "#if(:1.companyId!=null) and te.n_company_id =:1.companyId #end " +
            "#if(:1.departmentId!=null) and tde.n_department_id=:1.departmentId #end " +
            "#if(:1.name!=null) and (te.c_name like '%' :1.name '%'or te.c_mobile_phone LIKE '%' :1.name '%' OR te.c_name_full_pinyin LIKE '%' :1.name '%' OR te.c_name_short_pinyin LIKE '%' :1.name '%' ) #end " +
            "order by te.n_sort ASC, te.n_id ASC ")
    List<Employee> search(Employee employee);


    /**
     * 开放接口使用的人员接口
     *
     * @param employee 查询参数
     * @param size     返回条数上限
     * @return 列表
     */
    @CacheIgnored
    @SQL("SELECT te.n_id,te.c_name, te.c_name_full_pinyin, te.c_name_short_pinyin,te.c_email,te.c_id_number,te.c_job_name, te.c_job_number,te.n_sort,te.c_mobile_phone,tde.n_department_id AS deptId,td.c_name AS deptName, td.c_code AS deptCode FROM t_employee te " +
            "LEFT JOIN t_dept_employee tde ON te.n_id = tde.n_employee_id JOIN t_dept td ON td.n_id = tde.n_department_id " +
            "WHERE te.n_delete_flag = 0 AND te.n_leave_status=0 " +
            "#if(:1.companyId!=null) and te.n_company_id =:1.companyId #end " +
            "#if(:1.name!=null) and (te.c_name like '%' :1.name '%' OR te.c_name_full_pinyin LIKE '%' :1.name '%' OR te.c_name_short_pinyin LIKE '%' :1.name '%' ) #end " +
            "order by te.n_sort ASC, te.n_id ASC " +
            "LIMIT 0, :2")
    List<Employee> openSearch(Employee employee, Integer size);

    /**
     * 获取用户根据姓名
     *
     * @param name      姓名
     * @param companyId 公司id，为空时不限公司
     * @return 员工列表
     */
    @CacheIgnored
    @SQL("SELECT e.n_id, e.c_name, e.c_mobile_phone, e.n_company_id, c.c_name AS companyName FROM t_employee e LEFT JOIN t_company c ON c.n_id = e.n_company_id WHERE e.n_delete_flag = 0 AND e.n_status = 1 AND e.c_name= :1 #if(:2 != null) AND e.n_company_id = :2 #end  ORDER BY e.n_company_id DESC, e.n_id DESC")
    List<Employee> getEmployeeByName(String name, Long companyId);


    /**
     * 获取部门下人员列表
     *
     * @param departmentId 部门id,companyId 公司id
     * @return 员工列表
     */
    @CacheIgnored
    @SQL("SELECT t2.* FROM t_dept_employee  t1 LEFT JOIN t_employee t2 ON t1.n_employee_id = t2.n_id " +
            "WHERE t2.n_delete_flag != 1 and t2.n_status != 2 AND t2.n_leave_status=0  AND t2.n_company_id = :2 AND t1.n_department_id =:1  " +
            "  ORDER BY t1.n_sort ASC,t2.n_id ASC ")
    List<Employee> getEmployeeIds(Long departmentId, Long companyId);

    /**
     * 获取部门下人员列表
     *
     * @param departmentId 部门id,companyId 公司id,employeeId 人员id
     * @return 员工列表
     */
    @CacheIgnored
    @SQL("SELECT * from t_employee e where e.n_delete_flag != 1 and e.n_status != 2 AND e.n_leave_status=0 and e.n_company_id = :2 " +
            "#if(:1 != null) AND e.n_id in (SELECT n_employee_id from t_dept_employee de where de.n_department_id = :1) #end " +
            "#if(:3 != null) AND e.n_id =:3 #end " +
            "order by  e.n_id ASC,  e.c_job_number*1 asc," +
            "e.n_entrydate asc,e.c_name_short_pinyin asc ")
    List<Employee> getEmployeeIds(Long departmentId, Long companyId, Long employeeId);


    // ==================== 同步全量接口 ======================

    /**
     * 全量同步用户列表
     *
     * @param companyId 公司id
     * @return 用户列表
     */
    @CacheIgnored
    @SQL(" SELECT " + COLUMNS + " from #table WHERE n_delete_flag = 0  AND n_leave_status=0 and n_company_id=:1 " +
            " ORDER BY n_sort ASC")
    List<Employee> getAllEmployees(Long companyId);


    /**
     * 获取已删除的人员列表
     *
     * @param companyId       公司id
     * @param deleteTimeStart 删除时间起（含）
     * @param deleteTimeEnd   删除时间止（不含）
     * @return 员工列表
     */
    @CacheIgnored
    @SQL("SELECT " + COLUMNS + " FROM   t_employee t WHERE  t.n_company_id =:1 AND t.n_delete_flag =1 " +
            "#if(:2 != null) AND n_delete_time >= :2 #end " +
            "#if(:3 != null) AND n_delete_time < :3 #end  " +
            " ORDER BY t.n_sort ")
    List<Employee> searchDeleteEmployees(Long companyId, Long deleteTimeStart, Long deleteTimeEnd);


    /**
     * 获取某一用户最新的状态
     *
     * @param ecCode 用户编码
     * @return 实体对象
     */
    @CacheIgnored
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE c_ec_code = :1 ORDER BY n_lastUpdateStatus DESC LIMIT 0,1 ")
    Employee getByUpdateStatus(String ecCode);


    /**
     * 根据公司id获取公司未删除员工数量
     *
     * @param companyId 公司id
     * @return 员工数量
     */
    @CacheIgnored
    @SQL("SELECT COUNT(*) FROM #table WHERE n_company_id =:1 AND n_delete_flag = 0 ")
    int getEmployeeCount(Long companyId);


    /**
     * 更新ECSS版本
     *
     * @param employee 员工对象
     * @return 是否成功
     */
    @SQL("update #table set n_lastUpdateStatus=:lastUpdateStatus where n_id = :id")
    boolean updateEcssVersion(@CacheBy("id") Employee employee);

    // Writes a new position for each employee inside a department. Each bean becomes one statement
    // matched on deptId and accountId in t_dept_employee. The stored value is what the
    // employeeList queries order by as de.n_sort. The table named here is not the one bound by
    // @DB, and per-row counts are not returned, so a bean that matches no link row changes nothing
    // and is not reported.
    @CacheIgnored
    @SQL("UPDATE t_dept_employee SET n_sort=:1.sort WHERE n_department_id=:1.deptId AND n_employee_id=:1.accountId")
    void updateSort(List<EmployeeSortBean> employeeSorts);

    /**
     * 离职
     *
     * @param status    离职状态
     * @param leaveTime 离职时间
     * @param version   版本号
     * @param remark    离职备注
     * @param id        员工id
     * @param companyId 公司id
     */
    @SQL("UPDATE #table  SET n_leave_status=:1, n_leave_time=:2, n_version=:3, c_leave_remark=:4 WHERE  n_id=:5 AND n_company_id=:6")
    void leave(int status, long leaveTime, long version, String remark, @CacheBy long id, long companyId);


    // Lists departed (n_leave_status = 1), undeleted employees of one company, newest departure
    // first. Both time bounds are optional and inclusive, unlike searchDeleteEmployees, whose end
    // bound is exclusive. For example, start 1000 and end 2000 keep leave times from 1000 through
    // 2000. When present, keyword matches anywhere in the name and ids restricts the result to
    // those employees. companyId is the fourth argument and is always applied.
    @CacheIgnored
    @SQL(" SELECT " + COLUMNS + " FROM  t_employee   WHERE  n_leave_status = 1  AND n_delete_flag = 0  AND n_company_id = :4 " +
            "#if(:1 != null) AND n_leave_time >= :1 #end" +
            "#if(:2 != null) AND n_leave_time <= :2 #end" +
            "#if(:3 != null) AND c_name LIKE concat('%', :3, '%') #end " +
            "#if(:5 != null) AND n_id IN (:5) " +
            " #end " +
            "ORDER BY n_leave_time DESC")
    List<Employee> getLeaveEmployees(Long leaveTimeStart, Long leaveTimeEnd, String keyword, Long companyId, List<Long> ids);


    // Paged form of the departed-employee query. It keeps the same optional inclusive time range
    // and name keyword, has no ids restriction, and uses the Page argument to pick the slice
    // returned.
    @CacheIgnored
    @SQL(" SELECT " + COLUMNS + " FROM  t_employee   WHERE  n_leave_status = 1  AND n_delete_flag = 0  AND n_company_id = :4 " +
            "#if(:1 != null) AND n_leave_time >= :1 #end" +
            "#if(:2 != null) AND n_leave_time <= :2 #end" +
            "#if(:3 != null) AND c_name LIKE concat('%', :3, '%') #end " +
            " ORDER BY n_leave_time DESC ")
    List<Employee> getLeaveEmployees(Long leaveTimeStart, Long leaveTimeEnd, String keyword, Long companyId, Page page);


    /**
     * 获取部门领导
     *
     * @param deptId 部门id
     * @return 领导姓名列表
     */
    @CacheIgnored
    @SQL("SELECT t2.c_name FROM t_employee t2 LEFT JOIN t_dept_employee t1 ON t1.n_employee_id = t2.n_id WHERE n_leader_flag=1 AND t1.n_department_id =:1 ")
    List<String> getLeader(Long deptId);


    /**
     * 获取指定公司下人员
     *
     * @param keyword   姓名关键字
     * @param companyId 公司id
     * @return 员工列表
     */
    @CacheIgnored
    @SQL("SELECT " + COLUMNS + " FROM t_employee e  " +
            "WHERE e.n_company_id = :2 AND e.n_leave_status != 1 AND e.n_delete_flag = 0" +
            "#if(:1 != null) AND e.c_name LIKE '%' :1 '%' #end " +
            "ORDER BY n_sort ASC"
    )
    List<Employee> list(String keyword, Long companyId);

    // Lists the employees linked to one authorization id through t_employee_auth_control. Because
    // the teac.n_auth_id condition sits in the WHERE clause, only employees with a matching
    // control row are returned, despite the LEFT JOIN. There is no delete or leave filter and no
    // ordering. Only id, name and avatar URL are selected, so other bean properties stay unset.
    @CacheIgnored
    @SQL("SELECT e.n_id,e.c_name,e.c_avatar_url FROM t_employee e LEFT JOIN t_employee_auth_control teac ON e.n_id = teac.n_employee_id " +
            " where teac.n_auth_id = :1")
    List<Employee> listByAuthId(Long actAuthId);


    // Sets one version on all listed employees in a single statement. The entries cached by
    // getEmployee for the listed ids are evicted.
    @SQL("UPDATE #table SET n_version=:2 WHERE n_id IN (:1)")
    boolean updateEmployeesVersion(@CacheBy List<Long> employeeIds, Long version);

    /**
     * 获取指定公司的人员及所属部门
     *
     * @param companyId 公司id
     * @return 员工列表
     */
    @CacheIgnored
    @SQL(" SELECT " +
            " t2.*," +
            " t3.c_name AS deptName, " +
            " t3.n_id AS deptId " +
            "FROM " +
            " t_dept_employee t1 " +
            " LEFT JOIN t_employee t2 ON t1.n_employee_id = t2.n_id " +
            " LEFT JOIN t_dept t3 ON t1.n_department_id = t3.n_id " +
            " WHERE " +
            " t2.n_company_id = :1 " +
            " AND t2.n_delete_flag = 0 " +
            " AND t2.n_leave_status = 0")
    List<Employee> getAllEmployeesByCompany(Long companyId);

}
