/*
 * Maps the approval flow record table for the Mango data layer. It combines plain CRUD on
 * ApproveAppFlowRecord with joined queries over the initiate and app tables that return
 * ApproveAppFlowInitiate rows for an approver's lists. Approval queries read record type 1 and
 * copy queries read type 2. Each list query has a count twin that repeats its filters without the
 * page limit, so both must be edited together or totals drift from the pages, though the counts
 * number their placeholders differently. Lists page by record id: pass 0 first, then the smallest
 * flow record id already shown. The last two updates set the end flag and the read flag for whole
 * initiates.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiate;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowRecord;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 审批应用_流程记录表
 *
 */
@Results({
     // Class-level mapping from the n_ and c_ columns to ApproveAppFlowRecord properties, used by
     // get, list and the other single-table selects that return that bean; keep it in step with
     // COLUMNS when a column is added.
     @Result(column = "n_id", property = "id"),
     @Result(column = "n_company_id", property = "companyId"),
     @Result(column = "n_initiate_id", property = "initiateId"),
     @Result(column = "n_record_type", property = "recordType"),
     @Result(column = "n_approver_id", property = "approverId"),
     @Result(column = "c_approver_name", property = "approverName"),
     @Result(column = "n_approve_time", property = "approveTime"),
     @Result(column = "c_approve_content", property = "approveContent"),
     @Result(column = "n_flow_node_id", property = "flowNodeId"),
     @Result(column = "n_end_flag", property = "endFlag"),
     @Result(column = "n_status", property = "status"),
     @Result(column = "n_read_flag", property = "readFlag"),
     @Result(column = "n_create_time", property = "createTime"),
     @Result(column = "n_flow_id", property = "flowId"),
     @Result(column = "n_flow_version", property = "flowVersion"),
     @Result(column = "n_approve_flag", property = "approveFlag")
})
@DB(name = "eoa", table="t_approve_app_flow_record")
public interface IApproveAppFlowRecordDao {

    // Column list shared by both save statements and every single-table select. Its order must
    // match the named placeholders in the two INSERT value lists one for one, so a new column
    // means editing this string, both INSERTs, the UPDATE and the class-level result mapping
    // together. The UPDATE also writes n_id back from :id, which leaves the key unchanged because
    // the WHERE clause matches on the same value.
    String COLUMNS = "n_id, n_company_id, n_initiate_id, n_record_type, n_approver_id, c_approver_name,"
            + " n_approve_time, c_approve_content, n_flow_node_id, n_end_flag, n_status, n_read_flag, n_create_time, "
            + "n_flow_id, n_flow_version,n_approve_flag";

    // Select list for the approval list query: all initiate columns through alias i, the app name
    // as appName and the matching record id as flowRecordId. It only works inside a FROM clause
    // that defines the aliases fr, i and a. Returning fr.n_id gives the caller the value to pass
    // as the next maxRecordId.
    String PROCESS_COLUMNS = "i.n_id, i.n_company_id, i.n_app_id, i.n_app_form_id, i.n_app_form_version,"
            + " i.n_initiator_id, i.c_initiator_name, i.c_flow_code, i.n_start_time, i.n_ing_time, i.n_end_time, "
            + "i.n_status, i.n_flow_id, i.n_flow_node_id, i.n_flow_version, i.n_create_time,a.c_name appName,fr.n_id flowRecordId";


    // Same as PROCESS_COLUMNS plus the record's read flag as readFlag. It forms the inner select
    // of getCopyFlowRecordList, whose outer query refers to these alias names (appName, readFlag,
    // flowRecordId) rather than table-qualified columns, so renaming an alias here breaks the
    // outer select.
    String COPY_PROCESS_COLUMNS = "i.n_id, i.n_company_id, i.n_app_id, i.n_app_form_id, i.n_app_form_version,"
            + " i.n_initiator_id, i.c_initiator_name, i.c_flow_code, i.n_start_time, i.n_ing_time, i.n_end_time, "
            + "i.n_status, i.n_flow_id, i.n_flow_node_id, i.n_flow_version, i.n_create_time,a.c_name appName,fr.n_read_flag readFlag,"
            + "fr.n_id flowRecordId";


