/*
 * Mango data access for stored flow-chart data keyed by flow id. save inserts only the flow id and
 * chart data and leaves n_id to the database, while getByFlowId selects every column and maps it
 * through the three Results entries.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowChart;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;

/**
 * 流程图
 */
@DB(table = "t_approve_app_flow_chart", name = "eoa")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_flow_id", property = "flowId"),
        @Result(column = "c_chart_data", property = "chartData")
})
public interface IApproveAppFlowChartDao {

    @SQL("INSERT INTO #table (n_flow_id, c_chart_data) VALUES(:flowId, :chartData)")
    void save(ApproveAppFlowChart approveAppFlowChart);

    @SQL("SELECT * FROM #table WHERE n_flow_id = :1")
    ApproveAppFlowChart getByFlowId(long flowId);
}
