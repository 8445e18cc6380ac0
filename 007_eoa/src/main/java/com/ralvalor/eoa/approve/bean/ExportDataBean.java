/*
 * Row bean for an Excel sheet built with easypoi. Each @Excel field becomes one column, its
 * header, position and width taken from the annotation attributes. The getters supply the cell
 * values.
 */
package com.ralvalor.eoa.approve.bean;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.io.Serializable;

/**
 * One row of the submitted-data Excel export.
 */
public class ExportDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The orderNum values run from 1 to 6 and fix the left-to-right column order, apart from the
     * order the fields are declared in; width sets each column's width.
     */
    @Excel(name = "审批编号", orderNum = "1", width = 20)
    private String code;

    @Excel(name = "发起人", orderNum = "2", width = 15)
    private String name;

    @Excel(name = "审批类型", orderNum = "3", width = 20)
    private String appType;

    /**
     * Both dates are Strings, so the caller must format them before setting; this class converts
     * no dates.
     */
    @Excel(name = "发起时间", orderNum = "4", width = 20)
    private String startDate;

    @Excel(name = "完成时间", orderNum = "5", width = 20)
    private String endDate;

    @Excel(name = "状态", orderNum = "6", width = 10)
    private String status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
