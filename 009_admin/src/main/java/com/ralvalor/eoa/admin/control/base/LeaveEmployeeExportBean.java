/*
 * Holds one departed employee's row for an easypoi Excel export, where each field's @Excel name
 * becomes the column header. Every value, including the entry and leave dates, is a plain string,
 * so any date formatting has to happen before the setters are called. The class is a getter/setter
 * bean with no logic of its own.
 */
package com.ralvalor.eoa.admin.control.base;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.io.Serializable;

/**
 * Serializable but declares no serialVersionUID, so Java computes one from the class shape, and
 * that value changes when fields are added or removed.
 */
public class LeaveEmployeeExportBean implements Serializable{
                                   
	/**工号*/                    
	@Excel(name="工号")                                  
	private String jobNumber;   
	/**姓名*/                   
	@Excel(name="姓名(必填)")                                  
	private String name;        
	/**部门*/                   
	@Excel(name="部门(必填)")                                  
	private String deptName;
	/**手机号*/
	@Excel(name="手机号(必填)")                                  
	private String mobilePhone; 
	/**短号*/                    
	@Excel(name="短号")                               
	private String shortNumber; 
	/**备用手机*/                  
	@Excel(name="备用手机号")                                  
	private String extendedPhone;
	/**座机*/                  
	@Excel(name="座机")                                  
	private String landLine;    
	/**邮箱*/                   
	@Excel(name="邮箱")                                  
	private String email;       
	/**传真*/                   
	@Excel(name="传真")                                  
	private String fax;         
	/**职务*/                   
	@Excel(name="职务")                                  
	private String jobName;     
	/**工位*/                   
	@Excel(name="工位")                                 
	private String officeLocation;   
	/**入职时间*/                 
	@Excel(name="入职时间")                          
	private String entrydate;
	/**离职时间*/                 
	@Excel(name="离职时间")                          
	private String leaveTime;
	/**备注*/                 
	@Excel(name="备注",isImportField="false")                          
	private String note;    
	/**
	 * Headers marked (必填), which are name, department and mobile phone, flag required columns to
	 * whoever fills in the sheet; the bean itself enforces nothing.
	 */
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
	/**
	 * entrydate and leaveTime are stored exactly as given, with no parsing or format check.
	 */
	public String getEntrydate() {
		return entrydate;
	}
	public void setEntrydate(String entrydate) {
		this.entrydate = entrydate;
	}
	public String getLeaveTime() {
		return leaveTime;
	}
	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}
	/**
	 * note is the only field whose annotation sets isImportField to "false"; all the others keep
	 * easypoi's default.
	 */
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}

}
