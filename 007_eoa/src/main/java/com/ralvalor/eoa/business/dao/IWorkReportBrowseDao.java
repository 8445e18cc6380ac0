package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.WorkReportBrowse;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Who has read which work report (one row per reader and report).
 */
@DB(name = "eoa", table = "t_business_work_report_browse")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_work_report_id", property = "workReportId"),
        @Result(column = "n_browse_account_id", property = "browseAccountId"),
        @Result(column = "c_browse_account_name", property = "browseAccountName"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_create_time", property = "createTime")
})
public interface IWorkReportBrowseDao {

    String COLUMNS = "n_id, n_work_report_id, n_browse_account_id, c_browse_account_name, n_company_id, n_create_time";

    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :workReportId, :browseAccountId, :browseAccountName, :companyId, :createTime)")
    long save(WorkReportBrowse browse);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_work_report_id = :1 ORDER BY n_create_time, n_id")
    List<WorkReportBrowse> listByReportId(Long workReportId);

    @SQL("SELECT COUNT(1) FROM #table WHERE n_work_report_id = :1")
    int countByWorkReportId(Long workReportId);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_browse_account_id = :1 AND n_work_report_id = :2 LIMIT 1")
    WorkReportBrowse getByAccountId(Long browseAccountId, Long workReportId);
}
