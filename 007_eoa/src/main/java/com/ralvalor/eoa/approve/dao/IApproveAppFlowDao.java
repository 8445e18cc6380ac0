/*
 * Maps the t_approve_app_flow table to ApproveAppFlow through Mango, with one row for each version
 * of an approval flow definition. Mango builds each method from its @SQL text and swaps #table for
 * the table named in @DB. Plain CRUD and the single-column updates work by id. The list queries
 * narrow rows to one app and company, and for each (n_sort, n_type) pair keep only the row whose
 * n_cur_version no other qualifying row exceeds. The query variants differ only in whether
 * n_status and n_error_status take part in that filter, so the variant a caller picks decides
 * which version counts as current.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.FlowSortBean;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 审批应用流程表操作接口
 */
@DB(name = "eoa", table = "t_approve_app_flow")
@Results(
        {
            // The columns carry n_ and c_ prefixes that do not match the bean's property names, so
            // every read, including getByCopy's SELECT *, depends on these pairs. A column added
            // to the table needs an entry here as well as in COLUMNS and in the INSERT and UPDATE
            // texts, or it is not filled on read.
            @Result(column = "n_id", property = "id"),
            @Result(column = "n_app_id", property = "appId"),
            @Result(column = "n_company_id", property = "companyId"),
            @Result(column = "c_name", property = "name"),
            @Result(column = "n_type", property = "type"),
            @Result(column = "n_sort", property = "sort"),
            @Result(column = "n_status", property = "status"),
            @Result(column = "n_delete_flag", property = "deleteFlag"),
            @Result(column = "n_delete_time", property = "deleteTime"),
            @Result(column = "n_create_time", property = "createTime"),
            @Result(column = "n_update_time", property = "updateTime"),
            @Result(column = "n_creater_id", property = "createrId"),
            @Result(column = "c_creater_name", property = "createrName"),
            @Result(column = "n_cur_version", property = "curVersion"),
            @Result(column = "n_pre_version", property = "preVersion"),
            @Result(column = "n_copy_by", property = "copyBy"),
            @Result(column = "n_error_status", property = "errorStatus"),
        })
public interface IApproveAppFlowDao {
   // Shared by the SELECTs and both INSERTs. In the INSERTs each column pairs with a placeholder
   // by position, so the last two, n_error_status then n_copy_by, line up with :errorStatus,
   // :copyBy. Reordering this string without reordering the VALUES lists would write fields into
   // the wrong columns. The order against @Results does not matter, since reads map by name.
   String COLUMNS = "n_id, n_app_id, n_company_id, c_name, n_type, n_sort, n_status, n_delete_flag, n_delete_time, n_create_time, n_update_time, n_creater_id, c_creater_name, n_cur_version, n_pre_version" +
                    ",n_error_status,n_copy_by";

    /**
     * 保存对象
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (" +
         ":id, :appId, :companyId, :name, :type, :sort, :status, :deleteFlag, :deleteTime, :createTime, :updateTime, :createrId, :createrName, :curVersion, :preVersion, :errorStatus, :copyBy" + ")")
    @ReturnGeneratedId
    public long save(ApproveAppFlow approveAppFlow);

   // Batch form of save, binding the same statement for each list element. It returns void and
   // lacks @ReturnGeneratedId, so callers get no generated ids back and must already hold any ids
   // they need.
   @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (" +
       ":id, :appId, :companyId, :name, :type, :sort, :status, :deleteFlag, :deleteTime, :createTime, :updateTime, :createrId, :createrName, :curVersion, :preVersion, :errorStatus, :copyBy" + ")")
   public void save(List<ApproveAppFlow> approveAppFlows);

    /**
     * 更新
     */
    @SQL("UPDATE #table SET n_id = :id, n_app_id = :appId, n_company_id = :companyId, c_name = :name, n_type = :type, n_sort = :sort, n_status = :status, n_delete_flag = :deleteFlag, n_delete_time = :deleteTime, n_create_time = :createTime, n_update_time = :updateTime, n_creater_id = :createrId, c_creater_name = :createrName, n_cur_version = :curVersion, n_pre_version = :preVersion,n_error_status = :errorStatus, n_copy_by = :copyBy WHERE n_id = :id")
    public void update(ApproveAppFlow approveAppFlow);

