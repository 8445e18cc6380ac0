/*
 * Maps rows of t_business_work_report to WorkReport beans through Mango's annotation-driven SQL,
 * where #table expands to the table named in @DB and :name or :n placeholders bind bean properties
 * or positional arguments. Writes go through save and update, single rows are read by id or by a
 * paging query, and lists are read by report date range or by exact date per account. The paging
 * get picks a direction from its second argument: zero or more reads rows with n_report_order_date
 * at or above dateOffset in ascending order, while a negative value reads rows at or below it in
 * descending order. Its LIMIT :3,1 skips as many rows as the third argument gives and returns one,
 * so a third argument of 0 returns the nearest row, including one sitting exactly at dateOffset.
 * leftCount and rightCount count the same account's rows strictly below or strictly above
 * dateOffset, and they name the table literally rather than through #table.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.WorkReport;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa",table = "t_business_work_report")
@Results({
    @Result(column="n_id", property="id"),
    @Result(column="n_app_id", property="appId"),
    @Result(column="n_account_id", property="accountId"),
    @Result(column="c_content", property="content"),
    @Result(column="n_create_time", property="createTime"),
    @Result(column="n_modify_time", property="modifyTime"),
    @Result(column="n_delete_flag", property="deleteFlag"),
    @Result(column="n_delete_time", property="deleteTime"),
    @Result(column="c_coordinate", property="coordinate"),
    @Result(column="c_at_ids", property="atIds"),
    @Result(column="c_at_names", property="atNames"),
    @Result(column="n_report_date", property="reportDate"),
    @Result(column="n_report_order_date", property="reportOrderDate"),
    @Result(column="n_company_id", property="companyId")
 })
public interface IWorkReportDao {
    
    
    // Column list spliced into every insert and full select. Its order must match the :property
    // lists in both save statements column for column, because INSERT pairs columns and values by
    // position.
    public static final String COLUMNS = "n_id, n_app_id, n_account_id, c_content,"+
      " n_create_time, n_modify_time, n_delete_flag, n_delete_time, c_coordinate, c_at_ids,"+
      " c_at_names, n_report_date,n_report_order_date, n_company_id";
    
    // Each :name binds the WorkReport property of the same name, id included. @ReturnGeneratedId
    // makes the call return the key the database produced for the new row.
    @SQL("INSERT INTO #table(" + COLUMNS + ")VALUES (:id, :appId, :accountId, :content,"
            + " :createTime, :modifyTime, :deleteFlag, :deleteTime, :coordinate, :atIds,"
            + " :atNames, :reportDate, :reportOrderDate, :companyId)")
    @ReturnGeneratedId
    long save(WorkReport workReport);
    
    // Runs the same statement once per list element as a batch, and no generated keys are
    // returned.
    @SQL("INSERT INTO #table(" + COLUMNS + ")VALUES (:id, :appId, :accountId, :content,"
            + " :createTime, :modifyTime, :deleteFlag, :deleteTime, :coordinate, :atIds,"
            + " :atNames, :reportDate, :reportOrderDate, :companyId)")
    void save(List<WorkReport> workReports);
    
    // Overwrites every listed column from the bean, matching on n_id, so a null property writes a
    // null. n_report_order_date is not in the SET list and keeps its stored value.
    @SQL("UPDATE #table SET n_id = :id, n_app_id = :appId,"
        + " n_account_id = :accountId, c_content = :content,"
        + " n_create_time = :createTime,"
        + " n_modify_time = :modifyTime, n_delete_flag = :deleteFlag,"
        + " n_delete_time = :deleteTime, c_coordinate = :coordinate,"
        + " c_at_ids = :atIds, c_at_names = :atNames,"
        + " n_report_date = :reportDate,n_company_id = :companyId "
        + "WHERE n_id = :id")
    void update(WorkReport workReport);

    /**
     * @Description: 根据 观察者ID获取工作日报
     * 
     * @param workReportId
     * @param offset
     * @param limit
     * @param accountId
     * @param dateOffset
     * @return WorkReport
     */
    @SQL("SELECT " + COLUMNS + " FROM #table where n_account_id=:4 AND #if(:2>=0) n_report_order_date>=:5 ORDER BY n_report_order_date ASC #else n_report_order_date<=:5 ORDER BY n_report_order_date DESC #end LIMIT :3,1 ")
    WorkReport get(Long workReportId, Integer offset,Integer limit,  Long accountId, Double dateOffset);
    
    /**
     * @Description: 根据 ID 列表 获取工作日报
     * 
     * @param ids
     * @return List<WorkReport>
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id in( :1 )")
    List<WorkReport> get(String[] ids);
    
    /**
     * @Description:根据ID获取工作日报 
     * 
     * @param id
     * @return WorkReport
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1")
    WorkReport get(Long id);
    
    /**
     * @Description: 根据报告的时间，创建者id 查询全部的日报 
     * 
     * @param startDate
     * @param endDate
     * @param accountId
     * @return List<WorkReport>
     */
    @SQL("SELECT " + COLUMNS +" FROM #table where n_report_date>= :1 AND n_report_date <= :2 AND n_account_id = :3 ORDER BY n_report_date ASC")
    List<WorkReport> list(Long startDate, Long endDate, Long accountId);

    /**
     * @Description:根据偏移量获取个人的工作日志数量 （之前的）
     * 
     * @param accountId
     * @param dateOffset
     * @return int
     */
    @SQL("SELECT count(*) FROM `t_business_work_report` WHERE n_account_id = :1 AND n_report_order_date<:2 ")
    int leftCount( Long accountId, Double dateOffset);
    
    /**
     * @Description:根据偏移量获取个人的工作日志数量 （之后的）
     * 
     * @param accountId
     * @param dateOffset
     * @return int
     */
    @SQL("SELECT count(*) FROM `t_business_work_report` WHERE n_account_id = :1 AND n_report_order_date>:2 ")
    int rightCount( Long accountId, Double dateOffset);
    
    /**
     * @Description: 根据 工作日报日期和 员工id 查询列表
     * 
     * @param reportDate
     * @param accountId
     * @return List<WorkReport>
     */
    @SQL("SELECT " + COLUMNS + " FROM #table where n_report_date= :1 AND n_account_id = :2 ORDER BY n_report_date ASC")
    List<WorkReport> listDetail(Long reportDate, Long accountId);
    
    /**
     * @Description:删除日报
     * 
     * @param id
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // The LEFT JOIN keeps reports that have no approval row, and operateContent is then null. A
    // report with several approval rows appears once per row. Only the id, content, report date
    // and approval content are selected, so the bean's other properties are not filled by this
    // query.
    @SQL("SELECT bwr.n_id, bwr.c_content, bda.c_operate_content AS operateContent, bwr.n_report_date FROM t_business_work_report bwr"
            + " LEFT JOIN t_business_work_report_approva bda ON bwr.n_id = bda.n_work_report_id"
            + " WHERE bwr.n_account_id = :3 AND bwr.n_report_date>=:1 AND bwr.n_report_date<=:2 ORDER BY n_report_date ASC ")
    List<WorkReport> reportMonth(Long startDate, Long endDate, Long accountId);
}
