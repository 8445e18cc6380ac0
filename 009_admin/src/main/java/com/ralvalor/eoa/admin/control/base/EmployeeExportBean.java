/*
 * Row holder for easypoi's annotation-driven export: each @Excel name becomes the header text of
 * one column, and each getter supplies that column's cell. All twelve fields are strings, so
 * values reach the sheet as set, with no type conversion or formatting.
 */
package com.ralvalor.eoa.admin.control.base;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.io.Serializable;

/**
 * One row of the address-book export, in the columns of the import sheet.
 */
public class EmployeeExportBean implements Serializable {

	/**
	 * The header names must stay identical to those in EmployeeImportBean for an exported file to
	 * be read back by the import, because easypoi matches columns by header text; that bean has
	 * every header here except 短号.
	 */
	@Excel(name="工号")
	private String jobNumber;

	/**
	 * The (必填) suffix is part of the header text itself; it tells the person filling the sheet
	 * that the column is required, but nothing in this bean enforces it.
	 */
	@Excel(name="姓名(必填)")
	private String name;

	@Excel(name="部门(必填)")
	private String deptName;

	@Excel(name="手机号(必填)")
	private String mobilePhone;

	@Excel(name="短号")
	private String shortNumber;

	@Excel(name="备用手机号")
	private String extendedPhone;

	@Excel(name="座机")
	private String landLine;

	@Excel(name="邮箱")
	private String email;

	@Excel(name="传真")
	private String fax;

	@Excel(name="职务")
	private String jobName;

	@Excel(name="工位")
	private String officeLocation;

	/**
	 * Text rather than a Date, so no date format is applied on export.
	 */
	@Excel(name="入职时间")
	private String entrydate;

	public String getJobNumber() {
		return jobNumber;
	}

	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getShortNumber() {
		return shortNumber;
	}

	public void setShortNumber(String shortNumber) {
		this.shortNumber = shortNumber;
	}

	public String getExtendedPhone() {
		return extendedPhone;
	}

	public void setExtendedPhone(String extendedPhone) {
		this.extendedPhone = extendedPhone;
	}

	public String getLandLine() {
		return landLine;
	}

	public void setLandLine(String landLine) {
		this.landLine = landLine;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getOfficeLocation() {
		return officeLocation;
	}

	public void setOfficeLocation(String officeLocation) {
		this.officeLocation = officeLocation;
	}

	public String getEntrydate() {
		return entrydate;
	}

	public void setEntrydate(String entrydate) {
		this.entrydate = entrydate;
	}
}
