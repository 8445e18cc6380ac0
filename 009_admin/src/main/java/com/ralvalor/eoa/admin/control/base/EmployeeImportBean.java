/*
 * Row holder that easypoi fills on import by matching each @Excel name to the header text in the
 * sheet. Its headers equal those of EmployeeExportBean minus 短号, plus 备注. Every cell is read as a
 * string, so phone numbers and the entry date arrive unparsed; converting and checking them is
 * left to the code that reads this bean.
 */
package com.ralvalor.eoa.admin.control.base;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the employee import sheet (header on row one, columns as in the exports). A rejected row goes
 * back in the error sheet with its reasons in note; departmentIds and jobId are filled by the import checks.
 */
public class EmployeeImportBean implements Serializable {

	@Excel(name="工号")
	private String jobNumber;

	@Excel(name="姓名(必填)")
	private String name;

	@Excel(name="部门(必填)")
	private String deptName;

	@Excel(name="手机号(必填)")
	private String mobilePhone;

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

	@Excel(name="入职时间")
	private String entrydate;

	@Excel(name="备注",isImportField="false")
	private String note;

	private Long[] departmentIds;

	/**
	 * Also unannotated, and a List rather than an array like departmentIds, so code that fills or
	 * reads the two must handle each in its own form.
	 */
	private List<Long> jobId;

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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Long[] getDepartmentIds() {
		return departmentIds;
	}

	public void setDepartmentIds(Long[] departmentIds) {
		this.departmentIds = departmentIds;
	}

	public List<Long> getJobId() {
		return jobId;
	}

	public void setJobId(List<Long> jobId) {
		this.jobId = jobId;
	}
}
