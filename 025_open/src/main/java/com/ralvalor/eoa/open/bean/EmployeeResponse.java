/*
 * Carries one employee's profile as a serializable bean of boxed and string fields, each paired
 * with a getter and setter that store and return the value as given. No accessor validates,
 * converts or derives anything, so every field is null until set and fields that look related,
 * such as the name and its pinyin forms or the three picture paths, stay consistent only if
 * callers keep them so. The department list is held by reference.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;
import java.util.List;

/**
 * app需要提供给OpenApi的用户信息。只是单点登录需要的基本信息
 * 需要的用户扩展信息，需要去下载。
 *
 */
public class EmployeeResponse implements Serializable {
    /**
     * Fixed so Java serialization still accepts streams written before field changes; changing it
     * makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2098144331275024648L;
    /**
     * A boxed Long, so an employee that has not been assigned an id reads as null rather than 0.
     */
    private Long id; // id
    private String name; // 姓名
    /**
     * Set independently of name; nothing here computes either pinyin field from the name.
     */
    private String nameShortPinyin;//拼音简写
    private String nameFullPinyin;//拼音全称
    /**
     * Kept as a String, so leading zeros or a plus sign survive.
     */
    private String mobilePhone; // 电话
    /**
     * 工号
     */
    private String jobNumber;
    private String officeLocation; // 位置(办公室、工位)

    /**
     * 座机号码
     */
    private String landLine;

    /**
     * 邮件
     */
    private String email;

    /**
     * 传真号码
     */
    private String fax;

    /**
     * 照片
     */
    private String avatarUrl;
    /*
     * 缩略图
     */
    private String thumbnailUrl;

    /**
     * 性别 1:男 2女 0未知
     */
    private Integer gender;

    /**
     * 分机号
     */
    private String extendedPhone;

    /**
     * 0:正常 1:已删除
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
    //开关 0 关闭 1开启
    private Integer imFunctionSwitch;
    /**
     * Stored separately from departments; nothing here links a job name to a department entry.
     */
    private String jobName;//岗位名称
    private String techTitle;//技术职务

    /**
     * 部门集合
     */
    private List<ContactsResponse> departments;
    /**
     * Carried alongside id but never derived from it.
     */
    private String imId;
    private Long imCreateTime;
    /**
     * A boxed Long that may be null, unlike the Long corpId that EoaAuthRpc.getFileServerUrl
     * requires from its callers.
     */
    private Long companyId;//公司id
    /**
     * Boxed, so an unsorted employee reads as null, and any ordering must handle null before
     * comparing.
     */
    private Long sort;//用户排序
    /**
     * Independent of avatarUrl and thumbnailUrl; setting one does not update the others.
     */
    private String sourceAvatar;//头像路径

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

    /**
     * Stores any Integer as given, so the 1, 2 and 0 coding in the field's doc is not enforced,
     * and null is kept apart from 0.
     */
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

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getDepartments, and a null list stays null.
     */
    public void setDepartments(List<ContactsResponse> departments) {
        this.departments = departments;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Accepts any value, including null, which is neither the 0 nor the 1 described for this flag.
     */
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

    /**
     * Stored as given with no increment or comparison, so any version checking happens in callers.
     */
    public void setVersion(Long version) {
        this.version = version;
    }

    public Integer getImFunctionSwitch() {
        return imFunctionSwitch;
    }

    /**
     * Like the other flags, null is possible and is distinct from both 0 and 1.
     */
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
}