    /**
     * 保存
     * @param approveFlowRecord 流程记录实体
     * @return flow record Id
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :initiateId, :recordType, :approverId,"
            + " :approverName, :approveTime, :approveContent, :flowNodeId, :endFlag, :status, :readFlag, :createTime, "
            + ":flowId, :flowVersion, :approveFlag)")
    long save(ApproveAppFlowRecord approveFlowRecord);

    /**
     * 批量保存流程记录
     * @param records 流程记录实体
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :initiateId, :recordType, :approverId,"
            + " :approverName, :approveTime, :approveContent, :flowNodeId, :endFlag, :status, :readFlag, :createTime, "
            + ":flowId, :flowVersion, :approveFlag)")
    void save(List<ApproveAppFlowRecord> records);

    /**
     * 更新流程记录
     * @param approveFlowRecord
     */
    @SQL("UPDATE #table SET n_id = :id, n_company_id = :companyId, n_initiate_id = :initiateId, n_record_type ="
            + " :recordType, n_approver_id = :approverId, c_approver_name = :approverName, n_approve_time = "
            + ":approveTime, c_approve_content = :approveContent, n_flow_node_id = :flowNodeId, n_end_flag = "
            + ":endFlag, n_status = :status, n_read_flag = :readFlag, n_create_time = :createTime, n_flow_id = "
            + ":flowId, n_flow_version = :flowVersion, n_approve_flag = :approveFlag WHERE n_id = :id")
    void update(ApproveAppFlowRecord approveFlowRecord);

    /**
     * 获取
     * @param id flow record id
     * @return 流程记录实体
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    public ApproveAppFlowRecord get(Long id);

    /**
     * 获取列表
     * @return 流程记录列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    public List<ApproveAppFlowRecord> list();

    /**
     * 删除
     * @param id flow record id
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);

    /**
     *根据条件查询我审批的流程列表
     */
    @Results({
         // getApproveFlowRecordList joins the approver's type 1 records to undeleted initiates and
         // apps. Arguments by position: :1 company, :2 approver, :7 record statuses, :3 app (0 or
         // null means every app), :4 keyword matched against initiator name, app name, the
         // initiator's department names, any form widget value or any approval comment of the same
         // initiate, :5 id cursor (0 means first page), :6 page size, :8 type where 1 hides
         // initiate status 10, :9 and :10 inclusive create-time bounds, :11 initiate statuses.
         // With size 20, the first call returns the 20 highest record ids; if the last is 840,
         // pass 840 next.
         @Result(column = "n_id", property = "id"),
         @Result(column = "n_company_id", property = "companyId"),
         @Result(column = "n_app_id", property = "appId"),
         @Result(column = "n_app_form_id", property = "appFormId"),
         @Result(column = "n_app_form_version", property = "appFormVersion"),
         @Result(column = "n_initiator_id", property = "initiatorId"),
         @Result(column = "c_initiator_name", property = "initiatorName"),
         @Result(column = "c_flow_code", property = "flowCode"),
         @Result(column = "n_start_time", property = "startTime"),
         @Result(column = "n_ing_time", property = "ingTime"),
         @Result(column = "n_end_time", property = "endTime"),
         @Result(column = "n_status", property = "status"),
         @Result(column = "n_flow_id", property = "flowId"),
         @Result(column = "n_flow_node_id", property = "flowNodeId"),
         @Result(column = "n_flow_version", property = "flowVersion"),
         @Result(column = "n_create_time", property = "createTime")
    })
    @SQL("SELECT " + PROCESS_COLUMNS + " FROM t_approve_app_flow_record fr "
            + ",t_approve_app_flow_initiate i "
            + ",t_approve_app a "
            + "WHERE fr.n_initiate_id = i.n_id "
            + "AND i.n_app_id = a.n_id "
            + "AND fr.n_record_type = 1 "
            + " AND i.n_delete_flag = 0 "
            + "AND a.n_delete_flag = 0 "
            + "AND fr.n_company_id = :1 "
            + "AND fr.n_approver_id = :2 "
            + "AND fr.n_status in (:7)"
            + "#if (:3 != 0 && :3 != null) AND a.n_id = :3 #end"
            + "#if (:4 != null) AND (i.c_initiator_name like concat('%', :4, '%')"
            + " OR a.c_name like concat('%', :4, '%') "
            + " OR i.n_initiator_id IN (SELECT de.n_employee_id FROM t_dept_employee de,t_dept d  WHERE de.n_department_id = d.n_id AND d.c_name LIKE concat('%', :4, '%')) "
            + "OR i.n_id IN (SELECT n_initiate_id FROM t_approve_form_widget_value WHERE c_widget_value LIKE concat('%', :4, '%')) "
            + "OR i.n_id IN (SELECT n_initiate_id FROM t_approve_app_flow_record WHERE c_approve_content LIKE concat('%', :4, '%')) "
            + ") #end"
            + "#if (:5 != 0) AND fr.n_id < :5 #end"
            + "#if (:8 == 1) AND i.n_status != 10 #end"
            + "#if (:9 != null) AND i.n_create_time >= :9 #end"
            + "#if (:10 != null) AND i.n_create_time <= :10 #end"
            + "#if (:11 != null) AND i.n_status in (:11) #end "
            + "ORDER BY fr.n_id desc LIMIT 0,:6")
    List<ApproveAppFlowInitiate> getApproveFlowRecordList(
            Long companyId, Long approverId, Long appId, String keyword, Long maxRecordId, Integer pageSize,List<Integer> status
            ,Integer type,Long startTime,Long endTime,List<Integer> initiateStatuses);