    /**
     * 根据Id查询审批应用流程表对象
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    public ApproveAppFlow get(Long id);

    /**
     * 查询审批应用流程表对象列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    public List<ApproveAppFlow> list();

    /**
     * 根据Id删除审批应用流程表对象
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);

    //查询已启用的审批应用流程,返回每种类型排序的最高版本,过滤错误版本
    @SQL("SELECT "+COLUMNS+" FROM t_approve_app_flow a " +
            "WHERE a.n_status = 1 AND a.n_app_id = :1 AND a.n_company_id = :2 AND a.n_delete_flag = 0 AND NOT EXISTS " +
            "(SELECT n_id FROM t_approve_app_flow " +
            "WHERE n_sort = a.n_sort AND n_type = a.n_type AND n_cur_version > a.n_cur_version AND n_app_id = :1 AND n_company_id = :2 AND n_delete_flag != 1 " +
            "AND n_status = 1 AND n_error_status = 0) AND a.n_error_status = 0 " +
            "ORDER BY n_sort asc ,n_cur_version desc")
    List<ApproveAppFlow> getByAppIdAndCompanyId(Long appId,Long companyId);

   //获取当前应用的所有的流程定义
   @SQL("SELECT "+COLUMNS+" FROM t_approve_app_flow a " +
       "WHERE a.n_app_id = :1 AND a.n_company_id = :2 AND a.n_delete_flag = 0 AND NOT EXISTS " +
       "(SELECT n_id FROM t_approve_app_flow " +
       "WHERE n_sort = a.n_sort AND n_type = a.n_type AND n_cur_version > a.n_cur_version AND n_app_id = :1 AND n_company_id = :2 AND n_delete_flag != 1  AND n_error_status = 0) AND a.n_error_status = 0 "+
       "ORDER BY n_sort asc ,n_cur_version desc")
   List<ApproveAppFlow> getAllApproveAppFlow(Long appId,Long companyId);

   // Same as getAllApproveAppFlow but with neither n_error_status = 0 check, so an error version
   // both appears in the result and hides older versions. Example: sort 1, type 2 has version 2
   // with error status 0 and version 3 with a non-zero error status. getAllApproveAppFlow returns
   // version 2, because its subquery ignores version 3 and its outer filter drops it, while this
   // method returns only version 3. The outer filter keeps rows whose delete flag is 0, while the
   // subquery lets any row not flagged 1 count as newer.
   @SQL("SELECT "+COLUMNS+" FROM t_approve_app_flow a " +
       "WHERE a.n_app_id = :1 AND a.n_company_id = :2 AND a.n_delete_flag = 0 AND NOT EXISTS " +
       "(SELECT n_id FROM t_approve_app_flow " +
       "WHERE n_sort = a.n_sort AND n_type = a.n_type AND n_cur_version > a.n_cur_version AND n_app_id = :1 AND n_company_id = :2 AND n_delete_flag != 1 ) " +
       "ORDER BY n_sort asc ,n_cur_version desc")
   List<ApproveAppFlow> getAllApproveAppFlowIgnoreError(Long appId,Long companyId);

    /**
     * 更新名称
     * @param id
     * @param name
     */
    @SQL("UPDATE #table SET c_name = :2 WHERE n_id = :1 ")
    void modify(long id,String name);

    /**
     * 根据流程定义应用Id查询流程列表
     * @param appId
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_delete_flag = 0 AND n_app_id = :1 ORDER BY n_sort")
    List<ApproveAppFlow> queryByAppId(Long appId);

    /**
     * 更改流程状态
     * @param id
     * @param status
     */
    @SQL("UPDATE #table SET n_status = :2 WHERE n_id = :1")
    void changeStatus(Long id,int status);

    /**
     * 更改流程错误状态
     * @param id
     * @param errorStatus
     */
    @SQL("UPDATE #table SET n_error_status = :2 WHERE n_id = :1")
    void changeErrorStatus(Long id,int errorStatus);

    /**
     * 根据应用和排序获取后面的版本列表
     * @param appId
     * @param companyId
     * @param sort
     * @param curVersion
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_app_id = :1 AND n_company_id = :2 AND n_sort = :3 AND n_cur_version > :4")
    List<ApproveAppFlow> getNewVersionList(Long appId,Long companyId,Integer sort,Long curVersion);

    /**
     * 获取应用下流程的最大排序号
     * @param appId
     * @return
     */
    @SQL("SELECT max(n_sort) FROM #table WHERE n_app_id = :1 AND n_delete_flag = 0 ")
    Integer  getMaxSort(Long appId);

    /***
     * 更改流程排序
     * @param flowSortBeans
     */
    @SQL("UPDATE #table SET n_sort = :sort WHERE n_id = :flowId")
    public void sort(List<FlowSortBean> flowSortBeans);


    //获取复制流程
    @SQL("SELECT * FROM #table WHERE n_copy_by = :1 ORDER BY n_id DESC")
    List<ApproveAppFlow> getByCopy(Long copyBy);

    /**
     * 获取应用流程节点的条件列表
     * @param appId
     * @return
     */
    @SQL("SELECT c.c_type_value FROM t_approve_app_flow_node_condition c,t_approve_app_flow_node n,t_approve_app_flow f " +
             "WHERE c.n_flow_node_id = n.n_id AND n.n_flow_id = f.n_id AND f.n_delete_flag = 0 AND f.n_app_id = :1")
    List<String> getConditionByAppId(Long appId);

}
