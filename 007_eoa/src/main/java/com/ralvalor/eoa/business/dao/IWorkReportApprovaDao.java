package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.WorkReportApprova;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Annotations (operateType 1) and replies (2) on work reports.
 */
@DB(name = "eoa", table = "t_business_work_report_approva")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_work_report_id", property = "workReportId"),
        @Result(column = "n_operate_account_id", property = "operateAccountId"),
        @Result(column = "c_operate_account_name", property = "operateAccountName"),
        @Result(column = "c_operate_content", property = "operateContent"),
        @Result(column = "n_operate_type", property = "operateType"),
        @Result(column = "n_operate_targe_account_id", property = "operateTargeAccountId"),
        @Result(column = "c_operate_targe_account_name", property = "operateTargeAccountName"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_modify_time", property = "modifyTime"),
        @Result(column = "n_delete_flag", property = "deleteFlag"),
        @Result(column = "n_delete_time", property = "deleteTime"),
        @Result(column = "n_company_id", property = "companyId")
})
public interface IWorkReportApprovaDao {

    String COLUMNS = "n_id, n_work_report_id, n_operate_account_id, c_operate_account_name, c_operate_content, n_operate_type, "
            + "n_operate_targe_account_id, c_operate_targe_account_name, n_create_time, n_modify_time, n_delete_flag, n_delete_time, n_company_id";
    String VALUES = "(:id, :workReportId, :operateAccountId, :operateAccountName, :operateContent, :operateType, "
            + ":operateTargeAccountId, :operateTargeAccountName, :createTime, :modifyTime, :deleteFlag, :deleteTime, :companyId)";

    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " + VALUES)
    long save(WorkReportApprova approva);

    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " + VALUES)
    void save(List<WorkReportApprova> approvas);

    @SQL("UPDATE #table SET c_operate_content = :operateContent, n_modify_time = :modifyTime WHERE n_id = :id")
    void update(WorkReportApprova approva);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1")
    WorkReportApprova get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_delete_flag = 0")
    List<WorkReportApprova> list();

    @SQL("UPDATE #table SET n_delete_flag = 1, n_delete_time = :2 WHERE n_id = :1")
    void del(Long id, long deleteTime);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_work_report_id = :1 AND n_delete_flag = 0 ORDER BY n_create_time, n_id")
    List<WorkReportApprova> listByReportId(Long workReportId);

    @SQL("SELECT COUNT(1) FROM #table WHERE n_work_report_id = :1 AND n_delete_flag = 0")
    int countByWorkReportId(Long workReportId);

    /** The other annotators of a report: everyone who annotated it but the two accounts given. */
    @SQL("SELECT DISTINCT n_operate_account_id FROM #table WHERE n_work_report_id = :1 AND n_operate_type = 1 AND n_delete_flag = 0 "
            + "AND n_operate_account_id <> :2 AND n_operate_account_id <> :3")
    List<Long> listOtherOperators(Long workReportId, Long operateAccountId, Long reportAccountId);
}
