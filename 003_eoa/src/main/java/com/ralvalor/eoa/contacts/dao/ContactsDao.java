/*
 * Reads and writes t_dept_employee, the rows that place an employee in a department with a job,
 * sort order and leader flag, through Mango SQL annotations. The class-level cache, which expires
 * at end of day, is keyed through @CacheBy on the insert, update and delete methods. Every read
 * method is @CacheIgnored and goes straight to the database. Most reads join t_dept and t_employee
 * to add department name, job name and company id. Leader queries filter on n_leader_flag = 1.
 */
package com.ralvalor.eoa.contacts.dao;

import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.bean.DeptEmployee;
import com.ralvalor.eoa.dept.bean.Dept;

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

@DB(name = "eoa", table = "t_dept_employee")
@Results({ @Result(column="n_id", property="id"),
    @Result(column="n_department_id", property="departmentId"),
    @Result(column="n_employee_id", property="employeeId"),
    @Result(column="n_job_id", property="jobId"),
    @Result(column="n_create_time", property="createTime"),
    @Result(column="n_sort", property="sort"),
    @Result(column="n_leader_flag", property="leaderFlag")
})
@Cache(prefix = "_MANGO_Contacts_", expire = EndOfDay.class, num = 1)
public interface ContactsDao {
    // COLUMNS_NOT_ID leaves out n_id so the database assigns it; both lists must keep the order of
    // the values in the matching inserts.
    String COLUMNS = "n_id, n_department_id, n_employee_id, n_job_id, n_create_time, n_sort, n_leader_flag";
    String COLUMNS_NOT_ID = "n_department_id, n_employee_id, n_job_id, n_create_time, n_sort, n_leader_flag";
    // The prefixes de, d and e require every query using this list to alias t_dept_employee,
    // t_dept and t_employee with exactly those names.
    String DEPT_COL = "de.n_id, de.n_department_id, d.c_name AS deptName, e.c_job_name AS jobName,de.n_employee_id,de.n_sort, de.n_leader_flag , d.n_company_id AS companyId";

    // Binds all seven columns, including :id, and returns the generated key; employeeId is the
    // cache key this write uses.
    @ReturnGeneratedId
    @SQL("insert into #table(" + COLUMNS + ") values(:id, :departmentId, :employeeId, :jobId, :createTime ,:sort"+" ,:leaderFlag)")
    public long addContacts(@CacheBy("employeeId") Contacts contacts);

    // Each list element is bound through the :1. prefix, so one statement runs per element in the
    // batch.
    @ReturnGeneratedId
    @SQL("insert into #table(" + COLUMNS_NOT_ID + ") values(:1.departmentId, :1.employeeId, :1.jobId, :1.createTime ,:sort"+" ,:leaderFlag)")
    public void addContactsList(@CacheBy("employeeId") List<Contacts> contactsList);

    // Returns one row per department membership, ordered by the department's parent id and then
    // its sort. The LEFT JOINs keep a membership even when its department or employee row is
    // missing, leaving those joined columns null.
    @CacheIgnored
    @SQL("select "+DEPT_COL+" from #table de "
        	+" LEFT JOIN t_dept d ON d.n_id = de.n_department_id "
        	+" LEFT JOIN t_employee e ON de.n_employee_id = e.n_id where n_employee_id = :1 order by d.n_parent_id ASC, d.n_sort ASC")
    public List<Contacts> getContactsByEmplooyeeId(long employeeId);

    // Overwrites all six data columns of the row whose n_id equals the bean's id, so fields left
    // unset in the bean replace the stored values.
    @SQL("update #table set n_department_id=:departmentId, n_employee_id=:employeeId, n_job_id=:jobId, n_create_time=:createTime," +
            "n_sort=:sort ,n_leader_flag=:leaderFlag  where n_id = :id")
    public boolean updateContacts(@CacheBy("id") Contacts contacts);

    @SQL("delete from #table where n_id = :1")
    public boolean deleteContacts(@CacheBy long id);

    // The list is expanded into the IN clause, and the ids double as cache keys.
    @SQL("delete from #table where n_id in (:1)")
    public void deleteContactsList(@CacheBy List<Long> ids);

    @CacheIgnored
    @SQL("select n_employee_id from #table where n_department_id = :1")
    public List<Long> getEmployeeByDept(Long deptId);

    // Overload taking several departments; an employee in two of them appears twice in the result.
    @CacheIgnored
    @SQL("select n_employee_id from #table where n_department_id IN(:1)")
    public List<Long> getEmployeeByDept(List<Long> deptIds);

    // Same joins as getContactsByEmplooyeeId, but it also returns n_create_time and has no ORDER
    // BY, so row order is left to the database.
    @CacheIgnored
    @SQL("SELECT e.c_job_name AS jobName,de.n_id,de.n_create_time,de.n_department_id,de.n_employee_id, de.n_sort, de.n_leader_flag," +
            " d.c_name AS deptName , d.n_company_id AS companyId" +
            " FROM t_dept_employee de " +
            " LEFT JOIN t_employee e ON de.n_employee_id = e.n_id" +
            " LEFT JOIN t_dept d ON d.n_id=de.n_department_id" +
            " WHERE de.n_employee_id = :1 ")
    public List<Contacts> contactsList(Long employeeId);

