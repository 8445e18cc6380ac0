/*
 * Keeps the per-interflow moments settings in t_company_interflow_moments_config using Mango SQL
 * annotations. The columns cover top counts and times plus follow limits and expiry. Rows are
 * reached either by their own id or by the interflow id they belong to.
 */
package com.ralvalor.eoa.interflow.dao;

import com.ralvalor.eoa.interflow.bean.CompanyInterflowMomentsConfig;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_company_interflow_moments_config")
@Results(value = {
    @Result(column = "n_id", property = "id"),
    @Result(column = "n_interflow_id", property = "interflowId"),
    @Result(column = "n_top_num", property = "topNum"),
    @Result(column = "n_top_time", property = "topTime"),
    @Result(column = "n_follow_expire_time", property = "followExpireTime"),
    @Result(column = "n_follow_num", property = "followNum")

})
public interface ICompanyInterflowMomentsConfigDao {

    // Column order must match the VALUES lists of both inserts.
    String COLUMNS = "n_id, n_interflow_id, n_top_num, n_top_time, n_follow_expire_time, n_follow_num";

    // 保存配置信息
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :interflowId, :topNum, :topTime, :followExpireTime, :followNum)")
    @ReturnGeneratedId
    long save(CompanyInterflowMomentsConfig config);

    // 保存配置信息
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :interflowId, :topNum, :topTime, :followExpireTime, :followNum)")
    void save(List<CompanyInterflowMomentsConfig> list);

    // Overwrites all columns from the bean, so unset fields are written as NULL.
    @SQL("UPDATE #table SET n_id = :id, n_interflow_id = :interflowId, n_top_num = :topNum, n_top_time = :topTime, n_follow_expire_time = :followExpireTime, n_follow_num = :followNum WHERE n_id = :id")
    void update(CompanyInterflowMomentsConfig config);

    @SQL("SELECT " + COLUMNS +" FROM #table WHERE n_id = :1 ")
    CompanyInterflowMomentsConfig get(Long id);

    // Declared to return one object, so callers rely on at most one config row per interflow id.
    @SQL("SELECT " + COLUMNS +" FROM #table WHERE n_interflow_id = :1 ")
    CompanyInterflowMomentsConfig getByInterflowId(Long interflowId);


    @SQL("SELECT " + COLUMNS +" FROM #table")
    List<CompanyInterflowMomentsConfig> list();

    // Deletes by row id, not by interflow id.
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id) ;



}