    /**
     *根据条件查询我审批的流程列表的数量
     */
    @SQL("SELECT count(*) FROM t_approve_app_flow_record fr "
            + ",t_approve_app_flow_initiate i "
            + ",t_approve_app a "
            + "WHERE fr.n_initiate_id = i.n_id "
            + "AND i.n_app_id = a.n_id "
            + "AND fr.n_record_type = 1 "
            + " AND i.n_delete_flag = 0 "
            + "AND a.n_delete_flag = 0 "
            + "AND fr.n_company_id = :1 "
            + "AND fr.n_approver_id = :2 "
            + "AND fr.n_status in (:5)"
            + "#if (:3 != 0 && :3 != null) AND a.n_id = :3 #end"
            + "#if (:4 != null) AND (i.c_initiator_name like concat('%', :4, '%')"
            + " OR a.c_name like concat('%', :4, '%') "
            + " OR i.n_initiator_id IN (SELECT de.n_employee_id FROM t_dept_employee de,t_dept d  WHERE de.n_department_id = d.n_id AND d.c_name LIKE concat('%', :4, '%'))"
            + " OR i.n_id IN (SELECT n_initiate_id FROM t_approve_form_widget_value WHERE c_widget_value LIKE concat('%', :4, '%')) "
            + "OR i.n_id IN (SELECT n_initiate_id FROM t_approve_app_flow_record WHERE c_approve_content LIKE concat('%', :4, '%')) "
            + ") #end"
            + "#if (:6 == 1) AND i.n_status != 10 #end"
            + "#if (:7 != null) AND i.n_create_time >= :7 #end"
            + "#if (:8 != null) AND i.n_create_time <= :8 #end"
            + "#if (:9 != null) AND i.n_status in (:9) #end")
    int getApproveFlowRecordCount(
            Long companyId, Long approverId, Long appId, String keyword,List<Integer> status
           ,Integer type,Long startTime,Long endTime,List<Integer> initiateStatuses);

