/*
 * Stores and reads per-form widget settings in t_approve_form_widget, where each row places one
 * catalog widget from t_approve_widget on a form version with its title, tip, limits, options and
 * flags. Plain CRUD maps rows to ApproveFormWidget through the class-level @Results, while
 * getWidgetValues and listByFormId carry their own mappings because they add the catalog's type,
 * and in one case its English name, from a join. Those two keep only form widgets with
 * n_delete_flag 0 and n_status 1, in n_sort order, whereas del and delByFormId remove rows
 * outright, the latter every widget of a form. conditionSelect lists a form's non-deleted widgets
 * with n_validate_flag 1 that have no detail widget id.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveFormWidget;
import com.ralvalor.eoa.approve.bean.NodeConditionSelectBean;
import com.ralvalor.eoa.approve.control.foreground.response.ApproveFormWidgetResponse;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * <p>
 * Title: 审批表单控件配置表</p>
 * Description:控件信息表及其对应的在表单上的一些配置
 */
@DB(name = "eoa",table="t_approve_form_widget")
@Results({
        // Twenty-one pairs, one for each column of the table, used by get and list;
        // getWidgetValues and listByFormId declare their own sets, so a new column needs a pair in
        // each set whose query returns it.
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_sort", property = "sort"),
        @Result(column = "n_form_id", property = "formId"),
        @Result(column = "n_widget_id", property = "widgetId"),
        @Result(column = "c_title", property = "title"),
        @Result(column = "n_title_limit", property = "titleLimit"),
        @Result(column = "c_tip", property = "tip"),
        @Result(column = "n_tip_limit", property = "tipLimit"),
        @Result(column = "c_value_limit", property = "valueLimit"),
        @Result(column = "n_validate_flag", property = "validateFlag"),
        @Result(column = "n_print_flag", property = "printFlag"),
        @Result(column = "c_event", property = "event"),
        @Result(column = "c_extend_value", property = "extendValue"),
        @Result(column = "c_option_value", property = "optionValue"),
        @Result(column = "n_delete_flag", property = "deleteFlag"),
        @Result(column = "n_delete_time", property = "deleteTime"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_form_version", property = "formVersion"),
        @Result(column = "n_widget_version", property = "widgetVersion"),
        @Result(column = "n_status", property = "status"),
        @Result(column = "n_detail_widget_id", property = "detailWidgetId")
})
public interface IApproveFormWidgetDao {

    // The 21 columns in the order used by the INSERT, UPDATE and SELECT statements below; those
    // statements repeat the list literally rather than referencing this string, so a schema change
    // means editing this string and each statement.
    String COLUMNS = "n_id, n_sort, n_form_id, n_widget_id, c_title, n_title_limit, " +
            "c_tip, n_tip_limit, c_value_limit, n_validate_flag, n_print_flag, c_event," +
            " c_extend_value, c_option_value, n_delete_flag, n_delete_time, n_create_time, " +
            "n_form_version, n_widget_version, n_status,n_detail_widget_id";

    // Select list of getWidgetValues, where alias w is the form-widget row and a the joined
    // catalog widget supplying n_type; getWidgetValues writes the same list out in its own SQL, so
    // the two have to be changed together.
    String WIDGET_COLUMNS = "w.n_sort,w.n_widget_id,w.n_id,w.c_title," +
            "w.c_tip,w.n_validate_flag,w.n_print_flag " +
            ",w.c_event,w.c_extend_value ,w.c_option_value " +
            ",w.c_value_limit ,a.n_type ,w.n_detail_widget_id";


    /**
     * add
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(n_id, n_sort, n_form_id, n_widget_id, c_title, n_title_limit, c_tip, n_tip_limit, c_value_limit, n_validate_flag, n_print_flag, c_event, c_extend_value, c_option_value, n_delete_flag, n_delete_time, n_create_time, n_form_version, n_widget_version, n_status,n_detail_widget_id) VALUES (:id, :sort, :formId, :widgetId, :title, :titleLimit, :tip, :tipLimit, :valueLimit, :validateFlag, :printFlag, :event, :extendValue, :optionValue, :deleteFlag, :deleteTime, :createTime, :formVersion, :widgetVersion, :status, :detailWidgetId)")
    long save(ApproveFormWidget approveFormWidget);

    /**
     * 批量insert
     * @param approveFormWidgets
     */
    @SQL("INSERT INTO #table(n_id, n_sort, n_form_id, n_widget_id, c_title, n_title_limit, c_tip, n_tip_limit, c_value_limit, n_validate_flag, n_print_flag, c_event, c_extend_value, c_option_value, n_delete_flag, n_delete_time, n_create_time, n_form_version, n_widget_version, n_status,n_detail_widget_id) VALUES (:id, :sort, :formId, :widgetId, :title, :titleLimit, :tip, :tipLimit, :valueLimit, :validateFlag, :printFlag, :event, :extendValue, :optionValue, :deleteFlag, :deleteTime, :createTime, :formVersion, :widgetVersion, :status, :detailWidgetId)")
    void save(List<ApproveFormWidget> approveFormWidgets);

    /**
     * update
     */
    @SQL("UPDATE #table SET n_id = :id, n_sort = :sort, n_form_id = :formId, n_widget_id = :widgetId, c_title = :title, n_title_limit = :titleLimit, c_tip = :tip, n_tip_limit = :tipLimit, c_value_limit = :valueLimit, n_validate_flag = :validateFlag, n_print_flag = :printFlag, c_event = :event, c_extend_value = :extendValue, c_option_value = :optionValue, n_delete_flag = :deleteFlag, n_delete_time = :deleteTime, n_create_time = :createTime, n_form_version = :formVersion, n_widget_version = :widgetVersion, n_status = :status,  n_detail_widget_id = :detailWidgetId WHERE n_id = :id")
    void update(ApproveFormWidget approveFormWidget);

    /**
     * get
     */
    @SQL("SELECT n_id, n_sort, n_form_id, n_widget_id, c_title, n_title_limit, c_tip, n_tip_limit, c_value_limit, n_validate_flag, n_print_flag, c_event, c_extend_value, c_option_value, n_delete_flag, n_delete_time, n_create_time, n_form_version, n_widget_version, n_status,n_detail_widget_id FROM #table WHERE n_id = :1 ")
    ApproveFormWidget get(Long id);


    /**
     * list
     */
    @SQL("SELECT n_id, n_sort, n_form_id, n_widget_id, c_title, n_title_limit, c_tip, n_tip_limit, c_value_limit, n_validate_flag, n_print_flag, c_event, c_extend_value, c_option_value, n_delete_flag, n_delete_time, n_create_time, n_form_version, n_widget_version, n_status,n_detail_widget_id FROM #table")
    List<ApproveFormWidget> list();

    /**
     * delete
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);


    /**
     * 获取表单的控件及其样式
     * @param formId
     * @param formVersion
     * @return
     */
    @Results({
            // Maps the join into ApproveFormWidgetResponse; w.n_id goes to formWidgetId while
            // n_widget_id fills widgetId, and n_type comes from the catalog. Although the join is
            // LEFT, the WHERE tests on a.n_delete_flag and a.n_status drop any form widget whose
            // catalog entry is missing, deleted or disabled, so it acts like an inner join. Only
            // rows of the given form and form version are returned, each not deleted and with
            // status 1, in n_sort order; for form 5 version 2, widgets saved under version 1 are
            // left out.
            @Result(column = "n_sort", property = "sort"),
            @Result(column = "n_widget_id", property = "widgetId"),
            @Result(column = "n_id", property = "formWidgetId"),
            @Result(column = "c_title", property = "title"),
            @Result(column = "c_tip", property = "tip"),
            @Result(column = "n_validate_flag", property = "validateFlag"),
            @Result(column = "n_print_flag", property = "printFlag"),
            @Result(column = "c_event", property = "event"),
            @Result(column = "c_extend_value", property = "extendValue"),
            @Result(column = "c_option_value", property = "optionValue"),
            @Result(column = "c_value_limit", property = "valueLimit"),
            @Result(column = "n_type", property = "type"),
            @Result(column = "n_detail_widget_id", property = "detailWidgetId")
    })
    @SQL("SELECT w.n_sort,w.n_widget_id,w.n_id,w.c_title," +
            "w.c_tip,w.n_validate_flag,w.n_print_flag " +
            ",w.c_event,w.c_extend_value ,w.c_option_value " +
            ",w.c_value_limit ,a.n_type ,w.n_detail_widget_id " +
            "FROM t_approve_form_widget w LEFT JOIN t_approve_widget a " +
            "ON w.n_widget_id = a.n_id WHERE w.n_form_id = :1" +
            " AND n_form_version = :2" +
            " AND w.n_delete_flag = 0" +
            " AND a.n_delete_flag = 0" +
            " AND w.n_status = 1 " +
            "AND a.n_status = 1 order by w.n_sort ")
    List<ApproveFormWidgetResponse> getWidgetValues(Long formId, Long formVersion);

    /**
     * listByFormId
     * @param formId
     * @return
     */
    @Results({
            // Returns every column of the form's widgets plus the catalog's n_type and c_name_en.
            // Unlike getWidgetValues, the catalog filter sits inside the joined subquery, so a
            // form widget whose catalog entry is deleted, disabled or absent is still returned,
            // with type and nameEn null. No version filter is applied: a form with rows under
            // versions 1 and 2 yields both sets, interleaved in n_sort order. Only form-widget
            // rows with n_delete_flag 0 and n_status 1 are kept.
            @Result(column = "n_id", property = "id"),
            @Result(column = "n_sort", property = "sort"),
            @Result(column = "n_form_id", property = "formId"),
            @Result(column = "n_widget_id", property = "widgetId"),
            @Result(column = "c_title", property = "title"),
            @Result(column = "n_title_limit", property = "titleLimit"),
            @Result(column = "c_tip", property = "tip"),
            @Result(column = "n_tip_limit", property = "tipLimit"),
            @Result(column = "c_value_limit", property = "valueLimit"),
            @Result(column = "n_validate_flag", property = "validateFlag"),
            @Result(column = "n_print_flag", property = "printFlag"),
            @Result(column = "c_event", property = "event"),
            @Result(column = "c_extend_value", property = "extendValue"),
            @Result(column = "c_option_value", property = "optionValue"),
            @Result(column = "n_delete_flag", property = "deleteFlag"),
            @Result(column = "n_delete_time", property = "deleteTime"),
            @Result(column = "n_create_time", property = "createTime"),
            @Result(column = "n_form_version", property = "formVersion"),
            @Result(column = "n_widget_version", property = "widgetVersion"),
            @Result(column = "n_status", property = "status"),
            @Result(column = "n_type", property = "type"),
            //控件名称  英文名称
            @Result(column = "c_name_en", property = "nameEn"),
            @Result(column = "n_detail_widget_id", property = "detailWidgetId")
    })
    @SQL("SELECT w.*,a.n_type,a.c_name_en FROM #table w " +
            "LEFT JOIN (SELECT * FROM t_approve_widget a WHERE a.n_delete_flag = 0 AND a.n_status = 1 " +
            ")a  ON w.n_widget_id = a.n_id " +
            "WHERE w.n_form_id = :1 AND w.n_delete_flag = 0  " +
            " AND w.n_status = 1 \tORDER BY w.n_sort")
    List<ApproveFormWidget> listByFormId(Long formId);

    /**
     * 获取表单中所有启用了的控件信息 （分支、表格列不算）
     * @param formId
     * @return
     */
    @SQL("SELECT afw.n_id AS widget_id, afw.c_title AS widget_name, aw.n_type AS widget_type, " +
            "afw.c_option_value AS other " +
            "FROM t_approve_form_widget afw " +
            "LEFT JOIN t_approve_widget aw ON afw.n_widget_id = aw.n_id " +
            "WHERE afw.n_form_id = :1 AND afw.n_validate_flag = 1 AND afw.n_delete_flag = 0 AND afw.n_detail_widget_id is null")
    List<NodeConditionSelectBean> conditionSelect(Long formId);

    /**
     * 根据form id删除数据
     * @param formId
     */
    @SQL("DELETE FROM #table WHERE n_form_id = :1")
    void delByFormId(Long formId);

}
