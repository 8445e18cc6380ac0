/*
 * Stores the leaders of a company interflow in t_company_interflow_leader through Mango-generated
 * SQL. Each row ties an account and company to an interflow with an n_sort position. The read
 * queries by interflow return leaders in ascending n_sort.
 */
package com.ralvalor.eoa.interflow.dao;

import com.ralvalor.eoa.interflow.bean.CompanyInterflowLeader;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_company_interflow_leader")
@Results(value = {
    @Result(column = "n_id", property = "id"),
    @Result(column = "n_account_id", property = "accountId"),
    @Result(column = "n_company_id", property = "companyId"),
    @Result(column = "n_sort", property = "sort"),
    @Result(column = "n_company_interflow_id", property = "companyInterflowId"),
    @Result(column = "n_create_time", property = "createTime")
})
public interface ICompanyInterflowLeaderDao {

    // Shared column order for both inserts and the selects; it must stay aligned with @Results.
    String COLUMNS = "n_id, n_account_id, n_company_id, n_sort,n_company_interflow_id, n_create_time";

    // 保存互流企业负责人
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :accountId, :companyId, :sort, :companyInterflowId, :createTime)")
    @ReturnGeneratedId
    long save(CompanyInterflowLeader companyInterflowLeader);

    // 批量保存互流企业负责人信息
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :accountId, :companyId, :sort, :companyInterflowId, :createTime)")
    void save(List<CompanyInterflowLeader> list);

    // 修改
    @SQL("UPDATE #table SET n_id = :id, n_account_id = :accountId, n_company_id = :companyId, n_sort = :sort, n_company_interflow_id = :companyInterflowId, n_create_time = :createTime WHERE n_id = :id")
    void update(CompanyInterflowLeader companyInterflowLeader);

    // 负责人详细信息
    @SQL("SELECT " + COLUMNS +" FROM #table WHERE n_id = :1 ")
    CompanyInterflowLeader get(Long id);

    // 获取所有负责人
    @SQL("SELECT " + COLUMNS +" FROM #table")
    List<CompanyInterflowLeader> list();

    // Removes one leader row by its own id.
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id) ;

    // Ordering by n_sort gives the display order of leaders in one interflow.
    @SQL("SELECT " + COLUMNS +" FROM #table WHERE n_company_interflow_id = :1 ORDER BY n_sort ASC ")
    List<CompanyInterflowLeader> getLeadersByInterflowId(Long interflowId);

    // Returns just the account ids, in the same n_sort order as getLeadersByInterflowId.
    @SQL("SELECT n_account_id FROM #table WHERE n_company_interflow_id = :1 ORDER BY n_sort ASC ")
    List<Long> getLeaderIds(Long interflowId);

    // Deletes by account, so every leader row of that account is removed across all interflows and
    // companies.
    @SQL("DELETE FROM #table WHERE n_account_id = :1")
    void delCompanyLeader(Long accountId);
}
