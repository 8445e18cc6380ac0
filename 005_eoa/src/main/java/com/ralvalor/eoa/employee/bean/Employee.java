/*
 * Holds one employee record as a plain serializable bean. Each getter and setter reads or stores
 * its field directly, with no validation, defaults or derived values. Most fields use boxed types,
 * so null means a value was never set. The primitive bind and controller read false until set.
 * Lists, the map and the departmentIds array are stored and returned as the same references the
 * caller passed, so a change made through either side shows on the other. Per-department ordering
 * travels as EmployeeSortBean entries in deptSort.
 */
package com.ralvalor.eoa.employee.bean;

import com.ralvalor.eoa.cert.bean.DeviceInfo;
import com.ralvalor.eoa.contacts.bean.Contacts;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Employee implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable after compatible edits; changing it makes
     * existing serialized data fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private String companyName;
    private String name;
    /**
     * The two pinyin fields and nameHighlight are stored apart from name, and setting name leaves
     * them untouched, so code that changes a name has to refresh them itself.
     */
    private String nameShortPinyin;
    private String nameFullPinyin;
    private String nameHighlight;
    private String mobilePhone;
    /**
     * Like nameHighlight, this is not derived from mobilePhone and keeps its old value if only
     * mobilePhone is changed.
     */
    private String mobilePhoneHighlight;
    private String idNumber;
    private String identify;
    /**
     * Integer codes whose meanings are not defined here. Compare them with equals rather than ==,
     * since boxed values outside the cached range -128 to 127 are distinct objects.
     */
    private Integer status;
    private Integer gender;
    private String avatarUrl;
    private String thumbnailUrl;
    private String jobNumber;
    private String jobId;
    /**
     * jobName and jobNames are separate strings with no link between them; nothing here splits
     * jobNames or keeps jobName among its parts.
     */
    private String jobName;
    private String jobNames;
    private String workGroupId;
    private String workGroupName;
    /**
     * Several overlapping department fields follow (departmentId, departmentIds, departments,
     * deptId, deptCode, deptName, depts). Each setter writes only its own field, so callers must
     * keep consistent whichever of them they rely on.
     */
    private Long departmentId;
    /**
     * The array is stored by reference, so a later write into the caller's array changes what
     * getDepartmentIds returns.
     */
    private Long[] departmentIds;
    private List<Contacts> departments;
    private Long deptId;
    private String deptCode;
    private String deptName;
    private String depts;
    /**
     * Each EmployeeSortBean carries an accountId, a deptId and an int position, so one list can
     * hold a position for each of several departments.
     */
    private List<EmployeeSortBean> deptSort;
    private String officeLocation;
    private String landLine;
    private String email;
    private String fax;
    private String remark;
    private Long sort;
    private String extendedTemplate;
    private String extendedPhone;
    private String shortNumber;
    private String techTitle;
    private String ecCode;
    /**
     * These time-like fields are plain Long values; their unit and epoch are set by whoever fills
     * the bean, not by this class.
     */
    private Long entrydate;
    private Long leavedate;
    private Integer leaveStatus;
    private Long leaveTime;
    private String leaveRemark;
    private Long createTime;
    private Long modifyTime;
    /**
     * Only stored; nothing here increments or compares it.
     */
    private Long version;
    private Long lastUpdateStatus;
    /**
     * An Integer here but a Long in JobAuth, JobAuthEnum and CompanyInterflow. Integer.equals on a
     * Long returns false, so convert before comparing flags across these beans.
     */
    private Integer deleteFlag;
    private Long deleteTime;
    private Long operatorId;
    private String operatorName;
    /**
     * A list of DeviceInfo from the cert package, kept as the same reference the caller passed.
     */
    private List<DeviceInfo> deviceInfo;
    /**
     * Primitive, so an unset value reads as false and cannot be told apart from an explicit false;
     * the same holds for controller.
     */
    private boolean bind;
    private boolean controller;
    private String iconSkin;
    /**
     * Maps string keys to Long values. It stays null until set, so readers must handle a missing
     * map as well as missing keys.
     */
    private Map<String, Long> countMap;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getNameHighlight() {
        return nameHighlight;
    }

    public void setNameHighlight(String nameHighlight) {
        this.nameHighlight = nameHighlight;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getMobilePhoneHighlight() {
        return mobilePhoneHighlight;
    }

    public void setMobilePhoneHighlight(String mobilePhoneHighlight) {
        this.mobilePhoneHighlight = mobilePhoneHighlight;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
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

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobNames() {
        return jobNames;
    }

    public void setJobNames(String jobNames) {
        this.jobNames = jobNames;
    }

    public String getWorkGroupId() {
        return workGroupId;
    }

    public void setWorkGroupId(String workGroupId) {
        this.workGroupId = workGroupId;
    }

    public String getWorkGroupName() {
        return workGroupName;
    }

    public void setWorkGroupName(String workGroupName) {
        this.workGroupName = workGroupName;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public Long[] getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(Long[] departmentIds) {
        this.departmentIds = departmentIds;
    }

    public List<Contacts> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Contacts> departments) {
        this.departments = departments;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDepts() {
        return depts;
    }

    public void setDepts(String depts) {
        this.depts = depts;
    }

    public List<EmployeeSortBean> getDeptSort() {
        return deptSort;
    }

    public void setDeptSort(List<EmployeeSortBean> deptSort) {
        this.deptSort = deptSort;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public String getExtendedTemplate() {
        return extendedTemplate;
    }

    public void setExtendedTemplate(String extendedTemplate) {
        this.extendedTemplate = extendedTemplate;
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

    public String getTechTitle() {
        return techTitle;
    }

    public void setTechTitle(String techTitle) {
        this.techTitle = techTitle;
    }

    public String getEcCode() {
        return ecCode;
    }

    public void setEcCode(String ecCode) {
        this.ecCode = ecCode;
    }

    public Long getEntrydate() {
        return entrydate;
    }

    public void setEntrydate(Long entrydate) {
        this.entrydate = entrydate;
    }

    public Long getLeavedate() {
        return leavedate;
    }

    public void setLeavedate(Long leavedate) {
        this.leavedate = leavedate;
    }

    public Integer getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(Integer leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public Long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(Long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getLeaveRemark() {
        return leaveRemark;
    }

    public void setLeaveRemark(String leaveRemark) {
        this.leaveRemark = leaveRemark;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getLastUpdateStatus() {
        return lastUpdateStatus;
    }

    public void setLastUpdateStatus(Long lastUpdateStatus) {
        this.lastUpdateStatus = lastUpdateStatus;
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

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public List<DeviceInfo> getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(List<DeviceInfo> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Named isBind rather than getBind, following the JavaBeans rule for primitive boolean
     * properties, so bean tools expose it as the property bind.
     */
    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public boolean isController() {
        return controller;
    }

    public void setController(boolean controller) {
        this.controller = controller;
    }

    public String getIconSkin() {
        return iconSkin;
    }

    public void setIconSkin(String iconSkin) {
        this.iconSkin = iconSkin;
    }

    public Map<String, Long> getCountMap() {
        return countMap;
    }

    public void setCountMap(Map<String, Long> countMap) {
        this.countMap = countMap;
    }
}
