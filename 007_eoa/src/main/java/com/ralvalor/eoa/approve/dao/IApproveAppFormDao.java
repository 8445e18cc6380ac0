/*
 * Stores versioned app form rows for the Mango data layer; each row ties a form to an app and
 * company and carries current and previous version numbers. Beyond single-row save, update, get
 * and delete, it removes all forms of an app, reads an app's highest version and fetches the row
 * holding it.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppForm;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * 应用表单Dao
 *
 */
@Results({
     // Maps form columns to ApproveAppForm properties for every select here, including
     // getLastByAppId, which selects all columns instead of COLUMNS.
     @Result(column = "n_id", property = "id"),
     @Result(column = "n_app_id", property = "appId"),
     @Result(column = "n_company_id", property = "companyId"),
     @Result(column = "n_type", property = "type"),
     @Result(column = "n_form_widget_count", property = "formWidgetCount"),
     @Result(column = "n_create_time", property = "createTime"),
     @Result(column = "n_cur_version", property = "curVersion"),
     @Result(column = "n_pre_version", property = "preVersion"),
     @Result(column = "n_status", property = "status")
})
@DB(name = "eoa", table="t_approve_app_form")
public interface IApproveAppFormDao {

    // Order must match the value placeholders of both INSERTs one for one; the UPDATE and result
    // mapping list the same columns, so a new column touches all of them.
    String COLUMNS = "n_id, n_app_id, n_company_id, n_type, n_form_widget_count, n_create_time, n_cur_version, n_pre_version, n_status";

    /**
     * 保存表单
     * @param form 表单实体
     * @return 表单Id
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :appId, :companyId, :type, :formWidgetCount, :createTime, :curVersion, :preVersion, :status)")
    long save(ApproveAppForm form);

    /**
     * 批量保存
     * @param forms 表单对象列表
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :appId, :companyId, :type, :formWidgetCount, :createTime, :curVersion, :preVersion, :status)")
    void save(List<ApproveAppForm> forms);

    /**
     * 更新应用表单
     * @param form 应用表单实体
     */
    @SQL("UPDATE #table SET n_id = :id, n_app_id = :appId, n_company_id = :companyId, n_type = "
            + ":type, n_form_widget_count = :formWidgetCount, n_create_time = :createTime, n_cur_version = "
            + ":curVersion, n_pre_version = :preVersion, n_status = :status WHERE n_id = :id")
    void update(ApproveAppForm form);

    /**
     * 获取应用表单
     * @param id 应用表单Id
     * @return 应用表单实体
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    public ApproveAppForm get(Long id);

    /**
     * 获取表单列表
     * @return 表单列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    public List<ApproveAppForm> list();

    /**
     * 删除表单
     * @param id 表单Id
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);

    /**
     * 通过应用，删除表单
     * @param appId 应用Id
     */
    @SQL("DELETE FROM #table WHERE n_app_id = :1")
    void delByAppId(Long appId);

    // MAX yields SQL NULL when the app has no form rows, which the boxed Long return can carry, so
    // a caller adding 1 to it (2 becomes 3) must handle null first.
    @SQL("SELECT MAX(n_cur_version) FROM #table WHERE n_app_id = :1")
    Long maxVer(long appId);

    // Descending n_cur_version puts the app's highest form version first; the Page argument goes
    // to Mango's page plugin to limit the rows fetched.
    @SQL("SELECT * FROM #table WHERE n_app_id = :1 ORDER BY n_cur_version DESC ")
    ApproveAppForm getLastByAppId(Long appId, Page page);

}
