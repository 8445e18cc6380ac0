/*
 * Maps t_approve_app_flow_initiator to ApproveAppFlowInitiator; each row is a rule naming who may
 * start a flow, made of a type and a typed value. getByFlowIdAndCompanyId returns the rules of one
 * flow and company that match a user. Type 1 rows match anyone, types 2 and 5 match when the value
 * equals the user id, and type 3 matches the user's department ids, checked only when departIdList
 * is non-null.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiator;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 审批应用流程发起人表操作接口
 */
@DB(name = "eoa", table = "t_approve_app_flow_initiator")
@Results(
        { @Result(column = "n_id", property = "id"),
          @Result(column = "n_flow_id", property = "flowId"),
          @Result(column = "n_company_id", property = "companyId"),
          @Result(column = "n_type", property = "type"),
          @Result(column = "c_type_value", property = "typeValue"),
          @Result(column = "n_create_time", property = "createTime") })
public interface IApproveAppFlowInitiatorDao {
    // Six columns, matched by position to the six placeholders in both INSERTs.
    String COLUMNS = "n_id, n_flow_id, n_company_id, n_type, c_type_value, n_create_time";

    /**
     * 保存对象
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (" +
         ":id, :flowId, :companyId, :type, :typeValue, :createTime" + ")")
    @ReturnGeneratedId
    public long save(ApproveAppFlowInitiator approveAppFlowInitiator);

    // Batch insert of rules. It returns void, so no generated ids come back.
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (" +
         ":id, :flowId, :companyId, :type, :typeValue, :createTime" + ")")
    public void save(List<ApproveAppFlowInitiator> approveAppFlowInitiators);

    /**
     * 更新
     */
    @SQL("UPDATE #table SET n_id = :id, n_flow_id = :flowId, n_company_id = :companyId, n_type = :type, c_type_value = :typeValue, n_create_time = :createTime WHERE n_id = :id")
    public void update(ApproveAppFlowInitiator approveAppFlowInitiator);

    /**
     * 根据Id查询审批应用流程发起人对象
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    public ApproveAppFlowInitiator get(Long id);

    /**
     * 查询审批应用流程发起人对象列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    public List<ApproveAppFlowInitiator> list();

    /**
     * 根据Id删除审批应用流程发起人对象
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);

    /**
     * 根据流程Id，公司Id，用户Id，部门Id 获取发起人列表
     * @param userId
     * @param flowId
     * @param companyId
     * @param departIdList
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_flow_id = :2 AND n_company_id = :3 AND (n_type = 1 OR (n_type = 2 AND c_type_value = :1) " +
            "#if (:4 != null) OR(n_type = 3 AND c_type_value in(:4)) #end " +
            "OR (n_type =5 AND c_type_value = :1))")
    List<ApproveAppFlowInitiator> getByFlowIdAndCompanyId(Long userId,Long flowId,Long companyId, List<Long> departIdList);

    // Reads every rule of one flow with no company filter. SELECT * depends on the @Results pairs
    // to fill the bean, and the primitive long parameter cannot be null.
    @SQL("SELECT * FROM #table WHERE n_flow_id = :1")
    public List<ApproveAppFlowInitiator> getByFlowId(long flowId);

    /***
     * 根据流程Id删除
     * @param flowId
     */
    @SQL("DELETE FROM #table WHERE n_flow_id = :1")
    public void delByFlowId(Long flowId);

}
