/*
 * Describes one app entry: its identity and naming, icons and their file-system ids, type and
 * origin codes, URLs for home, admin and PC pages, listing status, delete flag, sort order and
 * timestamps. Per-company overrides sit in the revised fields, which are null when they match the
 * originals, so showing an entry means falling back to name, icon, smallIcon and sort.
 * Notification settings, a default-open flag and the visible scope fill out the rest; the scope is
 * a list of maps, an all-company flag, and department and employee counts. Every accessor is a
 * plain get or set with no validation or merging.
 */
package com.ralvalor.eoa.appmenu.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>应用信息实体类</p>
 */
public class AppMenu implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading previously serialized entries.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 应用ID
     */
    private Long id;

    /**
     * 应用图标
     */
    private String icon;

    /**
     * 应用图标放大
     */
    private String smallIcon;

    /**
     * 应用图标放大id
     */
    private String smallIconId;

    /**
     * 应用图标在文件系统中的id
     */
    private String fileId;

    /**
     * 应用名称
     */
    private String name;

    /**
     * 应用类型：原生应用（1）、H5应用（2）、安卓应用（3）
     */
    private Integer type;

    /**
     * 应用简介
     */
    private String info;

    /**
     * 标识码，区分应用唯一性，映射为包名
     */
    private String sn;

    /**
     * 应用首页地址
     */
    private String homeUrl;

    /**
     * 应用后管地址
     */
    private String adminUrl;

    /**
     * PC端URL
     */
    private String pcUrl;

    /**
     * 应用的包名
     */
    private String appPkgName;

    /**
     * 状态（上架：1、下架：0）
     */
    private Integer status;

    /**
     * 应用信息的创建时间
     */
    private Long createTime;

    /**
     * 应用来源（系统应用（1）、公司应用（2））
     */
    private Integer origin;

    /**
     * 对应企业ID，可见范围为更新企业时使用
     */
    private Long companyId;

    /**
     * 删除标志（只有系统应用可以删除，公司应用在被移除时由删除变为未删除，直至彻底删除；）
     */
    private Integer deleteFlag;

    /**
     * 应用标识
     */
    private String applicationId;

    /**
     * 应用的排序
     */
    private Integer sort;

    /**
     * 时间戳
     */
    private Long timeStamp;

    /**
     * 当前版本的版本号
     */
    private Integer angleCount;

    /**
     * Has no range check in this class; any Integer or null is stored as given.
     */
    private Integer clientType;

    /**
     * 应用自定义名称，与原名称一致时为空
     */
    private String revisedName;

    /**
     * 应用自定义图标地址，与原图标地址一致时为空
     */
    private String revisedIcon;

    /**
     * 应用自定义放大图标地址，与原图标地址一致时为空
     */
    private String revisedSmallIcon;

    /**
     * 应用自定义排序，与原排序一致时为空
     */
    private Integer revisedSort;

    /**
     * 应用类型
     */
    private Integer appType;

    /**
     * 通知是否开关
     */
    private Integer notifySwitch;

    /**
     * 通知地址
     */
    private String notifyUrl;

    /**
     * 默认开启状态
     */
    private Boolean isOpen;

    /**
     * 可见范围
     */
    private List<Map<String, Object>> visibleScope;

    /**
     * 是否全企业可见（0：否；1：是）
     */
    private Integer all;

    /**
     * 部门数
     */
    private Integer deptCount;

    /**
     * 人员数
     */
    private Integer employeeCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The codes 1, 2 and 3 here match the values of EAppMenuType LOCAL, H5 and APK, but the field
     * stays a plain Integer, so conversion to the enum happens outside this class and values
     * outside 1 to 3 are kept unchanged.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getAdminUrl() {
        return adminUrl;
    }

    public void setAdminUrl(String adminUrl) {
        this.adminUrl = adminUrl;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Takes any Integer; the 1 and 0 meanings noted on the field are not enforced here.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
     * Nothing in this class ties deleteFlag to origin, so the rule that only system apps may be
     * deleted is not enforced here.
     */
    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * Separate from createTime; neither accessor sets the other.
     */
    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getAngleCount() {
        return angleCount;
    }

    public void setAngleCount(Integer angleCount) {
        this.angleCount = angleCount;
    }

    /**
     * A null result means the name is unchanged, so a display value takes name in that case; the
     * same holds for revisedIcon, revisedSmallIcon and revisedSort.
     */
    public String getRevisedName() { return revisedName; }

    public void setRevisedName(String revisedName) { this.revisedName = revisedName; }

    public String getRevisedIcon() { return revisedIcon; }

    public void setRevisedIcon(String revisedIcon) { this.revisedIcon = revisedIcon; }

    public Integer getRevisedSort() { return revisedSort; }

    public void setRevisedSort(Integer revisedSort) { this.revisedSort = revisedSort; }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    /**
     * Independent of type; the two Integers have separate setters, and nothing here keeps them
     * consistent.
     */
    public Integer getAppType() { return appType; }

    public void setAppType(Integer appType) { this.appType = appType; }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getSmallIconId() {
        return smallIconId;
    }

    public void setSmallIconId(String smallIconId) {
        this.smallIconId = smallIconId;
    }

    public String getRevisedSmallIcon() {
        return revisedSmallIcon;
    }

    public void setRevisedSmallIcon(String revisedSmallIcon) {
        this.revisedSmallIcon = revisedSmallIcon;
    }

    public Integer getNotifySwitch() {
        return notifySwitch;
    }

    public void setNotifySwitch(Integer notifySwitch) {
        this.notifySwitch = notifySwitch;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Because the getter is named getIsOpen, JavaBean-based tools see the property as isOpen
     * rather than open.
     */
    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this entry's scope.
     */
    public List<Map<String, Object>> getVisibleScope() {
        return visibleScope;
    }

    public void setVisibleScope(List<Map<String, Object>> visibleScope) {
        this.visibleScope = visibleScope;
    }

    /**
     * Boxed flag that can return null as well as 0 and 1, so callers that unbox it need a null
     * check.
     */
    public Integer getAll() {
        return all;
    }

    public void setAll(Integer all) {
        this.all = all;
    }

    public Integer getDeptCount() {
        return deptCount;
    }

    public void setDeptCount(Integer deptCount) {
        this.deptCount = deptCount;
    }

    /**
     * Null until set, and no code here keeps it matching the entries listed in visibleScope.
     */
    public Integer getEmployeeCount() {
        return employeeCount;
    }

    public void setEmployeeCount(Integer employeeCount) {
        this.employeeCount = employeeCount;
    }
}
