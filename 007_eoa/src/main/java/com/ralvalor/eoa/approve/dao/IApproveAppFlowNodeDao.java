/*
 * Persists flow nodes through Mango and queries them as a linked structure. Each row carries
 * n_prev_id and n_next_id, and n_node_id numbers the nodes within a flow. A walk starts at the
 * node with no predecessor and then fetches children by prevId and type. maxNodeId gives the
 * highest number used so far in a flow. Most lookups come in pairs, one also filtered by company
 * and one by flow alone.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowNode;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_approve_app_flow_node")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_flow_id", property = "flowId"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "c_name", property = "name"),
        @Result(column = "n_type", property = "type"),
        @Result(column = "n_virtual", property = "virtual"),
        @Result(column = "n_node_id", property = "nodeId"),
        @Result(column = "n_prev_id", property = "prevId"),
        @Result(column = "n_next_id", property = "nextId"),
        @Result(column = "n_create_time", property = "createTime")
})
public interface IApproveAppFlowNodeDao {

    String COLUMNS = "n_id, n_flow_id, n_company_id, c_name, n_type, n_virtual, n_node_id, n_prev_id, n_next_id, n_create_time";

    @ReturnGeneratedId
    @SQL("INSERT INTO #table(n_id, n_flow_id, n_company_id, c_name, n_type, n_virtual, n_node_id, n_prev_id, n_next_id, n_create_time) " +
            "VALUES (:id, :flowId, :companyId, :name, :type, :virtual, :nodeId, :prevId, :nextId, :createTime)")
    long save(ApproveAppFlowNode node);

    @SQL("INSERT INTO #table(n_id, n_flow_id, n_company_id, c_name, n_type, n_virtual, n_node_id, n_prev_id, n_next_id, n_create_time) " +
            "VALUES (:id, :flowId, :companyId, :name, :type, :virtual, :nodeId, :prevId, :nextId, :createTime)")
    void save(List<ApproveAppFlowNode> nodes);

    // Leaves n_id and n_create_time out of the SET list, so an update keeps the row's original key
    // and creation time.
    @SQL("UPDATE #table SET n_flow_id = :flowId, n_company_id = :companyId,  c_name = :name, n_type = :type, n_virtual = :virtual, n_node_id = :nodeId, n_prev_id = :prevId, n_next_id = :nextId WHERE n_id = :id")
    void update(ApproveAppFlowNode node);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    ApproveAppFlowNode get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<ApproveAppFlowNode> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // The first node of a flow is the one whose n_prev_id is NULL; an equality test cannot match
    // NULL, hence IS NULL.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_flow_id = :1 AND n_company_id = :2 AND n_prev_id is null ")
    ApproveAppFlowNode getTopByFlowIdAndCompanyId(Long flowId, Long companyId);

    // Children of one predecessor restricted to one type, sorted by n_node_id so they come back in
    // numbering order, e.g. nodes 3, 5 and 7 under prevId 2.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_flow_id = :1 AND n_company_id = :2 AND n_prev_id = :3 AND n_type = :4 ORDER BY n_node_id ASC")
    List<ApproveAppFlowNode> getByFlowIdAndPerId(Long flowId, Long companyId, Long prevId, Integer type);

    // Matches on n_node_id, not on n_next_id, returning the node that carries the given per-flow
    // number within that flow and company.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_flow_id = :1 AND n_company_id = :2 AND n_node_id = :3 ")
    ApproveAppFlowNode getByNextId(Long flowId, Long companyId, Long nodeId);

    // Takes primitives, so prevId is never null, and the first node, whose n_prev_id is NULL, is
    // never returned here.
    @SQL("SELECT * FROM #table WHERE n_flow_id = :1 AND n_prev_id = :2")
    List<ApproveAppFlowNode> listByFlowId(long flowId, long prevId);

    @SQL("DELETE FROM #table WHERE n_flow_id = :1")
    void delByFlowId(Long flowId);

    @SQL("SELECT * FROM #table WHERE n_flow_id = :1 AND n_type = :2")
    List<ApproveAppFlowNode> getByFlowAndType(long flowId, int type);

    @SQL("SELECT * FROM #table WHERE n_flow_id = :1")
    List<ApproveAppFlowNode> getByFlow(long flowId);

    // Same child lookup as the company-scoped overload, but it is unordered and spans every
    // company in the flow.
    @SQL("SELECT * FROM #table WHERE n_flow_id = :1 AND n_prev_id = :2 AND n_type = :3 ")
    List<ApproveAppFlowNode> getByFlowIdAndPerId(Long flowId, Long prevId, int type);

    @SQL("SELECT * FROM #table WHERE n_flow_id = :1 AND n_node_id = :2 ")
    ApproveAppFlowNode getByNextId(Long flowId, Long nodeId);

    // MAX over no rows yields SQL NULL, so a flow without nodes returns null rather than 0, and a
    // caller numbering its first node must handle that.
    @SQL("SELECT MAX(n_node_id) FROM #table WHERE n_flow_id = :1")
    Long maxNodeId(long flowId);
}
