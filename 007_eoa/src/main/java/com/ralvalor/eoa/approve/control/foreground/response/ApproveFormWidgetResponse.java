/*
 * Describes one form widget as returned to the client: its ids, display text, flags, limits, type
 * code and current value, plus nested detail widgets. Every member is a bare field with a getter
 * and setter, so the object holds no logic and enforces none of the value ranges its field
 * comments describe. Callers fill it and a serializer reads it.
 */
package com.ralvalor.eoa.approve.control.foreground.response;

import java.io.Serializable;
import java.util.List;

/**
 * 表单组件信息
 */

public class ApproveFormWidgetResponse implements Serializable {

    /**
     * This is a fixed serialization id, and changing it makes instances serialized earlier
     * unreadable by this class.
     */
    private static final long serialVersionUID = -3675407215981416880L;

    /**
     * 组件ID
     */
    private Long widgetId;

    /**
     * 表单组件ID
     */
    private Long formWidgetId;

    /**
     * 组件排序序号
     */
    private Long sort;

    /**
     * 组件名称
     */
    private String title;

    /**
     * 填写提示
     */
    private String tip;

    /**
     * 是否校验
     * 0-不校验 1-校验
     */
    private Integer validateFlag;

    /**
     * 是否可打印
     * 0-否 1-是
     */
    private Integer printFlag;

    /**
     * 预留
     */
    private String event;

    /**
     * 预留
     */
    private String extendValue;
    /**
     * 额外值
     */
    private String optionValue;


    /**
     * 个数限制
     */
    private Long valueLimit;

    /**
     * 组件类型Id
     */
    private Integer type;

    /**
     * 组件值
     */
    private String widgetValue;

    /**
     * 属性组件
     */
    private List<Object> detailWidgets;

    /**
     * 编辑页属性，详情接口无
     */
    private Long detailWidgetId;
    /**
     * 编辑页属性，详情接口无
     */
    private Long detailWidgetSort;

    public Long getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(Long widgetId) {
        this.widgetId = widgetId;
    }

    public Long getFormWidgetId() {
        return formWidgetId;
    }

    public void setFormWidgetId(Long formWidgetId) {
        this.formWidgetId = formWidgetId;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Returns the stored flag as is, and it is null if the setter was never called, so unboxing it
     * to compare with 1 can throw.
     */
    public Integer getValidateFlag() {
        return validateFlag;
    }

    public void setValidateFlag(Integer validateFlag) {
        this.validateFlag = validateFlag;
    }

    public Integer getPrintFlag() {
        return printFlag;
    }

    public void setPrintFlag(Integer printFlag) {
        this.printFlag = printFlag;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getExtendValue() {
        return extendValue;
    }

    public void setExtendValue(String extendValue) {
        this.extendValue = extendValue;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    /**
     * Returned unchanged, since the class never checks the limit against widgetValue.
     */
    public Long getValueLimit() {
        return valueLimit;
    }

    public void setValueLimit(Long valueLimit) {
        this.valueLimit = valueLimit;
    }

    /**
     * An Integer code whose meaning is decided outside this class.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getWidgetValue() {
        return widgetValue;
    }

    public void setWidgetValue(String widgetValue) {
        this.widgetValue = widgetValue;
    }

    /**
     * Elements are typed as Object, so the nested widgets can be any shape the caller puts in, and
     * the stored list itself is returned, not a copy.
     */
    public List<Object> getDetailWidgets() {
        return detailWidgets;
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it show through this
     * object.
     */
    public void setDetailWidgets(List<Object> detailWidgets) {
        this.detailWidgets = detailWidgets;
    }

    public Long getDetailWidgetId() {
        return detailWidgetId;
    }

    public void setDetailWidgetId(Long detailWidgetId) {
        this.detailWidgetId = detailWidgetId;
    }

    public Long getDetailWidgetSort() {
        return detailWidgetSort;
    }

    public void setDetailWidgetSort(Long detailWidgetSort) {
        this.detailWidgetSort = detailWidgetSort;
    }
}
