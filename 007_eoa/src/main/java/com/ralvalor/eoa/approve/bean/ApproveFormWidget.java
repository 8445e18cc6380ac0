package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The class Approve form widget.
 */
public class ApproveFormWidget implements Serializable{
    /**
     * Keep this value fixed. Changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 6947267954832572866L;
    /**
     * 主键ID
     */
    private Long id;
    /**
     * 排序
     */
    private Long sort;
    /**
     * 表单ID
     */
    private Long formId;
    /**
     * 器件ID
     */
    private Long widgetId;
    /**
     * 器件标题
     */
    private String title;
    /**
     * 标题字数长度
     */
    private Long titleLimit;
    /**
     * 提示内容
     */
    private String tip;
    /**
     * 提示内容字数长度
     */
    private Long tipLimit;
    /**
     * 值得最大长度限制
     */
    private String valueLimit;
    /**
     * 是否必填标识
     */
    private Integer validateFlag;
    /**
     * 是否可操作标识
     */
    private Integer printFlag;
    /**
     * 事件
     */
    private String event;
    /**
     * 扩展数据
     */
    private String extendValue;
    /**
     * 选项值数据
     */
    private String optionValue;
    /**
     * 删除标识
     */
    private Integer deleteFlag;
    /**
     * 删除时间
     */
    private Long deleteTime;
    /**
     * 创建时间
     */
    private long createTime =System.currentTimeMillis();
    /**
     * 表单版本号
     */
    private Long formVersion;
    /**
     * 器件版本号
     */
    private Long widgetVersion;
    /**
     * 器件状态
     */
    private Integer status;

    /**
     * 器件类型
     */
    private Integer type;

    /**
     * 英文名
     */
    private String nameEn;

    /**
     * 明细器件ID
     */
    private Long detailWidgetId;

    /**
     * 明细器件内的子器件数据
     */
    private List detailWidgets;

    /**
     * 获取英文名
     *
     * @return the name en
     */
    public String getNameEn() {
        return nameEn;
    }

    /**
     * 设置英文名
     *
     * @param nameEn the name en
     */
    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    /**
     * 获取器件类型
     *
     * @return the type
     */
    public Integer getType() {
        // This is a boxed code that is null until set. Compare it with equals(), since == on
        // Integer is unreliable outside the cached range.
        return type;
    }

    /**
     * 设置器件类型
     *
     * @param type the type
     */
    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * 获取器件状态
     *
     * @return the status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 设置器件状态
     *
     * @param status the status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 获取表单版本号
     *
     * @return the form version
     */
    public Long getFormVersion() {
        return formVersion;
    }

    /**
     * 设置表单版本号
     *
     * @param formVersion the form version
     */
    public void setFormVersion(Long formVersion) {
        this.formVersion = formVersion;
    }

    /**
     * 获取器件版本号
     *
     * @return the widget version
     */
    public Long getWidgetVersion() {
        return widgetVersion;
    }

    /**
     * 设置器件版本号
     *
     * @param widgetVersion the widget version
     */
    public void setWidgetVersion(Long widgetVersion) {
        this.widgetVersion = widgetVersion;
    }

    /**
     * 获取主键ID
     *
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * 设置主键ID
     *
     * @param id the id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 获取排序
     *
     * @return the sort
     */
    public Long getSort() {
        return sort;
    }

    /**
     * 设置排序
     *
     * @param sort the sort
     */
    public void setSort(Long sort) {
        this.sort = sort;
    }

    /**
     * 获取表单ID
     *
     * @return the form id
     */
    public Long getFormId() {
        return formId;
    }

    /**
     * 设置表单ID
     *
     * @param formId the form id
     */
    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * 获取器件ID
     *
     * @return the widget id
     */
    public Long getWidgetId() {
        return widgetId;
    }

