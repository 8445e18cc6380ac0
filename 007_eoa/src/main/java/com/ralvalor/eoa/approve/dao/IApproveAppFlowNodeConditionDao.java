/*
 * Reads and writes the conditions attached to flow nodes through Mango, mapping each column to an
 * ApproveAppFlowNodeCondition property via @Results. Besides single-row access by id, conditions
 * can be listed or deleted per flow node, so a caller can swap a node's whole condition set by
 * deleting by node and then saving a list.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeCondition;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 审批流节点条件数据接口类
 */
@DB(name = "eoa", table = "t_approve_app_flow_node_condition")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_flow_node_id", property = "flowNodeId"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "c_name", property = "name"),
        @Result(column = "n_sort", property = "sort"),
        @Result(column = "n_type", property = "type"),
        @Result(column = "c_type_value", property = "typeValue"),
        @Result(column = "n_create_time", property = "createTime")
})
public interface IApproveAppFlowNodeConditionDao {

    String COLUMNS = "n_id, n_flow_node_id, n_company_id, c_name, n_sort, n_type, c_type_value, n_create_time";

    @ReturnGeneratedId
    @SQL("INSERT INTO #table(n_id, n_flow_node_id, n_company_id, c_name, n_sort, n_type, c_type_value, n_create_time) " +
            "VALUES (:id, :flowNodeId, :companyId, :name, :sort, :type, :typeValue, :createTime)")
    long save(ApproveAppFlowNodeCondition condition);

    // List form of save: the same insert is bound once for each element, and no generated ids come
    // back.
    @SQL("INSERT INTO #table(n_id, n_flow_node_id, n_company_id, c_name, n_sort, n_type, c_type_value, n_create_time) " +
            "VALUES (:id, :flowNodeId, :companyId, :name, :sort, :type, :typeValue, :createTime)")
    void save(List<ApproveAppFlowNodeCondition> conditions);

    // Overwrites all columns, n_create_time included, for the row with the given id; setting n_id
    // to its own value leaves the key unchanged.
    @SQL("UPDATE #table SET n_id = :id, n_flow_node_id = :flowNodeId, n_company_id = :companyId, c_name = :name, n_sort = :sort, n_type = :type, c_type_value = :typeValue, n_create_time = :createTime WHERE n_id = :id")
    void update(ApproveAppFlowNodeCondition condition);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    ApproveAppFlowNodeCondition get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<ApproveAppFlowNodeCondition> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_flow_node_id = :1 AND n_company_id = :2")
    List<ApproveAppFlowNodeCondition> getByFlowNodeId(Long flowNodeId, Long companyId);

    // Lists every condition of the node regardless of company, unlike the two-argument overload.
    @SQL("SELECT * FROM #table WHERE n_flow_node_id = :1")
    List<ApproveAppFlowNodeCondition> getByFlowNodeId(Long flowNodeId);

    // Removes all conditions of one flow node in a single statement; a node with none is left
    // unaffected.
    @SQL("DELETE FROM #table WHERE n_flow_node_id = :1")
    void delByFlowNode(Long flowNode);

}
