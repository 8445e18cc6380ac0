/*
 * Maps t_approve_app_flow_initiate to ApproveAppFlowInitiate, with one row per started application
 * holding its app, form version, initiator, flow code, timing fields, status and current flow
 * node. getMyApplyList and getMyApplyCount join t_approve_app, so rows whose app is deleted drop
 * out, and both share the same optional filters. The count omits maxId and the limit, so it covers
 * all pages. Each #if clause is added only when its argument is set: an appId of 0 or null, or a
 * null keyword, status list or time bound, leaves that filter out. A keyword matches the initiator
 * name, the app name, the initiator's department name, form widget values or approval record text.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiate;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 审批应用流程发起表操作接口
 */
@DB(name = "eoa", table = "t_approve_app_flow_initiate")
@Results(
        {
            // Column-to-property pairs used for every read. appName, which APPLY_COLUMNS takes
            // from the joined app's c_name, has no pair here and is aliased to the property name
            // instead.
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
            @Result(column = "n_create_time", property = "createTime"),
            @Result(column = "n_delete_flag", property = "deleteFlag")
        })
public interface IApproveAppFlowInitiateDao {
     // The 17 columns here line up by position with the 17 placeholders in both INSERTs, from :id
     // through :deleteFlag. Adding or moving a column means changing each VALUES list the same
     // way.
     String COLUMNS = "n_id, n_company_id, n_app_id, n_app_form_id, n_app_form_version, n_initiator_id, c_initiator_name, c_flow_code, n_start_time, n_ing_time, n_end_time, n_status, n_flow_id, n_flow_node_id, n_flow_version, n_create_time, n_delete_flag";

    // The i. prefixes are needed because the queries join t_approve_app, which also has n_id,
    // n_status and n_delete_flag, so an unqualified name would be ambiguous. In getMyApplyList,
    // rows come newest id first and maxId is an exclusive bound on n_id, which gives page-by-id
    // paging. With limit 10 and a first page ending at id 57, passing maxId 57 returns the next
    // ten ids below 57, while maxId 0 skips the bound for the first page.
    String APPLY_COLUMNS = "i.n_id, i.n_company_id, i.n_app_id, i.n_app_form_id, i.n_app_form_version, i.n_initiator_id, i.c_initiator_name, i.c_flow_code, i.n_start_time, i.n_ing_time, i.n_end_time, i.n_status, i.n_flow_id, i.n_flow_node_id, i.n_flow_version, i.n_create_time,i.n_delete_flag,a.c_name appName";

    /**
     * 保存对象
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (" +
         ":id, :companyId, :appId, :appFormId, :appFormVersion, :initiatorId, :initiatorName, :flowCode, :startTime, :ingTime, :endTime, :status, :flowId, :flowNodeId, :flowVersion, :createTime, :deleteFlag" + ")")
    @ReturnGeneratedId
    public long save(ApproveAppFlowInitiate approveAppFlowInitiate);

    // Batch insert of several records using the same column order. It returns nothing, so ids are
    // not reported back to the caller.
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (" +
         ":id, :companyId, :appId, :appFormId, :appFormVersion, :initiatorId, :initiatorName, :flowCode, :startTime, :ingTime, :endTime, :status, :flowId, :flowNodeId, :flowVersion, :createTime, :deleteFlag" + ")")
    public void save(List<ApproveAppFlowInitiate> approveAppFlowInitiates);

    /**
     * 更新
     */
    @SQL("UPDATE #table SET n_id = :id, n_company_id = :companyId, n_app_id = :appId, n_app_form_id = :appFormId, n_app_form_version = :appFormVersion, n_initiator_id = :initiatorId, c_initiator_name = :initiatorName, c_flow_code = :flowCode, n_start_time = :startTime, n_ing_time = :ingTime, n_end_time = :endTime, n_status = :status, n_flow_id = :flowId, n_flow_node_id = :flowNodeId, n_flow_version = :flowVersion, n_create_time = :createTime, n_delete_flag = :deleteFlag WHERE n_id = :id")
    public void update(ApproveAppFlowInitiate approveAppFlowInitiate);

