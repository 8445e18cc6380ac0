/*
 * Persists per-account counters in t_app_angle_count, each row carrying an account, application,
 * company, a count, a version string and a time stamp. Rows are created singly or in batch,
 * fetched by id or by the account, company and application triple, rewritten by id, and deleted by
 * id.
 */
package com.ralvalor.eoa.appmenu.dao;

import com.ralvalor.eoa.appmenu.bean.AppAngleCount;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * t_app_angle_count dao层
 */
@DB(name="eoa", table="t_app_angle_count")
@Results({
	@Result(column="n_id",property="id"),
	@Result(column="n_account_id",property="accountId"),
	@Result(column="n_app_id",property="appId"),
	@Result(column="n_angle_count",property="angleCount"),
	@Result(column="c_version",property="version"),
	@Result(column="n_company_id",property="companyId"),
	@Result(column="n_time_stamp", property="timeStamp")
})
public interface IAppAngleCountDao {

    String COLUMNS="n_id, n_account_id, n_app_id,n_angle_count, c_version, n_company_id,n_time_stamp";

    // Returns the generated key via @ReturnGeneratedId, though n_id is still bound from the bean's
    // id.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :accountId, :appId, :angleCount, :version, :companyId, :timeStamp)")
    public long save(AppAngleCount appAngleCount);

    // The List parameter makes Mango execute this insert once per element as a batch, returning
    // nothing.
    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :accountId, :appId, :angleCount, :version, :companyId, :timeStamp)")
    public void save(List<AppAngleCount> appAngleCounts);

    // n_time_stamp is not in the SET list, so an update keeps the stored time stamp.
    @SQL("UPDATE #table SET n_id = :id, n_account_id = :accountId, n_app_id = :appId, n_angle_count=:angleCount, c_version = :version, n_company_id = :companyId WHERE n_id = :id")
    public void update(AppAngleCount appAngleCount);

    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    public AppAngleCount get(Long id);

    @SQL("SELECT "+COLUMNS+" FROM #table")
    public List<AppAngleCount> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);

    // Arguments run account, company, application, unlike the order of the columns in COLUMNS.
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_account_id = :1 AND n_company_id=:2 AND n_app_id=:3")
    public AppAngleCount get(Long accountId, Long companyId, Long appId);
}
