package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批单表单器件值对象
 */
public class ApproveFormWidgetValue implements Serializable{

    /**
     * Keep this value fixed. Changing it breaks deserialization of instances stored earlier.
     * detailWidgets must hold Serializable elements, or writing this object fails.
     */
    private static final long serialVersionUID = -4555759507724231751L;
    /**
     * 主键ID
     */
    private Long id;
    /**
     * 发起人ID
     */
    private Long initiatorId;
    /**
     * 发起ID
     */
    private Long initiateId;
    /**
     * 发起人公司ID
     */
    private Long companyId;
    /**
     * 审批单ID
     */
    private Long approveAppId;
    /**
     * 表单ID
     */
    private Long formId;
    /**
     * 器件ID
     */
    private Long widgetId;
    /**
     * 器件类型
     */
    private Integer type;
    /**
     * 值得最大长度限制
     */
    private String valueLimit;
    /**
     * 器件值
     */
    private String widgetValue;
    /**
     * 创建时间
     */
    private Long createTime;
    /**
     * 器件在表单中的排序位置
     */
    private Long widgetSort;
    /**
     * 表单器件ID
     */
    private Long formWidgetId;
    /**
     * 表单器件标题
     */
    private String widgetTitle;
    /**
     * 扩展数据
     */
    private String extendValue;
    /**
     * 选项值数据
     */
    private String optionValue;

    /**
     * 明细器件id
     */
    private Long detailWidgetId;

    /**
     * 明细器件排序
     */
    private Long detailWidgetSort;

    /**
     * 器件值对象列表
     */
    private List<Object> detailWidgets;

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
     * 获取发起人ID
     *
     * @return the initiator id
     */
    public Long getInitiatorId() {
        // initiatorId identifies the person who started the request (发起人ID). initiateId, one
        // letter apart, identifies the initiation itself (发起ID).
        return initiatorId;
    }

    /**
     * 设置发起人ID
     *
     * @param initiatorId the initiator id
     */
    public void setInitiatorId(Long initiatorId) {
        this.initiatorId = initiatorId;
    }

    /**
     * 获取发起ID
     *
     * @return the initiate id
     */
    public Long getInitiateId() {
        // Do not swap this with initiatorId. Both are Long, so the compiler cannot catch a mix-up.
        return initiateId;
    }

    /**
     * 设置发起ID
     *
     * @param initiateId the initiate id
     */
    public void setInitiateId(Long initiateId) {
        this.initiateId = initiateId;
    }

    /**
     * 获取发起人公司ID
     *
     * @return the company id
     */
    public Long getCompanyId() {
        return companyId;
    }

    /**
     * 设置发起人公司ID
     *
     * @param companyId the company id
     */
    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
     * 获取审批单ID
     *
     * @return the approve app id
     */
    public Long getApproveAppId() {
        return approveAppId;
    }

    /**
     * 设置审批单ID
     *
     * @param approveAppId the approve app id
     */
    public void setApproveAppId(Long approveAppId) {
        this.approveAppId = approveAppId;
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
     * The title is kept on the value object itself, separate from any form widget instance.
     */
    public String getWidgetTitle() {
        return widgetTitle;
    }

    public void setWidgetTitle(String widgetTitle) {
        this.widgetTitle = widgetTitle;
    }

    /**
     * 获取器件类型
     *
     * @return the type
     */
    public Integer getType() {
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
     * 获取值得最大长度限制
     *
     * @return the value limit
     */
    public String getValueLimit() {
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
     * 获取创建时间
     *
     * @return the create time
     */
    public Long getCreateTime() {
        // Unlike ApproveFormWidget, createTime here has no default and stays null until set.
        return createTime;
    }

    /**
     * 设置创建时间
     *
     * @param createTime the create time
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * 获取器件在表单中的排序位置
     *
     * @return the widget sort
     */
    public Long getWidgetSort() {
        // widgetSort orders the value within the form. detailWidgetSort orders it inside its
        // detail widget.
        return widgetSort;
    }

    /**
     * 设置器件在表单中的排序位置
     *
     * @param widgetSort the widget sort
     */
    public void setWidgetSort(Long widgetSort) {
        this.widgetSort = widgetSort;
    }

    /**
     * 获取表单器件ID
     *
     * @return the form widget id
     */
    public Long getFormWidgetId() {
        // formWidgetId (表单器件ID) and widgetId (器件ID) are separate identifiers of the same Long
        // type, so the compiler will not catch one passed for the other.
        return formWidgetId;
    }

    /**
     * 设置表单器件ID
     *
     * @param formWidgetId the form widget id
     */
    public void setFormWidgetId(Long formWidgetId) {
        this.formWidgetId = formWidgetId;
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
     * 获取明细器件id
     *
     * @return the detail widget id
     */
    public Long getDetailWidgetId() {
        return detailWidgetId;
    }

    /**
     * 设置明细器件id
     *
     * @param detailWidgetId the detail widget id
     */
    public void setDetailWidgetId(Long detailWidgetId) {
        this.detailWidgetId = detailWidgetId;
    }

    /**
     * 获取明细器件排序
     *
     * @return the detail widget sort
     */
    public Long getDetailWidgetSort() {
        return detailWidgetSort;
    }

    /**
     * 设置明细器件排序
     *
     * @param detailWidgetSort the detail widget sort
     */
    public void setDetailWidgetSort(Long detailWidgetSort) {
        this.detailWidgetSort = detailWidgetSort;
    }

    /**
     * 获取器件值对象列表
     *
     * @return the detail widgets
     */
    public List<Object> getDetailWidgets() {
        // Returns the stored list, not a copy. Elements are typed as Object, so callers must check
        // their type before casting.
        return detailWidgets;
    }

    /**
     * 设置器件值对象列表
     *
     * @param detailWidgets the detail widgets
     */
    public void setDetailWidgets(List<Object> detailWidgets) {
        this.detailWidgets = detailWidgets;
    }
}
