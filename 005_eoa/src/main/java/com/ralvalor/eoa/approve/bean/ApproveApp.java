/*
 * Holds an approval app of a company: type, sort, name, description, icons, approval flag and tip
 * with its limit, copy type, status, deletion flag and time, and timestamps, plus counts and flags
 * for display. Stored fields are boxed and may be null, while all, employeeCount, deptCount,
 * flowStatus, isFlow and isWeight are primitives that read as 0 when unset. check() is the only
 * validation; it throws IllegalArgumentException at the first missing value, so a caller sees at
 * most one message per call.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import org.apache.commons.lang.StringUtils;

public class ApproveApp implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Long appTypeId;
    private Integer sort;
    private String name;
    private String desc;
    private String icon;
    private String smallIcon;
    /**
     * approveFlag, copyType, status and deleteFlag are Integer codes with no constants defined
     * here.
     */
    private Integer approveFlag;
    /**
     * approveTip is text and approveTipLimit a Long beside it; no length or range is enforced
     * here.
     */
    private String approveTip;
    private Long approveTipLimit;
    private Integer copyType;
    private Integer status;
    private Integer deleteFlag;
    /**
     * deleteTime is kept apart from deleteFlag; nothing here sets one when the other changes.
     */
    private Long deleteTime;
    private Long createTime;
    private Long updateTime;
    /**
     * all is a primitive int, so an unset value is 0 and cannot be told apart from an explicit 0.
     */
    private int all;
    private int employeeCount;
    private int deptCount;
    /**
     * flowStatus is a primitive long, unlike the boxed status, so it is never null.
     */
    private long flowStatus;
    private int isFlow;
    private int isWeight;
    /**
     * fileId and smallIconId sit beside icon and smallIcon; check() tests only icon, so an app
     * with a fileId but a blank icon still fails.
     */
    private String fileId;
    private String smallIconId;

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

    public Long getAppTypeId() {
        return appTypeId;
    }

    public void setAppTypeId(Long appTypeId) {
        this.appTypeId = appTypeId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public Integer getApproveFlag() {
        return approveFlag;
    }

    public void setApproveFlag(Integer approveFlag) {
        this.approveFlag = approveFlag;
    }

    public String getApproveTip() {
        return approveTip;
    }

    public void setApproveTip(String approveTip) {
        this.approveTip = approveTip;
    }

    public Long getApproveTipLimit() {
        return approveTipLimit;
    }

    public void setApproveTipLimit(Long approveTipLimit) {
        this.approveTipLimit = approveTipLimit;
    }

    public Integer getCopyType() {
        return copyType;
    }

    public void setCopyType(Integer copyType) {
        this.copyType = copyType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getEmployeeCount() {
        return employeeCount;
    }

    public void setEmployeeCount(int employeeCount) {
        this.employeeCount = employeeCount;
    }

    public int getDeptCount() {
        return deptCount;
    }

    public void setDeptCount(int deptCount) {
        this.deptCount = deptCount;
    }

    public long getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(long flowStatus) {
        this.flowStatus = flowStatus;
    }

    public int getIsFlow() {
        return isFlow;
    }

    public void setIsFlow(int isFlow) {
        this.isFlow = isFlow;
    }

    public int getIsWeight() {
        return isWeight;
    }

    public void setIsWeight(int isWeight) {
        this.isWeight = isWeight;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSmallIconId() {
        return smallIconId;
    }

    public void setSmallIconId(String smallIconId) {
        this.smallIconId = smallIconId;
    }

    /**
     * An app needs a name and an icon.
     */
    public void check() {
        // StringUtils.isBlank treats null, "" and whitespace such as "  " as blank, so a name of
        // only spaces is rejected; the name is tested first, so when both values are blank only
        // the name message is thrown.
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("应用名称为空");
        }
        // smallIcon is not checked, so it may stay null or blank and still pass.
        if (StringUtils.isBlank(icon)) {
            throw new IllegalArgumentException("应用图标为空");
        }
    }
}