    /**
     * 设置器件ID
     *
     * @param widgetId the widget id
     */
    public void setWidgetId(Long widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * 获取器件标题
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置器件标题
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取标题字数长度
     *
     * @return the title limit
     */
    public Long getTitleLimit() {
        return titleLimit;
    }

    /**
     * 设置标题字数长度
     *
     * @param titleLimit the title limit
     */
    public void setTitleLimit(Long titleLimit) {
        this.titleLimit = titleLimit;
    }

    /**
     * 获取提示内容
     *
     * @return the tip
     */
    public String getTip() {
        return tip;
    }

    /**
     * 设置提示内容
     *
     * @param tip the tip
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * 获取提示内容字数长度
     *
     * @return the tip limit
     */
    public Long getTipLimit() {
        return tipLimit;
    }

    /**
     * 设置提示内容字数长度
     *
     * @param tipLimit the tip limit
     */
    public void setTipLimit(Long tipLimit) {
        this.tipLimit = tipLimit;
    }

    /**
     * 获取值得最大长度限制
     *
     * @return the value limit
     */
    public String getValueLimit() {
        // valueLimit is held as text, unlike the Long title and tip limits. A caller comparing
        // lengths must parse it, and parsing fails on non-numeric text.
        return valueLimit;
    }

    /**
     * 设置值得最大长度限制
     *
     * @param valueLimit the value limit
     */
    public void setValueLimit(String valueLimit) {
        this.valueLimit = valueLimit;
    }

    /**
     * 获取是否必填标识
     *
     * @return the validate flag
     */
    public Integer getValidateFlag() {
        return validateFlag;
    }

    /**
     * 设置是否必填标识
     *
     * @param validateFlag the validate flag
     */
    public void setValidateFlag(Integer validateFlag) {
        this.validateFlag = validateFlag;
    }

    /**
     * 获取是否可操作标识
     *
     * @return the print flag
     */
    public Integer getPrintFlag() {
        return printFlag;
    }

    /**
     * 设置是否可操作标识
     *
     * @param printFlag the print flag
     */
    public void setPrintFlag(Integer printFlag) {
        this.printFlag = printFlag;
    }

    /**
     * 获取事件
     *
     * @return the event
     */
    public String getEvent() {
        return event;
    }

    /**
     * 设置事件
     *
     * @param event the event
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * 获取扩展数据
     *
     * @return the extend value
     */
    public String getExtendValue() {
        return extendValue;
    }

    /**
     * 设置扩展数据
     *
     * @param extendValue the extend value
     */
    public void setExtendValue(String extendValue) {
        this.extendValue = extendValue;
    }

    /**
     * 获取选项值数据
     *
     * @return the option value
     */
    public String getOptionValue() {
        return optionValue;
    }

    /**
     * 设置选项值数据
     *
     * @param optionValue the option value
     */
    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    /**
     * 获取删除标识
     *
     * @return the delete flag
     */
    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * 设置删除标识
     *
     * @param deleteFlag the delete flag
     */
    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Boxed, so it stays null until something sets a delete time.
     */
    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    /**
     * 获取创建时间
     *
     * @return the create time
     */
    public Long getCreateTime() {
        // createTime is a primitive long stamped with System.currentTimeMillis() at construction.
        // This getter boxes it and never returns null.
        return createTime;
    }

    /**
     * 设置创建时间
     *
     * @param createTime the create time
     */
    public void setCreateTime(Long createTime) {
        // The parameter is a Long that unboxes into a primitive, so setCreateTime(null) throws
        // NullPointerException.
        this.createTime = createTime;
    }

    /**
     * Boxed detail widget id, which is null when never set.
     */
    public Long getDetailWidgetId() {
        return detailWidgetId;
    }

    public void setDetailWidgetId(Long detailWidgetId) {
        this.detailWidgetId = detailWidgetId;
    }

    /**
     * This returns the stored raw List itself, not a copy, so changes made by the caller alter
     * this widget. Elements are untyped and must be Serializable for the widget to serialize.
     */
    public List getDetailWidgets() {
        return detailWidgets;
    }

    /**
     * The list is stored by reference. Later changes to the caller's list show up here.
     */
    public void setDetailWidgets(List detailWidgets) {
        this.detailWidgets = detailWidgets;
    }


}
