/*
 * Mango data access interface over t_approve_app, the table of approval apps per company, mapping
 * its snake-case columns to ApproveApp properties. Besides plain list, get, insert, update and
 * delete, it offers a per-company list of non-deleted apps in sort order, a lookup by name, and a
 * join with t_approve_app_authority that returns the apps a member may use. The named queries skip
 * rows whose n_delete_flag is not 0, while del removes the row itself.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveApp;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(table = "t_approve_app", name = "eoa")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_app_type_id", property = "appTypeId"),
        @Result(column = "n_sort", property = "sort"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "c_name", property = "name"),
        @Result(column = "c_desc", property = "desc"),
        @Result(column = "c_icon", property = "icon"),
        @Result(column = "c_small_icon", property = "smallIcon"),
        @Result(column = "n_approve_flag", property = "approveFlag"),
        @Result(column = "c_approve_tip", property = "approveTip"),
        @Result(column = "n_approve_tip_limit", property = "approveTipLimit"),
        @Result(column = "n_copy_type", property = "copyType"),
        @Result(column = "n_status", property = "status"),
        @Result(column = "n_delete_flag", property = "deleteFlag"),
        @Result(column = "n_delete_time", property = "deleteTime"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_update_time", property = "updateTime"),
})
public interface IApproveAppDao {

    // Both inserts reuse this string as their column list, so its order must match their VALUES
    // lists.
    String COLUMNS = "n_id, n_app_type_id, n_sort, n_company_id, c_name, c_desc, c_icon, c_small_icon, n_approve_flag, c_approve_tip, n_approve_tip_limit, n_copy_type, n_status, n_delete_flag, n_delete_time, n_create_time, n_update_time";

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<ApproveApp> list();

    /**
     * 获取未删除的审批应用
     *
     * @param approveApp 查询条件
     * @return 列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_delete_flag =0 AND n_company_id= :1.companyId ORDER BY n_sort ASC")
    List<ApproveApp> queryList(ApproveApp approveApp);

    // Looks up by primary key with no delete-flag filter, so a flagged app is returned too.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    ApproveApp get(Long id);

    // Writes every column, taking the id from the bean, and returns the key the database reports
    // as generated.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :appTypeId, :sort, :companyId, :name, :desc, :icon, :smallIcon, :approveFlag, :approveTip, :approveTipLimit, :copyType, :status, :deleteFlag, :deleteTime, :createTime, :updateTime)")
    long save(ApproveApp approveApp);

    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :appTypeId, :sort, :companyId, :name, :desc, :icon, :smallIcon, :approveFlag, :approveTip, :approveTipLimit, :copyType, :status, :deleteFlag, :deleteTime, :createTime, :updateTime)")
    void save(List<ApproveApp> approveApps);

    // Overwrites all columns from the bean, so any property left null in it becomes NULL in the
    // row.
    @SQL("UPDATE #table SET n_id = :id, n_app_type_id = :appTypeId, n_sort = :sort, n_company_id = :companyId, c_name = :name, c_desc = :desc, c_icon = :icon,c_small_icon = :smallIcon,  n_approve_flag = :approveFlag, c_approve_tip = :approveTip, n_approve_tip_limit = :approveTipLimit, n_copy_type = :copyType, n_status = :status, n_delete_flag = :deleteFlag, n_delete_time = :deleteTime, n_create_time = :createTime, n_update_time = :updateTime WHERE n_id = :id")
    void update(ApproveApp approveApp);

    // Removes the row outright rather than setting n_delete_flag.
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);


    // Matches the exact name among the company's apps whose delete flag is 0.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE  n_company_id = :1 and  c_name=:2  and  n_delete_flag = 0 ")
    ApproveApp queryByName(Long companyId, String name);

    /**
     * 查询有权限的审批应用
     *
     * @param filterFlag     0只查启用的  其他不按状态过滤
     * @param companyId      企业id
     * @param memberId       成员id
     * @param memberGroupIds 成员所属分组id，可为null
     * @return List<App>
     */
    @Results({
            // The joined query keeps an app if any of its authority rows grants access: type 1 for
            // everyone in the company, type 2 when the value equals memberId, or type 3 when the
            // value is in memberGroupIds, with that last test added only when the list is
            // non-null. With filterFlag 0 it also requires n_status = 1. DISTINCT drops the
            // duplicates that arise when several rows match: an app with both a type 1 row and a
            // type 2 row for the member joins twice but is returned once.
            @Result(column = "n_id", property = "id"),
            @Result(column = "n_app_type_id", property = "appTypeId"),
            @Result(column = "n_sort", property = "sort"),
            @Result(column = "n_company_id", property = "companyId"),
            @Result(column = "c_name", property = "name"),
            @Result(column = "c_desc", property = "desc"),
            @Result(column = "c_icon", property = "icon"),
            @Result(column = "c_small_icon", property = "smallIcon"),
            @Result(column = "n_approve_flag", property = "approveFlag"),
            @Result(column = "c_approve_tip", property = "approveTip"),
            @Result(column = "n_approve_tip_limit", property = "approveTipLimit"),
            @Result(column = "n_copy_type", property = "copyType"),
            @Result(column = "n_status", property = "status"),
            @Result(column = "n_delete_flag", property = "deleteFlag"),
            @Result(column = "n_delete_time", property = "deleteTime"),
            @Result(column = "n_create_time", property = "createTime"),
            @Result(column = "n_update_time", property = "updateTime"),
    })
    @SQL("SELECT DISTINCT a.n_id,a.n_app_type_id,a.n_sort,a.n_company_id,a.c_name,a.c_desc,a.c_icon, a.c_small_icon,a.n_approve_flag,a.c_approve_tip,a.n_approve_tip_limit,a.n_copy_type, a.n_status,a.n_delete_flag,a.n_delete_time,a.n_create_time,a.n_update_time FROM t_approve_app a,t_approve_app_authority t WHERE a.n_id = t.n_app_id AND a.n_delete_flag = 0 #if (:1 == 0) AND a.n_status = 1 #end AND a.n_company_id = :2 AND t.n_company_id = :2 AND (t.n_type = 1 OR ( t.n_type = 2 AND t.c_type_value = :3)  #if (:4 != null) OR (t.n_type = 3 AND t.c_type_value in(:4)) #end ) ORDER BY a.n_sort")
    List<ApproveApp> getAuthorityApproveAppList(int filterFlag, Long companyId, Long memberId, List<Long> memberGroupIds);
}
