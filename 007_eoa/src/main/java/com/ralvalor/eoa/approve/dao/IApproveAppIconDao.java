/*
 * Maps rows of t_approve_app_icon in the eoa database to ApproveAppIcon beans through Mango, which
 * builds the implementation from the annotated SQL and replaces #table with the table named in
 * @DB. A single save returns the generated id, while the list overload runs the same INSERT as a
 * batch and returns nothing. Update writes all six columns keyed by n_id, so a property left null
 * on the bean overwrites its column with NULL. Rows can be fetched by id, by big icon or by small
 * icon, or listed whole, and del removes a row outright.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppIcon;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * <p>
 * Title: 审批应用图标</p>
 * Description:系统应用图标信息
 */
@DB(name = "eoa",table="t_approve_app_icon")
@Results({
        // Column-to-property pairs shared by every SELECT in this interface, so get, list and both
        // icon lookups fill the bean the same way; a column added to the table and to the SELECT
        // lists also needs a pair here, or its property stays unset.
        @Result(column = "n_id", property = "id"),
        @Result(column = "c_big_icon_url", property = "bigIconUrl"),
        @Result(column = "c_small_icon_url", property = "smallIconUrl"),
        @Result(column = "c_big_icon", property = "bigIcon"),
        @Result(column = "c_small_icon", property = "smallIcon"),
        @Result(column = "n_create_time", property = "createTime")
})
public interface IApproveAppIconDao {


    // Same six columns, in the same order, as the INSERT and SELECT statements below; those
    // statements spell out their own lists, so a schema change has to be made in this string and
    // in each statement.
    String COLUMNS = "n_id, c_big_icon_url, c_small_icon_url, c_big_icon, c_small_icon, n_create_time";

    /**
     * add
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(n_id, c_big_icon_url, c_small_icon_url, c_big_icon, c_small_icon, n_create_time) VALUES (:id, :bigIconUrl, :smallIconUrl, :bigIcon, :smallIcon, :createTime)")
    long save(ApproveAppIcon approveAppIcon);

    /**
    * 批量插入
    * @param approveAppIcons
     */
    @SQL("INSERT INTO #table(n_id, c_big_icon_url, c_small_icon_url, c_big_icon, c_small_icon, n_create_time) VALUES (:id, :bigIconUrl, :smallIconUrl, :bigIcon, :smallIcon, :createTime)")
    void save(List<ApproveAppIcon> approveAppIcons);

    /**
     * update
     */
    @SQL("UPDATE #table SET n_id = :id, c_big_icon_url = :bigIconUrl, c_small_icon_url = :smallIconUrl, c_big_icon = :bigIcon, c_small_icon = :smallIcon, n_create_time = :createTime WHERE n_id = :id")
    void update(ApproveAppIcon approveAppIcon);

    /**
     * get
     */
    @SQL("SELECT n_id, c_big_icon_url, c_small_icon_url, c_big_icon, c_small_icon, n_create_time FROM #table WHERE n_id = :1 ")
    ApproveAppIcon get(Long id);


    /**
     * list
     */
    @SQL("SELECT n_id, c_big_icon_url, c_small_icon_url, c_big_icon, c_small_icon, n_create_time FROM #table")
    List<ApproveAppIcon> list();

    /**
     * delete
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    /**
     * getApproveAppIconByBigIcon
     * @param bigIcon
     * @return
     */
    @SQL("SELECT n_id, c_big_icon_url, c_small_icon_url, c_big_icon, c_small_icon, n_create_time FROM #table WHERE c_big_icon = :1 ")
    ApproveAppIcon getApproveAppIconByBigIcon(String bigIcon);

    /**
     * getApproveAppIconBySmallIcon
     * @param smallIcon
     * @return
     */
    @SQL("SELECT n_id, c_big_icon_url, c_small_icon_url, c_big_icon, c_small_icon, n_create_time FROM #table WHERE c_small_icon = :1 ")
    ApproveAppIcon getApproveAppIconBySmallIcon(String smallIcon);


}
