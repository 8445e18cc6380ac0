/*
 * Holds the logged-in employee's full profile for the client: account and employee ids, company,
 * login code, names and their pinyin forms, contact details, job data, IM identity, status flags
 * and the list of departments. It is a plain mutable bean in which each field has one getter and
 * one setter. Nothing is validated, defaulted or derived, and every field except hidden starts as
 * null.
 */
package com.ralvalor.eoa.mobile.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in employee as login and employeeDetail return it (EmployeeAccount properties copied by name).
 */
public class EmployeeDetailResponse implements Serializable {

    /**
     * Fixed at 1 so Java serialization keeps reading older serialized instances while the fields
     * change in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id and employeeId are two separate Long values; the bean never fills one from the other.
     */
    private Long id;
    private Long employeeId;
    private Long companyId;
    private String companyName;
    private String loginCode;
    private String nickName;
    private String name;
    /**
     * The pinyin forms are stored apart from name, so changing name leaves them as they were.
     */
    private String nameShortPinyin;
    private String nameFullPinyin;
    /**
     * The contact fields are all free Strings with no format check, so a phone number, email or
     * fax is passed on exactly as it was set.
     */
    private String mobilePhone;
    private String jobNumber;
    private String officeLocation;
    private String landLine;
    private String email;
    private String fax;
    private String avatarUrl;
    private String thumbnailUrl;
    /**
     * A boxed Integer, so gender can be null; no value is given a meaning here.
     */
    private Integer gender;
    private String extendedPhone;
    private String shortNumber;
    /**
     * deleteFlag and leaveStatus are boxed Integers and stay null unless set.
     */
    private Integer deleteFlag;
    private Integer leaveStatus;
    private String idNumber;
    private String identify;
    private String ecCode;
    private Long version;
    private Long sort;
    private String jobName;
    private String techTitle;
    /**
     * entrydate and imCreateTime are Longs that stay null unless set; the bean does no time
     * conversion.
     */
    private Long entrydate;
    private String imId;
    private Long imCreateTime;
    /**
     * A boxed Integer that is null when unset, so a caller testing it must guard against null
     * before unboxing.
     */
    private Integer forceModifyPassword;
    /**
     * getDepartments returns this same list, not a copy, so changes a caller makes to it show up
     * in this object.
     */
    private List<ContactsResponse> departments;
    /**
     * The only primitive field: unlike the boxed numbers around it, it reads 0 when never set and
     * can't be null.
     */
    private int hidden;
    private String workStatus;
    /**
     * workStatus is a String and workStatusType a Long; nothing here keeps the two consistent.
     */
    private Long workStatusType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameShortPinyin() {
        return nameShortPinyin;
    }

    public void setNameShortPinyin(String nameShortPinyin) {
        this.nameShortPinyin = nameShortPinyin;
    }

    public String getNameFullPinyin() {
        return nameFullPinyin;
    }

    public void setNameFullPinyin(String nameFullPinyin) {
        this.nameFullPinyin = nameFullPinyin;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        this.officeLocation = officeLocation;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getExtendedPhone() {
        return extendedPhone;
    }

    public void setExtendedPhone(String extendedPhone) {
        this.extendedPhone = extendedPhone;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Integer getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(Integer leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getEcCode() {
        return ecCode;
    }

    public void setEcCode(String ecCode) {
        this.ecCode = ecCode;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getTechTitle() {
        return techTitle;
    }

    public void setTechTitle(String techTitle) {
        this.techTitle = techTitle;
    }

    public Long getEntrydate() {
        return entrydate;
    }

    public void setEntrydate(Long entrydate) {
        this.entrydate = entrydate;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public Long getImCreateTime() {
        return imCreateTime;
    }

    public void setImCreateTime(Long imCreateTime) {
        this.imCreateTime = imCreateTime;
    }

    public Integer getForceModifyPassword() {
        return forceModifyPassword;
    }

    public void setForceModifyPassword(Integer forceModifyPassword) {
        this.forceModifyPassword = forceModifyPassword;
    }

    public List<ContactsResponse> getDepartments() {
        return departments;
    }

    public void setDepartments(List<ContactsResponse> departments) {
        this.departments = departments;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public Long getWorkStatusType() {
        return workStatusType;
    }

    public void setWorkStatusType(Long workStatusType) {
        this.workStatusType = workStatusType;
    }
}