    /**
     * 根据Id查询审批应用流程发起表对象
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    public ApproveAppFlowInitiate get(Long id);

    /**
     * 查询审批应用流程发起表对象列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    public List<ApproveAppFlowInitiate> list();

    /**
     * 根据Id删除审批应用流程发起表对象
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);

    /**
     * 我的申请列表：申请人为当前登录用户，按条件分页查询
     * @param companyId
     * @param initiatorId
     * @param limit
     * @param appId
     * @param keyword
     * @param maxId
     * @param statuses
     * @param startTime
     * @param endTime
     * @return
     */
    @SQL("SELECT " + APPLY_COLUMNS + " FROM t_approve_app_flow_initiate i,t_approve_app a " +
            "WHERE i.n_app_id = a.n_id AND i.n_delete_flag = 0 AND a.n_delete_flag = 0 AND i.n_company_id = :1 AND i.n_initiator_id = :2" +
            "#if (:4 != 0 && :4 != null) AND a.n_id = :4 #end" +
            "#if (:5 != null) AND (c_initiator_name like concat('%', :5, '%') OR a.c_name like concat('%', :5, '%') " +
            " OR i.n_initiator_id IN (SELECT de.n_employee_id FROM t_dept_employee de,t_dept d  WHERE de.n_department_id = d.n_id AND d.c_name LIKE concat('%', :5, '%'))" +
            " OR i.n_id IN (SELECT n_initiate_id FROM t_approve_form_widget_value WHERE c_widget_value LIKE concat('%', :5, '%'))" +
            " OR i.n_id IN (SELECT n_initiate_id FROM t_approve_app_flow_record WHERE c_approve_content LIKE concat('%', :5, '%'))"+
            " ) #end" +
            "#if (:6 != 0) AND i.n_id < :6 #end" +
            "#if (:7 != null) AND i.n_status in (:7) #end" +
            "#if (:8 != null) AND i.n_create_time >= :8 #end" +
            "#if (:9 != null) AND i.n_create_time <= :9 #end" +
            " ORDER BY n_id desc LIMIT 0,:3")
    public List<ApproveAppFlowInitiate> getMyApplyList(Long companyId, Long initiatorId, Integer limit, Long appId, String keyword, Long maxId, List<Integer> statuses, Long startTime, Long endTime);

    /**
     * 我的申请数量
     */
    @SQL("SELECT count(*) FROM t_approve_app_flow_initiate i,t_approve_app a " +
        "WHERE i.n_app_id = a.n_id AND i.n_delete_flag = 0 AND a.n_delete_flag = 0 AND i.n_company_id = :1 AND i.n_initiator_id = :2" +
        "#if (:3 != 0 && :3 != null) AND a.n_id = :3 #end" +
        "#if (:4 != null) AND (i.c_initiator_name like concat('%', :4, '%') OR a.c_name like concat('%', :4, '%')" +
        " OR i.n_initiator_id IN (SELECT de.n_employee_id FROM t_dept_employee de,t_dept d  WHERE de.n_department_id = d.n_id AND d.c_name LIKE concat('%', :4, '%'))"+
        " OR i.n_id IN (SELECT n_initiate_id FROM t_approve_form_widget_value WHERE c_widget_value LIKE concat('%', :4, '%'))" +
        " OR i.n_id IN (SELECT n_initiate_id FROM t_approve_app_flow_record WHERE c_approve_content LIKE concat('%', :4, '%'))"+
        " ) #end" +
        "#if (:5 != null) AND i.n_status in (:5) #end" +
        "#if (:6 != null) AND i.n_create_time >= :6 #end" +
        "#if (:7 != null) AND i.n_create_time <= :7 #end" )
    public int getMyApplyCount(Long companyId, Long initiatorId, Long appId, String keyword, List<Integer> statuses, Long startTime, Long endTime);

    // Writes only c_flow_code for one id and leaves every other column as stored, unlike update,
    // which rewrites the whole row from the bean.
    @SQL("UPDATE #table SET c_flow_code = :2 WHERE n_id = :1")
    public void updateFlowCode(Long id,String flowCode);


    // Returns one initiator's records for one app in a company. It keeps only apps whose n_status
    // is 1, records not marked deleted on either side, and records whose status is not 10. It has
    // no ORDER BY or LIMIT, so all matching rows come back in whatever order the database yields.
    @SQL("SELECT " + APPLY_COLUMNS + " FROM t_approve_app_flow_initiate i,t_approve_app a " +
        "WHERE i.n_app_id = a.n_id AND i.n_delete_flag = 0 AND a.n_delete_flag = 0 AND a.n_status = 1 AND i.n_status != 10 AND n_company_id = :1 AND " +
        " n_initiator_id = :2 AND n_app_id = :3 ")
    public List<ApproveAppFlowInitiate> getApplyListByAccount(Long companyId, Long initiatorId,Long appId);
 }
