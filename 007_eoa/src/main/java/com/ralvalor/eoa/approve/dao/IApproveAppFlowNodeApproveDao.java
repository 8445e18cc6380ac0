/*
 * Maps rows of the approver table for flow nodes to ApproveAppFlowNodeApprove objects through
 * Mango. Mango binds :name parameters to bean properties and :1, :2 to positional arguments. The
 * @Results list pairs each column with a property so that selected rows fill the bean. Lookups by
 * flow node can either be narrowed to one company or span all companies.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeApprove;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 审批流节点审批人数据接口类
 */
@DB(name = "eoa", table = "t_approve_app_flow_node_approve")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_flow_node_id", property = "flowNodeId"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_sort", property = "sort"),
        @Result(column = "n_approver_type", property = "approverType"),
        @Result(column = "c_approver_type_value", property = "approverTypeValue"),
        @Result(column = "n_approve_type", property = "approveType"),
        @Result(column = "n_next_node_flag", property = "nextNodeFlag"),
        @Result(column = "n_create_time", property = "createTime")
})
public interface IApproveAppFlowNodeApproveDao {

    // Shared select list for the queries below; the SELECT * lookup at the end does not use it and
    // relies on the @Results mapping alone.
    String COLUMNS = "n_id, n_flow_node_id, n_company_id, n_sort, n_approver_type, c_approver_type_value, n_approve_type, n_next_node_flag, n_create_time";

    // @ReturnGeneratedId makes Mango return the key the database reports for the inserted row
    // instead of an affected-row count.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(n_id, n_flow_node_id, n_company_id, n_sort, n_approver_type, c_approver_type_value, n_approve_type, n_next_node_flag, n_create_time) " +
            "VALUES (:id, :flowNodeId, :companyId, :sort, :approverType, :approverTypeValue, :approveType, :nextNodeFlag, :createTime)")
    long save(ApproveAppFlowNodeApprove approve);

    // List form of save: the same insert is bound once per element, and no ids are returned.
    @SQL("INSERT INTO #table(n_id, n_flow_node_id, n_company_id, n_sort, n_approver_type, c_approver_type_value, n_approve_type, n_next_node_flag, n_create_time) " +
            "VALUES (:id, :flowNodeId, :companyId, :sort, :approverType, :approverTypeValue, :approveType, :nextNodeFlag, :createTime)")
    void save(List<ApproveAppFlowNodeApprove> approves);


    // Rewrites every column of the row matched by id, including n_create_time, so the caller must
    // pass a fully loaded bean or any property left null is written as null.
    @SQL("UPDATE #table SET n_id = :id, n_flow_node_id = :flowNodeId, n_company_id = :companyId, n_sort = :sort, n_approver_type = :approverType, c_approver_type_value = :approverTypeValue, n_approve_type = :approveType, n_next_node_flag = :nextNodeFlag, n_create_time = :createTime WHERE n_id = :id")
    void update(ApproveAppFlowNodeApprove approve);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    ApproveAppFlowNodeApprove get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<ApproveAppFlowNodeApprove> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_flow_node_id = :1 AND n_company_id = :2")
    List<ApproveAppFlowNodeApprove> getByFlowNodeId(Long flowNodeId, Long companyId);

    // Unlike the overload above, filters on the flow node alone, ignoring company, and returns a
    // single bean rather than a list.
    @SQL("SELECT * FROM #table WHERE n_flow_node_id = :1")
    ApproveAppFlowNodeApprove getByFlowNodeId(Long flowNodeId);
}
