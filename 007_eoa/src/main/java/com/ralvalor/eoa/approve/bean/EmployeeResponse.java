/*
 * Carries one employee's profile as plain mutable state: identity and company, the name with two
 * pinyin forms, phone, email and office details, avatar URLs, IM account data and a department
 * list. No method validates, converts or derives anything. Each getter returns its field as stored
 * and each setter replaces it, so every field stays null until it is set.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 返回前端封装类
 *
 */
public class EmployeeResponse implements Serializable {

    /**
     * Fixed at 1L so that Java serialization treats older and newer builds of this class as the
     * same version; changing it makes previously serialized instances fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键id
     */
    private Long id;

    /**
     * 姓名
     */
    private String name;

    /**
     * 姓名缩写
     */
    private String nameShortPinyin;

    /**
     * 姓名全拼
     */
    private String nameFullPinyin;

    /**
     * 手机号
     */
    private String mobilePhone;

    /**
     * 工号
     */
    private String jobNumber;

    /**
     * 办公地点
     */
    private String officeLocation;

    /**
     * 座机
     */
    private String landLine;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 传真
     */
    private String fax;

    /**
     * 头像url
     */
    private String avatarUrl;

    /**
     * 压缩头像url
     */
    private String thumbnailUrl;

    /**
     * 性别
     */
    private Integer gender;

    /**
     * 公务平台(清台)uuid
     */
    private String extendedPhone;

    /**
     * 删除标志（0 未删除、1已删除）
     */
    private Integer deleteFlag;

    /**
     * 身份证号
     */
    private String idNumber;
    /**
     * 版本号
     */
    private Long version;

    /**
     * im功能启停标志,值为1在im中关闭开关
     */
    private Integer imFunctionSwitch;

    /**
     * 职务
     */
    private String jobName;

    /**
     * 职称
     */
    private String techTitle;

    /**
     * 部门列表
     */
    private List<ContactsResponse> departments;

    /**
     * im使用的id
     */
    private String imId;

    /**
     * im账号创建的时间戳
     */
    private Long imCreateTime;
    /**
     * 公司Id
     */
    private Long companyId;
    /**
     * 排序字段
     */
    private Long sort;
    /**
     * 原始头像
     */
    private String sourceAvatar;
    /**
     * imId and imCreateTime are set separately, and nothing here keeps them consistent, so a
     * caller that sets one must set the other itself.
     */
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

    /**
     * Setting name leaves nameShortPinyin and nameFullPinyin untouched, so after a rename the
     * caller must update both pinyin fields as well, or they describe the old name.
     */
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

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object. Its
     * elements must also be Serializable, or serializing this object throws
     * NotSerializableException.
     */
    public List<ContactsResponse> getDepartments() {
        return departments;
    }

    /**
     * Keeps the caller's list reference as given, including null, so later changes to that list
     * are seen through getDepartments.
     */
    public void setDepartments(List<ContactsResponse> departments) {
        this.departments = departments;
    }

    /**
     * Uses the same 0 and 1 codes as ApproveConstants.DELETE_FLAG_NO and DELETE_FLAG_YES. Because
     * the field can be null, compare with DELETE_FLAG_YES.equals(flag), which yields false for
     * null, rather than unboxing, which throws NullPointerException.
     */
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

    /**
     * A null switch is distinct from 0 here, because the class applies no default.
     */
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

	/**
	 * sort is a Long and may be null, so ordering employees by it needs a null-aware comparator,
	 * since unboxing null throws NullPointerException.
	 */
	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

    /**
     * sourceAvatar, avatarUrl and thumbnailUrl are three independent strings, and updating one
     * does not touch the others.
     */
    public String getSourceAvatar() {
        return sourceAvatar;
    }

    public void setSourceAvatar(String sourceAvatar) {
        this.sourceAvatar = sourceAvatar;
    }
}
