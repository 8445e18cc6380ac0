/*
 * Carries one address-book entry for an employee. It holds names with their pinyin forms, contact
 * numbers and addresses, avatar links, identity and job data, a department list, IM registration,
 * company, ordering and display flags, and leave and hidden state. It is a serializable plain
 * holder whose accessors only read and write fields, with no validation or derived values. Most
 * fields are boxed, so an unset field is null, but hidden and leaveStatus are primitive ints that
 * default to 0.
 */
package com.ralvalor.eoa.mobile.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录
 */

public class EmployeeResponse implements Serializable {

    /**
     * Explicit value, so serialized forms stay compatible only while it is unchanged. Adding
     * fields is tolerated, but changing this number stops older serialized data from being read.
     */
    private static final long serialVersionUID = -1554483631964876342L;

    private Long id;//用户id
    private String name;//名称
    private String nameShortPinyin;//名称简拼
    private String nameFullPinyin;//名称全拼
    private String mobilePhone;//用户手机号
    private String jobNumber;//工号
    private String officeLocation;//办公地址
    private String landLine;//座机号
    private String email;//邮箱
    private String fax;//传真
    private String avatarUrl;//头像大图
    private String thumbnailUrl;//头像缩略图
    /**
     * Stored as given with no range check, and null means it was not set.
     */
    private Integer gender;//性别
    private String extendedPhone;//短号
    /**
     * deleteFlag is nullable and unchecked, so null must be handled separately from any flag
     * value.
     */
    private Integer deleteFlag;//删除标志
    /**
     * Identity number kept as an unformatted String, which the accessors pass through unchanged.
     */
    private String idNumber;//身份证号
    /**
     * This class only stores the version value; it never compares or increments it.
     */
    private Long version;//乐观锁
    private Integer imFunctionSwitch;//是否开启IM功能
    private String jobName;//职称名称
    private String techTitle;//职务名称
    /**
     * The getter and setter hand over the list reference itself, so a caller that modifies the
     * returned list changes this object's departments. Null means none were set.
     */
    private List<ContactsResponse> departments;//部门
    private String imId;//imId
    /**
     * Long with no unit fixed by this class, and null when never set.
     */
    private Long imCreateTime;//IM注册时间
    private Long companyId;//公司ID
    /**
     * Boxed Long used as an ordering value, so whoever compares entries must handle null.
     */
    private Long sort;//排序
    private String sourceAvatar;
    /**
     * Boxed Boolean, so it can be null as well as true or false, and unboxing a null here throws
     * NullPointerException.
     */
    private Boolean showWorkCircle;
    private Boolean showMessage;
    /**
     * identify and ecCode are opaque Strings here, and the class neither parses nor checks them.
     */
    private String identify;
    private String ecCode;
    /**
     * shortNumber and extendedPhone are independent String fields, and nothing keeps them in sync.
     */
    private String shortNumber;//用户短号
    /**
     * workStatus is a free String, unlike the numeric leaveStatus code, so this class places no
     * limit on its values.
     */
    private String workStatus;//工作状态
    /**
     * Primitive int, so an employee built without calling setHidden reads as 0.
     */
    private int hidden;//是否已被离职员工隐藏
    /**
     * Defaults to 0, which by its trailing comment means not left, so a response that never sets
     * it reports the employee as still employed.
     */
    private int leaveStatus;//用户离职状态，0：没离职；1：离职
    /**
     * Boxed Long, and null when no entry date was set.
     */
    private Long entryDate;//用户入职日期

    public Long getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Long entryDate) {
        this.entryDate = entryDate;
    }

    public int getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(int leaveStatus) {
        this.leaveStatus = leaveStatus;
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

    public String getShortNumber() {
        return shortNumber;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<ContactsResponse> getDepartments() {
        return departments;
    }

    public void setDepartments(List<ContactsResponse> departments) {
        this.departments = departments;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Integer getImFunctionSwitch() {
        return imFunctionSwitch;
    }

    public void setImFunctionSwitch(Integer imFunctionSwitch) {
        this.imFunctionSwitch = imFunctionSwitch;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public String getSourceAvatar() {
        return sourceAvatar;
    }

    public void setSourceAvatar(String sourceAvatar) {
        this.sourceAvatar = sourceAvatar;
    }

    public Boolean getShowWorkCircle() {
        return showWorkCircle;
    }

    public void setShowWorkCircle(Boolean showWorkCircle) {
        this.showWorkCircle = showWorkCircle;
    }

    public Boolean getShowMessage() {
        return showMessage;
    }

    public void setShowMessage(Boolean showMessage) {
        this.showMessage = showMessage;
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
}