    // Builds a flat department/employee tree for the company in the argument's companyId. The
    // first branch gives one row per non-deleted department and active, non-deleted member. The
    // second gives one bare row per non-deleted department, with an empty name and null employee
    // fields, so departments without members still appear. DISTINCT collapses the repeats that its
    // join to de creates. Because UNION ALL keeps both branches, a department A with members X and
    // Y yields three rows: A+X, A+Y and bare A. These are sorted by department sort and time, then
    // employee sort and time.
    @CacheIgnored
    @Results({@Result(column="deptId", property="deptId"),
            @Result(column="deptCode", property="deptCode"),
            @Result(column="deptName", property="deptName"),
            @Result(column="deptParentId", property="deptParentId"),
            @Result(column="deptTime", property="deptTime"),
            @Result(column="companyId", property="companyId"),
            @Result(column="deptSort", property="deptSort"),
            @Result(column="employeeName", property="employeeName"),
            @Result(column="employeeId", property="employeeId"),
            @Result(column="employeeTime", property="employeeTime"),
            @Result(column="employeeSort", property="employeeSort")
    })
    @SQL("select distinct d.n_id deptId ,d.c_code deptCode," +
            "d.c_name deptName,d.n_parent_id deptParentId,d.n_company_id companyId,d.n_sort deptSort," +
            "d.n_create_time deptTime,e.c_name employeeName,e.n_id employeeId,e.n_sort employeeSort,e.n_create_time employeeTime " +
            "from t_dept_employee de  left join t_dept d on de.n_department_id = d.n_id " +
            "left join t_employee e on e.n_id = de.n_employee_id " +
            "where d.n_company_id = :1.companyId "+
            " and  d.n_delete_flag != 1 AND e.n_delete_flag = 0 AND e.n_leave_status = 0 " +
            "UNION ALL " +
            "select distinct d.n_id deptId ,d.c_code deptCode," +
            "d.c_name deptName,d.n_parent_id deptParentId,d.n_company_id companyId,d.n_sort deptSort," +
            "d.n_create_time deptTime ," +
            "''  employeeName,null employeeId,null employeeSort,null employeeTime " +
            "from t_dept d left join t_dept_employee de on d.n_id = de.n_department_id where d.n_company_id = :1.companyId and  d.n_delete_flag != 1 " +
            "order by deptSort asc, deptTime asc, employeeSort asc, employeeTime"
    )
    List<DeptEmployee> tree(DeptEmployee deptEmployee);

    // Does not check whether the leader is deleted or has left.
    @CacheIgnored
    @SQL("SELECT n_employee_id  FROM  #table WHERE n_department_id = :1  AND n_leader_flag = 1 ")
    public List<Long> getLeaderIdsByDept(Long deptId);

    @CacheIgnored
    @SQL("SELECT "+COLUMNS+" FROM  #table WHERE n_department_id = :1  AND n_employee_id = :2 ")
    public Contacts getContactsByEmplooyeeIdAndDeptId(Long deptId, Long employeeId);

    // Sets the flag only on the link row for this exact department and employee pair, leaving the
    // employee's other departments untouched.
    @CacheIgnored
    @SQL("update #table set n_leader_flag=:3  where n_department_id = :1  AND n_employee_id = :2")
    public boolean updateContactsLeader(Long deptId,Long employeeId, int leaderFlag);

    // Only leaders are returned (n_leader_flag = 1), each with name and avatar, ordered by link
    // row id.
    @CacheIgnored
    @Results({ @Result(column="c_name", property="employeeName"),
            @Result(column="n_employee_id", property="employeeId"),
            @Result(column="avatarUrl", property="avatarUrl")})
    @SQL(" SELECT  t1.n_employee_id,  t2.c_name,  t2.c_avatar_url AS avatarUrl  FROM  t_dept_employee t1,  t_employee t2  WHERE  t1.n_department_id = :1  AND t1.n_leader_flag = 1  AND t1.n_employee_id = t2.n_id order by t1.n_id")
    public List<DeptEmployee> getContactsByDeptId(Long deptId);

    // Runs the same query as getEmployeeByDept(Long).
    @CacheIgnored
    @SQL("SELECT n_employee_id  FROM  #table WHERE n_department_id = :1")
    public List<Long> getEmployeeIds(Long deptId);

    // Clears the leader flag on every department link of the employee, not on one department.
    @CacheIgnored
    @SQL("update #table set n_leader_flag=0  where  n_employee_id = :1")
    void removeDeptLeader(Long employeeId);

    // The deleted and left conditions sit in the LEFT JOIN's ON clause, not in WHERE, so they
    // filter no rows: every flagged leader of the listed departments is returned whatever that
    // employee's status.
    @CacheIgnored
    @SQL("SELECT de.n_employee_id  FROM  t_dept_employee de "+
            "LEFT JOIN t_employee e ON de.n_employee_id = e.n_id AND e.n_delete_flag = 0 AND e.n_leave_status = 0 "+
            "WHERE de.n_department_id in (:1)"+"  AND de.n_leader_flag = 1")
    public List<Long> getLeaderByDeptIds(List<Long>deptIds);
    // Only id and code are filled in each Dept, and only departments with n_delete_flag = 0 are
    // returned.
    @Results({ @Result(column="n_id", property="id"),
            @Result(column="c_code", property="code")
    })
    @CacheIgnored
    @SQL("select  d.n_id ,d.c_code from #table de  LEFT JOIN t_dept d ON d.n_id = de.n_department_id  LEFT JOIN t_employee e ON de.n_employee_id = e.n_id where n_employee_id = :1 AND d.n_delete_flag = 0")
    List<Dept> getDeptIdsByEmplooyeeId(long employeeId);
}
