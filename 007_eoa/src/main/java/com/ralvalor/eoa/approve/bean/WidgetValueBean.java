package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 器件值封装的JavaBean，目前针对明细器件值进行封装
 */
public class WidgetValueBean implements Serializable{
    /**
     * 器件Id
     */
    private Long formWidgetId;

    /**
     * 器件值
     */
    private String widgetValue;
    /**
     * 明细器件下列表值
     */
    private List<Object> detailWidgets;

    /**
     * 明细器件下器件值排序
     */
    private Long detailWidgetSort;

    /**
     * 获取器件ID
     *
     * @return the form widget id
     */
    public Long getFormWidgetId() {
        // Keyed by the form widget id, not the plain widget id. No serialVersionUID is declared,
        // so the serialization id is computed from the class shape.
        return formWidgetId;
    }

    /**
     * 设置器件ID
     *
     * @param formWidgetId the form widget id
     */
    public void setFormWidgetId(Long formWidgetId) {
        this.formWidgetId = formWidgetId;
    }

    /**
     * 获取器件值
     *
     * @return the widget value
     */
    public String getWidgetValue() {
        return widgetValue;
    }

    /**
     * 设置器件值
     *
     * @param widgetValue the widget value
     */
    public void setWidgetValue(String widgetValue) {
        this.widgetValue = widgetValue;
    }

    /**
     * 获取明细器件下列表值
     *
     * @return the detail widgets
     */
    public List<Object> getDetailWidgets() {
        // Returns the stored list of detail-widget values, not a copy. Elements are typed as
        // Object and must be Serializable.
        return detailWidgets;
    }

    /**
     * 设置明细器件下列表值
     *
     * @param detailWidgets the detail widgets
     */
    public void setDetailWidgets(List<Object> detailWidgets) {
        this.detailWidgets = detailWidgets;
    }

    /**
     * 获取明细器件下器件值排序
     *
     * @return the detail widget sort
     */
    public Long getDetailWidgetSort() {
        // The position within the enclosing detail widget. It is null when never set.
        return detailWidgetSort;
    }

    /**
     * 设置明细器件下器件值排序
     *
     * @param detailWidgetSort the detail widget sort
     */
    public void setDetailWidgetSort(Long detailWidgetSort) {
        this.detailWidgetSort = detailWidgetSort;
    }
}
