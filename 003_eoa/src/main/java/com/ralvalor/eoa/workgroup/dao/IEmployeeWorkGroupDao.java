/*
 * Mango data-access interface for the work group table, with single-row and list insert, update,
 * fetch and hard delete, plus business queries. queryByEmployeeId reaches groups through the
 * member table, and getAllByCompanyId and checkWorkGroupName see only rows with n_delete_flag 0.
 * getByCompanyId builds a paged list whose member count and leader names come from two grouped
 * subqueries that skip employees who have left or are deleted, with an optional keyword matched
 * against name, pinyin and leader names. workGroupSync pages rows newer than a given version in
 * version order, and two company-wide statements hard-delete groups and members.
 */
package com.ralvalor.eoa.workgroup.dao;

import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroup;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * Binds every method to the eoa data source; #table in the SQL below expands to
 * t_employee_work_group, while the joined and member-table queries name their tables literally.
 */
@DB(name = "eoa", table = "t_employee_work_group")
@Results({
        // Maps the snake-case columns onto bean properties for query results; the memberCount and
        // principalNames aliases selected in getByCompanyId have no entry here.
        @Result(column = "n_id", property = "id"),
        @Result(column = "c_name", property = "name"),
        @Result(column = "c_name_short_pinyin", property = "nameShortPinyin"),
        @Result(column = "c_name_full_pinyin", property = "nameFullPinyin"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_creater_id", property = "createrId"),
        @Result(column = "n_delete_flag", property = "deleteFlag"),
        @Result(column = "n_delete_time", property = "deleteTime"),
        @Result(column = "n_version", property = "version"),

})
public interface IEmployeeWorkGroupDao {
    // Shared by the insert and select statements, and its order must match the VALUES list of both
    // save methods position by position, so adding a column means editing this string and both
    // VALUES lists together.
    String COLUMNS = "n_id, c_name, c_name_short_pinyin, c_name_full_pinyin, n_company_id, n_create_time, " +
            "n_creater_id, n_delete_flag, n_delete_time, n_version";

    // Returns the key the database reports as generated; because :id is also in the VALUES list,
    // whatever id the bean carries is written to n_id.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + IEmployeeWorkGroupDao.COLUMNS + ") VALUES (:id, :name, :nameShortPinyin, :nameFullPinyin, " +
            ":companyId, :createTime, :createrId, :deleteFlag, :deleteTime, :version)")
    long save(EmployeeWorkGroup employeeWorkGroup);

    // Runs the same insert for each element of the list and returns nothing, so callers that need
    // the new ids must use the single-row form.
    @SQL("INSERT INTO #table(" + IEmployeeWorkGroupDao.COLUMNS + ") VALUES (:id, :name, :nameShortPinyin, :nameFullPinyin, " +
            ":companyId, :createTime, :createrId, :deleteFlag, :deleteTime, :version)")
    void save(List<EmployeeWorkGroup> employeeWorkGroups);

    // Overwrites every column from the bean, including n_id with its own value, so any field left
    // null is written as NULL; load the row first and change only what is needed.
    @SQL("UPDATE #table SET n_id = :id, c_name = :name, c_name_short_pinyin = :nameShortPinyin, " +
            "c_name_full_pinyin = :nameFullPinyin, n_company_id = :companyId, n_create_time = :createTime, " +
            "n_creater_id = :createrId, n_delete_flag = :deleteFlag, n_delete_time = " +
            ":deleteTime, n_version = :version WHERE n_id = :id")
    void update(EmployeeWorkGroup employeeWorkGroup);

    // List form of the full-row update, each element matched on its own id.
    @SQL("UPDATE #table SET n_id = :id, c_name = :name, c_name_short_pinyin = :nameShortPinyin, " +
            "c_name_full_pinyin = :nameFullPinyin, n_company_id = :companyId, n_create_time = :createTime, " +
            "n_creater_id = :createrId, n_delete_flag = :deleteFlag, n_delete_time = " +
            ":deleteTime, n_version = :version WHERE n_id = :id")
    void update(List<EmployeeWorkGroup> employeeWorkGroups);

    // Has no n_delete_flag filter, so a soft-deleted group is still returned by id.
    @SQL("SELECT " + IEmployeeWorkGroupDao.COLUMNS + " FROM #table WHERE n_id = :1 ")
    EmployeeWorkGroup get(Long id);

    // Returns every row of the table, soft-deleted ones included, with no paging.
    @SQL("SELECT " + IEmployeeWorkGroupDao.COLUMNS + " FROM #table")
    List<EmployeeWorkGroup> list();

    // Removes the row physically, unlike the n_delete_flag soft delete that the other queries
    // filter on.
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    /**
     * 根据员工id，获取所在工作组
     * @param employeeId
     * @return
     */
    @SQL("SELECT t2.* FROM t_employee_work_group_member t1 LEFT JOIN t_employee_work_group t2 ON t1.n_work_group_id = t2.n_id WHERE t1.n_delete_flag=0 AND t1.n_account_id=:1")
    List<EmployeeWorkGroup> queryByEmployeeId(Long employeeId);

    /**
     * 获取单位的所有工作组
     * @param companyId
     * @return
     */
    @SQL("SELECT " + IEmployeeWorkGroupDao.COLUMNS + " FROM #table WHERE n_company_id = :1 AND n_delete_flag = 0 ORDER BY n_create_time")
    List<EmployeeWorkGroup> getAllByCompanyId(Long companyId);

    /**
     * 检查工作组名称是否重复(未被删除)
     *
     * @param workGroupName 工作组名称
     * @param companyId     单位id
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE c_name = :1 AND n_company_id = :2 AND n_delete_flag = 0")
    List<EmployeeWorkGroup> checkWorkGroupName(String workGroupName, Long companyId);

    /**
     * 获取工作组列表
     *
     * @param companyId
     * @param keyword
     * @param page
     * @return
     */
    @SQL("SELECT m3.n_id,  m3.c_name,  m3.n_create_time,  IFNULL(m1.memberCount ,0) memberCount,  m2.principalNames  FROM" +
            "  t_employee_work_group m3" +
            "  LEFT JOIN (" +
            "  SELECT" +
            "   count(1) AS memberCount, " +
            "  t1.n_work_group_id" +
            "  FROM " +
            "  t_employee_work_group_member t1 " +
            "  LEFT JOIN t_employee e ON t1.n_account_id = e.n_id " +
            "  WHERE" +
            "   e.n_leave_status = 0 " +
            "  AND e.n_delete_flag = 0 " +
            "  AND t1.n_delete_flag = 0 " +
            "  AND t1.n_work_group_id IN (" +
            "   SELECT" +
            "    t.n_id" +
            "   FROM" +
            "    t_employee_work_group t" +
            "   WHERE" +
            "    t.n_company_id = :1" +
            "   AND  t.n_delete_flag = 0" +
            "  )" +
            "  GROUP BY" +
            "   t1.n_work_group_id" +
            "  ) m1 ON m3.n_id = m1.n_work_group_id" +
            "  LEFT JOIN (" +
            "  SELECT" +
            "   t1.n_work_group_id," +
            "   GROUP_CONCAT(e.c_name" +
            "  ORDER BY t1.n_id) AS principalNames" +
            "  FROM" +
            "   t_employee_work_group_member t1" +
            "  LEFT JOIN t_employee e ON t1.n_account_id = e.n_id" +
            "  WHERE" +
            "   t1.n_work_group_id IN (" +
            "    SELECT" +
            "     t.n_id" +
            "    FROM" +
            "     t_employee_work_group t" +
            "    WHERE" +
            "     t.n_company_id = :1" +
            "     AND t.n_delete_flag = 0" +
            "   )" +
            "  AND t1.n_leader_flag = 1" +
            "  AND t1.n_delete_flag = 0" +
            "  AND e.n_leave_status = 0" +
            "  AND e.n_delete_flag = 0" +
            "  GROUP BY" +
            "   t1.n_work_group_id" +
            "  ) m2 ON m3.n_id = m2.n_work_group_id" +
            "  WHERE" +
            "  m3.n_company_id = :1" +
            "  AND m3.n_delete_flag = 0" +
            "  #if(:2 != null) " +
            "AND (m3.c_name LIKE concat('%', :2, '%') " +
            "OR (m2.principalNames  LIKE concat('%', :2, '%')) " +
            "OR m3.c_name_short_pinyin LIKE concat('%', :2, '%')" +
            " OR m3.c_name_full_pinyin LIKE concat('%', :2, '%')) #end" +
            "  ORDER BY m3.n_create_time")
    List<EmployeeWorkGroup> getByCompanyId(Long companyId, String keyword, Page page);

    //同步
    @SQL("SELECT " + IEmployeeWorkGroupDao.COLUMNS + " FROM #table where n_version  > :1.version AND n_company_id = :1.companyId " +
            " #if(:1.deleteFlag != null) " +
            "AND (n_delete_flag = :1.deleteFlag OR (n_delete_flag = 1 AND n_delete_time >=:1.deleteTime)) #end " +
            " ORDER BY n_version ASC ")
    List<EmployeeWorkGroup> workGroupSync(EmployeeWorkGroup employeeWorkGroup, Page page);

    //单位下工作组的删除
    @SQL("DELETE FROM #table WHERE n_company_id = :1")
    void deleteWorkGroup(Long companyId);

    // Targets the member table instead of #table and removes every member row carrying the company
    // id, soft-deleted or not; deleteWorkGroup above clears only the group rows, so both calls are
    // needed to empty a company.
    @SQL("DELETE FROM t_employee_work_group_member WHERE n_company_id = :1")
    void deleteWorkGroupMember(Long companyId);
}
