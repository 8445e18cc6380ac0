/*
 * Holds one widget of the designer's library, as a serializable bean: its display texts with their
 * limits, its flags, behaviour strings and version numbers. Several fields are raw text that this
 * class never parses. Deletion is marked by a flag and a time rather than by removing the row.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Widget of the form designer's widget library (t_approve_widget).
 */
public class ApproveWidget implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A Long here, while the other beans use Integer for sort. Take care when copying sort values
     * between them.
     */
    private Long sort;
    private Integer type;
    private String name;
    /**
     * name and nameEn are independent strings. Nothing fills one from the other.
     */
    private String nameEn;
    private String title;
    /**
     * Paired with title. The bean does not check the length of title against this limit; whatever
     * enforces the limit does it elsewhere.
     */
    private Long titleLimit;
    private String tip;
    /**
     * Paired with tip in the same way. It is not enforced here.
     */
    private Long tipLimit;
    /**
     * validateFlag and printFlag are nullable Integers with no values defined in this class. Guard
     * against null before unboxing.
     */
    private Integer validateFlag;
    private Integer printFlag;
    private String icon;
    /**
     * event, extend and option are stored as opaque text. Their format is up to the code that
     * writes and reads them.
     */
    private String event;
    private String extend;
    private String option;
    /**
     * deleteFlag and deleteTime are set separately. Nothing here keeps them consistent, for
     * example a time with no flag set.
     */
    private Integer deleteFlag;
    private Long deleteTime;
    private Long createTime;
    /**
     * Version pair with no ordering check between the two.
     */
    private Long curVersion;
    private Long preVersion;
    private Integer status;
    /**
     * Held separately from option. Setting one does not change the other.
     */
    private String optionValue;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTitleLimit() {
        return titleLimit;
    }

    public void setTitleLimit(Long titleLimit) {
        this.titleLimit = titleLimit;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public Long getTipLimit() {
        return tipLimit;
    }

    public void setTipLimit(Long tipLimit) {
        this.tipLimit = tipLimit;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(Long curVersion) {
        this.curVersion = curVersion;
    }

    public Long getPreVersion() {
        return preVersion;
    }

    public void setPreVersion(Long preVersion) {
        this.preVersion = preVersion;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
