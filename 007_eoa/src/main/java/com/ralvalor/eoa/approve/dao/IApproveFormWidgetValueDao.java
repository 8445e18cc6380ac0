/*
 * Reads and writes rows of t_approve_form_widget_value as ApproveFormWidgetValue beans through
 * Mango, which builds each method's implementation from its annotated SQL, with #table standing
 * for the table named in @DB. The plain insert, update, get, list and delete methods share the
 * COLUMNS list and the class-level mappings. Two queries join other tables. One adds form-widget
 * titles and options to the values stored for an initiate id. The other starts from the widgets of
 * one form version and attaches any values saved for a given initiate, returning
 * ApproveFormWidgetResponse rows.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveFormWidgetValue;
import com.ralvalor.eoa.approve.control.foreground.response.ApproveFormWidgetResponse;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_approve_form_widget_value")
@Results({
        // Column-to-property mapping used by the methods below that declare no @Results of their
        // own; the n_ and c_ prefixes do not carry into property names.
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_initiator_id", property = "initiatorId"),
        @Result(column = "n_initiate_id", property = "initiateId"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_approve_app_id", property = "approveAppId"),
        @Result(column = "n_form_id", property = "formId"),
        @Result(column = "n_widget_id", property = "widgetId"),
        @Result(column = "n_type", property = "type"),
        @Result(column = "c_value_limit", property = "valueLimit"),
        @Result(column = "c_widget_value", property = "widgetValue"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_widget_sort", property = "widgetSort"),
        @Result(column = "n_form_widget_id", property = "formWidgetId"),
        @Result(column = "n_detail_widget_id", property = "detailWidgetId"),
        @Result(column = "n_detail_widget_sort", property = "detailWidgetSort")
})
public interface IApproveFormWidgetValueDao {
    // Column order must line up with the VALUES placeholders in both inserts: the 12th column,
    // n_widget_sort, takes the 12th value, :widgetSort. The same list fixes which columns get,
    // list and listByInitiateId return.
    String COLUMNS = "n_id, n_initiator_id, n_initiate_id, n_company_id, n_approve_app_id, n_form_id, " +
            "n_widget_id, n_type, c_value_limit, c_widget_value, n_create_time,n_widget_sort,n_form_widget_id," +
            "n_detail_widget_id,n_detail_widget_sort";

    // Returns the key generated for the new row, while the bean's own id is still bound to the
    // n_id placeholder.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :initiatorId, " +
            ":initiateId, :companyId, :approveAppId, :formId, :widgetId, :type, " +
            ":valueLimit, :widgetValue, :createTime, :widgetSort, :formWidgetId, " +
            ":detailWidgetId, :detailWidgetSort)")
    long save(ApproveFormWidgetValue formWidgetValue);
    // List form binds the same named placeholders to each element's properties, inserting one row
    // per element, and returns no keys.
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :initiatorId, " +
            ":initiateId, :companyId, :approveAppId, :formId, :widgetId, :type, " +
            ":valueLimit, :widgetValue, :createTime, :widgetSort, :formWidgetId, " +
            ":detailWidgetId, :detailWidgetSort)")
    void save(List<ApproveFormWidgetValue> formWidgetValue);

    // Overwrites every column of the row whose n_id equals the bean's id, so any field left null
    // on the bean is written as null rather than kept.
    @SQL("UPDATE #table SET n_id = :id, n_initiator_id = :initiatorId, " +
            "n_initiate_id = :initiateId, n_company_id = :companyId, n_approve_app_id = :approveAppId, " +
            "n_form_id = :formId, n_widget_id = :widgetId, n_type = :type,  c_value_limit = :valueLimit, " +
            "c_widget_value = :widgetValue, n_create_time = :createTime,  n_widget_sort = :widgetSort, " +
            "n_form_widget_id = :formWidgetId,  n_detail_widget_id = :detailWidgetId, n_detail_widget_sort = :detailWidgetSort " +
            "WHERE n_id = :id")
    void update(ApproveFormWidgetValue formWidgetValue);

    // :1 binds the first method argument.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    ApproveFormWidgetValue get(Long id);


    // Reads the whole table with no filter and no ordering.
    @SQL("SELECT " + COLUMNS + " FROM #table" )
    List<ApproveFormWidgetValue> list();

    // Removes the row matched by n_id; an id with no row removes nothing.
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // Only the eleven selected columns are mapped, so properties such as id, initiateId or
    // createTime are not filled by this query. c_title, c_extend_value and c_option_value come
    // from the joined form-widget row and are null when no form widget matches n_form_widget_id.
    // Rows come back in ascending value id.
    @Results({
            @Result(column = "n_type", property = "type"),
            @Result(column = "c_widget_value", property = "widgetValue"),
            @Result(column = "n_widget_sort", property = "widgetSort"),
            @Result(column = "c_value_limit", property = "valueLimit"),
            @Result(column = "c_title", property = "widgetTitle"),
            @Result(column = "n_form_widget_id", property = "formWidgetId"),
            @Result(column = "n_widget_id", property = "widgetId"),
            @Result(column = "c_extend_value", property = "extendValue"),
            @Result(column = "c_option_value", property = "optionValue"),
            @Result(column = "n_detail_widget_id", property = "detailWidgetId"),
            @Result(column = "n_detail_widget_sort", property = "detailWidgetSort")
    })
    @SQL("SELECT tf.n_type, tf.c_widget_value, tf.n_widget_sort , tf.c_value_limit ,ta.c_title ,tf.n_form_widget_id,tf.n_widget_id  ,ta.c_extend_value ,ta.c_option_value ,tf.n_detail_widget_id ,tf.n_detail_widget_sort " +
            "FROM t_approve_form_widget_value tf LEFT JOIN t_approve_form_widget ta ON tf.n_form_widget_id=ta.n_id  " +
            " WHERE n_initiate_id=:1 ORDER BY tf.n_id ASC")
    List<ApproveFormWidgetValue> queryByInitiateId(Long initiateId);

    // Unlike queryByInitiateId, returns full rows with no join and no ORDER BY, so the database
    // decides the row order.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_initiate_id = :1")
    List<ApproveFormWidgetValue> listByInitiateId(Long initiateId);

    // Starts from the form's widgets, so each active, undeleted widget of form :1 at version :2
    // appears even when nothing was stored for initiate :3. The subquery narrows values to that
    // initiate before the join, leaving widgetValue null for unfilled widgets. Arguments bind by
    // position, so :3 is initiateId even though it appears first in the text. Two stored values
    // for one form widget repeat that widget's row. Rows are ordered by the widget's n_sort.
    @Results({
            // Here n_id is the form-widget id and lands in formWidgetId, and n_type is read from
            // the widget catalog row, not from a stored value.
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
            @Result(column = "n_detail_widget_id", property = "detailWidgetId"),
            @Result(column = "c_widget_value", property = "widgetValue"),
            @Result(column = "n_detail_widget_sort", property = "detailWidgetSort")
    })
    @SQL("SELECT w.n_sort,w.n_widget_id,w.n_id,w.c_title,w.c_tip,w.n_validate_flag, w.n_print_flag ,w.c_event,w.c_extend_value ," +
            "w.c_option_value ,w.c_value_limit ,a.n_type, w.n_detail_widget_id ," +
            "v.c_widget_value,v.n_detail_widget_sort FROM t_approve_form_widget w LEFT JOIN t_approve_widget a ON w.n_widget_id = a.n_id " +
            "LEFT JOIN (SELECT * FROM t_approve_form_widget_value WHERE n_initiate_id = :3) v ON v.n_form_widget_id = w.n_id " +
            "WHERE  w.n_form_id = :1 AND n_form_version = :2 AND w.n_delete_flag = 0 AND a.n_delete_flag = 0 " +
            "AND w.n_status = 1 AND a.n_status = 1 ORDER BY w.n_sort")
    List<ApproveFormWidgetResponse> queryReplyWidgetValue(Long formId, Long formVersion, Long initiateId);


}
