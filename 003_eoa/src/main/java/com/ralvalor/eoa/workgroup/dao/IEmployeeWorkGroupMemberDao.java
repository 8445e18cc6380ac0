/*
 * Mango data-access interface for membership rows, each linking an account to a work group with a
 * leader flag, company id, version and soft-delete fields. Besides CRUD, it answers per-group and
 * per-account lookups, plus counts and leader names joined against t_employee, and a paged sync
 * query in version order. Active rows have n_delete_flag 0, and the join queries also exclude
 * employees who have left or are deleted.
 */
package com.ralvalor.eoa.workgroup.dao;

import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroupMember;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * #table expands to t_employee_work_group_member; the count and leader-name queries name this
 * table and t_employee literally because they join.
 */
@DB(name = "eoa", table = "t_employee_work_group_member")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_work_group_id", property = "workGroupId"),
        @Result(column = "n_account_id", property = "accountId"),
        @Result(column = "n_leader_flag", property = "leaderFlag"),
        @Result(column = "n_delete_time", property = "deleteTime"),
        @Result(column = "n_version", property = "version"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_delete_flag", property = "deleteFlag"),
        @Result(column = "n_company_id", property = "companyId"),
})
public interface IEmployeeWorkGroupMemberDao {
    // The order must line up with both VALUES lists; n_company_id on each member row is what lets
    // deleteWorkGroupMember in the group DAO match members by company.
    String COLUMNS = "n_id, n_work_group_id, n_account_id, n_leader_flag, n_delete_time, n_version, n_create_time,n_delete_flag,n_company_id";

    // Returns the generated key, while the bean's own id is still bound to n_id.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + IEmployeeWorkGroupMemberDao.COLUMNS + ") VALUES (:id, :workGroupId, :accountId, " +
            ":leaderFlag, :deleteTime, :version, :createTime, :deleteFlag, :companyId)")
    long save(EmployeeWorkGroupMember employeeWorkGroupMember);

    @SQL("INSERT INTO #table(" + IEmployeeWorkGroupMemberDao.COLUMNS + ") VALUES (:id, :workGroupId, :accountId, " +
            ":leaderFlag, :deleteTime, :version, :createTime, :deleteFlag, :companyId)")
    void save(List<EmployeeWorkGroupMember> employeeWorkGroupMembers);

    // Rewrites every column from the bean, so a null field such as leaderFlag is stored as NULL
    // rather than left unchanged.
    @SQL("UPDATE #table SET n_id = :id, n_work_group_id = :workGroupId, n_account_id = :accountId, n_leader_flag = :leaderFlag, n_delete_time = :deleteTime, " +
            "n_version = :version, n_create_time = :createTime,n_delete_flag = :deleteFlag, n_company_id = :companyId WHERE n_id = :id")
    void update(EmployeeWorkGroupMember employeeWorkGroupMember);

    @SQL("UPDATE #table SET n_id = :id, n_work_group_id = :workGroupId, n_account_id = :accountId, n_leader_flag = :leaderFlag, n_delete_time = :deleteTime, " +
            "n_version = :version, n_create_time = :createTime,n_delete_flag = :deleteFlag, n_company_id = :companyId WHERE n_id = :id")
    void update(List<EmployeeWorkGroupMember> employeeWorkGroupMembers);

    // Has no delete-flag filter, so soft-deleted memberships are returned too.
    @SQL("SELECT " + IEmployeeWorkGroupMemberDao.COLUMNS + " FROM #table WHERE n_id = :1 ")
    EmployeeWorkGroupMember get(Long id);

    @SQL("SELECT " + IEmployeeWorkGroupMemberDao.COLUMNS + " FROM #table")
    List<EmployeeWorkGroupMember> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // Lists active memberships in creation order, but unlike countByWorkGroupId it does not check
    // whether the employee has left.
    @SQL("SELECT " + IEmployeeWorkGroupMemberDao.COLUMNS + " FROM #table WHERE n_work_group_id = :1 AND n_delete_flag = 0 ORDER BY n_create_time ASC")
    List<EmployeeWorkGroupMember> getByWorkGroupId(Long workGroupId);

    // Returns rows above the probe's version within its company, in ascending order, so the last
    // row of a page has the highest version. With probe version 10, flag 0 and deleteTime T, a
    // live row at version 11 is kept, while a deleted row at 12 is kept only if deleted at or
    // after T; a null flag returns all newer rows.
    @SQL("SELECT " + IEmployeeWorkGroupMemberDao.COLUMNS + " FROM #table where n_version  > :1.version AND n_company_id = :1.companyId " +
            " #if(:1.deleteFlag != null) " +
            "AND (n_delete_flag = :1.deleteFlag OR (n_delete_flag = 1 AND n_delete_time >=:1.deleteTime)) #end " +
            " ORDER BY n_version ASC ")
    List<EmployeeWorkGroupMember> workGroupMemberSync(EmployeeWorkGroupMember employeeWorkGroupMember, Page page);

    /**
     * 根据accountId（员工id）,获取用户工作组成员列表
     *
     * @param accountId
     * @return
     */
    @SQL("SELECT " + IEmployeeWorkGroupMemberDao.COLUMNS + " FROM #table WHERE n_account_id = :1 AND n_delete_flag = 0")
    List<EmployeeWorkGroupMember> getByAccountId(Long accountId);

    /**
     * 根据员工id,用户工作组id
     * @param employeeId
     * @return
     */
    @SQL("SELECT n_work_group_id  FROM #table WHERE n_account_id = :1 AND n_delete_flag = 0")
    List<Long> getWorkGroupIdByEmployeeId(Long employeeId);
    /**
     * 获取工作组成员个数
     *
     * @param workGroupId 工作组ID
     * @return
     */
    @SQL("SELECT count(1) FROM t_employee_work_group_member g,t_employee e WHERE g.n_account_id = e.n_id AND g.n_work_group_id = :1 AND g.n_delete_flag = 0 AND e.n_leave_status = 0 AND e.n_delete_flag = 0 ")
    int countByWorkGroupId(Long workGroupId);

    // Leader names in membership creation order; the inner join drops members with no employee
    // row, and departed or deleted employees are left out even when still flagged as leaders.
    @SQL("SELECT e.c_name FROM t_employee_work_group_member g,t_employee e WHERE g.n_account_id = e.n_id AND g.n_leader_flag = 1 AND e.n_leave_status = 0 AND e.n_delete_flag = 0  AND g.n_work_group_id = :1 AND g.n_delete_flag = 0 ORDER BY g.n_create_time ASC")
    List<String> getPrincipalNames(Long workGroupId);

    // Returns the whole active membership row for this account and group pair, or no row when the
    // account is not an active member of it.
    @SQL("SELECT " + IEmployeeWorkGroupMemberDao.COLUMNS + " FROM #table WHERE n_account_id = :1 AND n_delete_flag = 0 AND n_work_group_id = :2")
    EmployeeWorkGroupMember getWorkGroupIdByEmpAndGroupId(Long accountId , Long groupId);
}
