/*
 * Reads and writes rows of t_approve_widget as ApproveWidget beans through Mango-generated
 * implementations of these annotated SQL methods. The inserts and the update bind named bean
 * properties against the shared COLUMNS list. get and list select every column and rely on the
 * class-level mappings to fill the bean.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveWidget;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 表t_approve_widget数据访问对象
 */
@DB(name = "eoa", table = "t_approve_widget")
@Results(value = {
    @Result(column = "n_id", property = "id"),
    @Result(column = "n_sort", property = "sort"),
    @Result(column = "n_type", property = "type"),
    @Result(column = "c_name", property = "name"),
    @Result(column = "c_name_en", property = "nameEn"),
    @Result(column = "c_title", property = "title"),
    @Result(column = "n_title_limit", property = "titleLimit"),
    @Result(column = "c_tip", property = "tip"),
    @Result(column = "n_tip_limit", property = "tipLimit"),
    @Result(column = "n_validate_flag", property = "validateFlag"),
    @Result(column = "n_print_flag", property = "printFlag"),
    @Result(column = "c_icon", property = "icon"),
    @Result(column = "c_event", property = "event"),
    @Result(column = "c_extend", property = "extend"),
    @Result(column = "c_option", property = "option"),
    @Result(column = "n_delete_flag", property = "deleteFlag"),
    @Result(column = "n_delete_time", property = "deleteTime"),
    @Result(column = "n_create_time", property = "createTime"),
    @Result(column = "n_cur_version", property = "curVersion"),
    @Result(column = "n_pre_version", property = "preVersion"),
    @Result(column = "n_status", property = "status")
})
public interface IApproveWidgetDao {
    // Order must line up with the VALUES placeholders in both inserts: the 15th column, c_option,
    // takes the 15th value, :option.
    public static final String COLUMNS = "n_id, n_sort, n_type, c_name, c_name_en, c_title, n_title_limit, " +
            "c_tip, n_tip_limit, n_validate_flag, n_print_flag, c_icon, c_event, c_extend, c_option, " +
            "n_delete_flag, n_delete_time, n_create_time, n_cur_version, n_pre_version, n_status";

    // Returns the key generated for the new row, while :id is still bound from the bean.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" +COLUMNS+") VALUES (:id, :sort, :type, :name, :nameEn, " +
            ":title, :titleLimit, :tip, :tipLimit, :validateFlag, :printFlag, :icon, :event, " +
            ":extend, :option, :deleteFlag, :deleteTime, :createTime, :curVersion, :preVersion, :status)")
    public long save(ApproveWidget obj);

    // Inserts one row per list element, binding each element's properties to the same
    // placeholders; no keys are returned.
    @SQL("INSERT INTO #table(" +COLUMNS+") VALUES (:id, :sort, :type, :name, :nameEn, " +
            ":title, :titleLimit, :tip, :tipLimit, :validateFlag, :printFlag, :icon, :event, " +
            ":extend, :option, :deleteFlag, :deleteTime, :createTime, :curVersion, :preVersion, :status)")
    public void save(List<ApproveWidget> obj);

    // Writes all 21 columns of the row matching the bean's id, including delete flag, status and
    // version fields, so the bean must carry their current values or they are overwritten.
    @SQL("UPDATE #table SET n_id = :id, n_sort = :sort, n_type = :type, c_name = :name, " +
            "c_name_en = :nameEn, c_title = :title, n_title_limit = :titleLimit, c_tip = :tip, " +
            "n_tip_limit = :tipLimit, n_validate_flag = :validateFlag, n_print_flag = :printFlag, " +
            "c_icon = :icon, c_event = :event, c_extend = :extend, c_option = :option, " +
            "n_delete_flag = :deleteFlag, n_delete_time = :deleteTime, n_create_time = :createTime, " +
            "n_cur_version = :curVersion, n_pre_version = :preVersion, n_status= :status WHERE n_id = :id")
    public void update(ApproveWidget obj);

    // SELECT * returns every column, and the class-level mappings turn the prefixed column names
    // into bean properties.
    @SQL("SELECT * FROM #table WHERE n_id = :1 ")
    public ApproveWidget get(Long id);

    // Keeps only rows with status 1, in ascending n_sort order; n_delete_flag is not checked by
    // this query.
    @SQL("SELECT * FROM #table WHERE n_status = 1 ORDER BY n_sort ASC")
    public List<ApproveWidget> list();

    // Removes the row itself rather than setting n_delete_flag.
    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);

}