    /**
     *根据条件查询我审批的抄送流程列表
     */
    @Results({
         // getCopyFlowRecordList reads the approver's type 2 records; when the app's n_copy_type
         // is 2, only records with end flag 1 qualify. The inner query applies the filters, then
         // the outer GROUP BY folds several copy records of one initiate into one row.
         // MAX(flowRecordId) picks the newest of them, which drives both the ordering and the :6
         // limit. For :7 type, 0 keeps unread, 2 keeps read, and any other value keeps both. :10
         // filters initiate status, and the :5 cursor drops records before grouping.
         // getCopyFlowRecordCount groups the same way, so it counts initiates, not records.
         @Result(column = "n_id", property = "id"),
         @Result(column = "n_company_id", property = "companyId"),
         @Result(column = "n_app_id", property = "appId"),
         @Result(column = "n_app_form_id", property = "appFormId"),
         @Result(column = "n_app_form_version", property = "appFormVersion"),
         @Result(column = "n_initiator_id", property = "initiatorId"),
         @Result(column = "c_initiator_name", property = "initiatorName"),
         @Result(column = "c_flow_code", property = "flowCode"),
         @Result(column = "n_start_time", property = "startTime"),
         @Result(column = "n_ing_time", property = "ingTime"),
         @Result(column = "n_end_time", property = "endTime"),
         @Result(column = "n_status", property = "status"),
         @Result(column = "n_flow_id", property = "flowId"),
         @Result(column = "n_flow_node_id", property = "flowNodeId"),
         @Result(column = "n_flow_version", property = "flowVersion"),
         @Result(column = "n_create_time", property = "createTime")
    })
    @SQL("SELECT n_id, n_company_id, n_app_id, n_app_form_id, n_app_form_version, n_initiator_id, c_initiator_name, "
            + " c_flow_code, n_start_time, n_ing_time, n_end_time, n_status, n_flow_id, n_flow_node_id, n_flow_version, "
            + " n_create_time, appName, readFlag, MAX(flowRecordId) flowRecordId "
            + "FROM (SELECT " + COPY_PROCESS_COLUMNS + " FROM t_approve_app_flow_record fr "
            + ",t_approve_app_flow_initiate i "
            + ",t_approve_app a "
            + "WHERE fr.n_initiate_id = i.n_id "
            + "AND i.n_app_id = a.n_id "
            + "AND fr.n_record_type = 2 "
            + "AND i.n_delete_flag = 0 "
            + "AND fr.n_company_id = :1 "
            + "AND fr.n_approver_id = :2 "
            + " AND IF (a.n_copy_type = 2 , fr.n_end_flag = 1 , 1=1) "
            + "#if (:10 != null) AND i.n_status in (:10) #end"
            + "#if (:3 != 0 && :3 != null) AND a.n_id = :3 #end"
            + "#if (:4 != null) AND (i.c_initiator_name like concat('%', :4, '%')"
            + " OR a.c_name like concat('%', :4, '%') "
            + " OR i.n_initiator_id IN (SELECT de.n_employee_id FROM t_dept_employee de,t_dept d  WHERE de.n_department_id = d.n_id AND d.c_name LIKE concat('%', :4, '%'))"
            + " OR i.n_id IN (SELECT n_initiate_id FROM t_approve_form_widget_value WHERE c_widget_value LIKE concat('%', :4, '%')) "
            + "OR i.n_id IN (SELECT n_initiate_id FROM t_approve_app_flow_record WHERE c_approve_content LIKE concat('%', :4, '%')) "
            + ") #end"
            + "#if (:5 != 0) AND fr.n_id < :5 #end"
            + "#if (:7 == 0) AND fr.n_read_flag = 0 #end"
            + "#if (:7 == 2) AND fr.n_read_flag = 1 #end"
            + "#if (:8 != null) AND i.n_create_time >= :8 #end"
            + "#if (:9 != null) AND i.n_create_time <= :9 #end "
            + "ORDER BY fr.n_id desc "
            + ") t "
            + "GROUP BY n_id, n_company_id, n_app_id, n_app_form_id, n_app_form_version, n_initiator_id, c_initiator_name, "
            + " c_flow_code, n_start_time, n_ing_time, n_end_time, n_status, n_flow_id, n_flow_node_id, n_flow_version, "
            + " n_create_time,appName "
            + "ORDER BY MAX(flowRecordId) desc "
            + "LIMIT 0,:6")
    List<ApproveAppFlowInitiate> getCopyFlowRecordList(
            Long companyId, Long approverId, Long appId, String keyword, Long maxRecordId, Integer pageSize,Integer type,
            Long startTime,Long endTime, List<Integer> statusList);

    /**
     *根据条件查询我审批的抄送流程列表数量
     */
    @SQL("SELECT COUNT(*) FROM("
             + "SELECT "
            + "i.n_id, i.n_company_id, i.n_app_id, i.n_app_form_id, i.n_app_form_version, i.n_initiator_id, i.c_initiator_name, "
            + " i.c_flow_code, i.n_start_time, i.n_ing_time, i.n_end_time, i.n_status, i.n_flow_id, i.n_flow_node_id, i.n_flow_version, "
            + " i.n_create_time "
            + "FROM t_approve_app_flow_record fr "
            + ",t_approve_app_flow_initiate i "
            + ",t_approve_app a "
            + "WHERE fr.n_initiate_id = i.n_id "
            + "AND i.n_app_id = a.n_id "
            + "AND fr.n_record_type = 2 "
            + "AND i.n_delete_flag = 0 "
            + "AND fr.n_company_id = :1 "
            + "AND fr.n_approver_id = :2 "
            + " AND IF (a.n_copy_type = 2 , fr.n_end_flag = 1 , 1=1) "
            + "#if (:9 != null) AND i.n_status in (:9) #end"
            + "#if (:3 != 0 && :3 != null) AND a.n_id = :3 #end"
            + "#if (:4 != null) AND (i.c_initiator_name like concat('%', :4, '%')"
            + " OR a.c_name like concat('%', :4, '%') "
            + " OR i.n_initiator_id IN (SELECT de.n_employee_id FROM t_dept_employee de,t_dept d  WHERE de.n_department_id = d.n_id AND d.c_name LIKE concat('%', :4, '%'))"
            + " OR i.n_id IN (SELECT n_initiate_id FROM t_approve_form_widget_value WHERE c_widget_value LIKE concat('%', :4, '%')) "
            + "OR i.n_id IN (SELECT n_initiate_id FROM t_approve_app_flow_record WHERE c_approve_content LIKE concat('%', :4, '%')) "
            + ") #end"
            + "#if (:6 == 0) AND fr.n_read_flag = 0 #end"
            + "#if (:6 == 2) AND fr.n_read_flag = 1 #end"
            + "#if (:7 != null) AND i.n_create_time >= :7 #end"
            + "#if (:8 != null) AND i.n_create_time <= :8 #end "
            + "GROUP BY i.n_id, i.n_company_id, i.n_app_id, i.n_app_form_id, i.n_app_form_version, i.n_initiator_id, i.c_initiator_name, "
            + " i.c_flow_code, i.n_start_time, i.n_ing_time, i.n_end_time, i.n_status, i.n_flow_id, i.n_flow_node_id, i.n_flow_version, "
            + " i.n_create_time"
            + ") t")
    int getCopyFlowRecordCount(
            Long companyId, Long curId, Long appId, String keyword, Long maxRecordId,Integer type,Long startTime,
            Long endTime,List<Integer> statusList);

    /**
     *获取流程里，记录列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_initiate_id=:1 " +
            " ORDER BY n_approve_flag desc,n_approve_time asc")
    List<ApproveAppFlowRecord> queryByInitiateId(Long initiateId);


    // Counts the approver's type 1 records whose status is in the list, always excluding initiate
    // status 10 and deleted initiates or apps. This matches getApproveFlowRecordCount called with
    // type 1 and no app, keyword, time or initiate-status filter. It counts record rows, not
    // initiates, so one initiate holding two matching records adds two.
    @SQL("SELECT COUNT(*) FROM t_approve_app_flow_record r,t_approve_app_flow_initiate i,t_approve_app a "
            + "WHERE  r.n_initiate_id = i.n_id AND i.n_app_id = a.n_id "
            + " AND r.n_record_type = 1 AND r.n_company_id = :1 AND r.n_approver_id = :2 AND r.n_status in (:3)"
            + " AND i.n_status != 10 AND i.n_delete_flag = 0 AND a.n_delete_flag = 0;")
    int countApproveFlowByStatus(Long companyId,Long approverId,List<Integer> status);


    // Counts initiates with at least one unread copy record for the approver, using the same
    // copy-type rule as the copy list: apps with n_copy_type 2 only count records whose end flag
    // is 1. Grouping by initiate inside the subquery makes two unread copies of one initiate count
    // once. updateByInitiateId sets that end flag, so copies for such apps are counted only after
    // it runs, and markRead takes the marked initiates out of this count.
    @SQL("SELECT COUNT(*) FROM("
            + "SELECT fr.n_initiate_id,fr.n_record_type,fr.n_approver_id,fr.n_company_id FROM  t_approve_app_flow_record fr,t_approve_app_flow_initiate i ,t_approve_app a "
            + "WHERE  fr.n_initiate_id = i.n_id AND i.n_app_id = a.n_id AND i.n_delete_flag = 0"
            + " AND IF (a.n_copy_type = 2 , fr.n_end_flag = 1 , 1=1) "
            + "AND fr.n_record_type = 2 AND fr.n_company_id = :1 AND fr.n_approver_id = :2 AND fr.n_read_flag = 0 "
            + " GROUP BY fr.n_initiate_id,fr.n_record_type,fr.n_approver_id,fr.n_company_id) t")
    int countCopyAndNotReadApproveFlow(Long companyId,Long approverId);


    /**
     * 查询待自己审核的记录（正常）
     *
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_initiate_id=:1 " +
            "AND n_record_type = :2 AND n_status = :3 " +
            " ORDER BY n_id")
    List<ApproveAppFlowRecord> queryWaitApproveRecord(Long initiateId,Integer recordType,Integer status);

    /**
     * 获取抄送记录列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_initiate_id = :1 AND n_record_type = 2 ORDER BY n_id ASC")
    List<ApproveAppFlowRecord> getCopyListByInitiateId(Long initiateId);

    /**
     * 根据流程发起ID更新n_end_flag为1
     * @param id 流程发起id
     */
    @SQL("UPDATE #table SET n_end_flag = 1 WHERE n_initiate_id = :1")
    void updateByInitiateId(Long id);

    /**
     * 批量将流程发起下的记录置为已读
     * @param id 流程发起id列表
     */
    @SQL("UPDATE #table SET n_read_flag = 1 WHERE n_initiate_id in(:1)")
    void markRead(List<Long> id);



}
