/*
 * Serializable data holder for one operation record on a work report: who acted, what they did,
 * whom it targeted, plus timestamps, a delete marker and the owning company. Every field is
 * private and is reached only through plain getter and setter pairs. There is no validation and
 * there are no derived values, so whatever a caller sets is exactly what later reads return.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

public class WorkReportApprova implements Serializable {
    /**
     * Fixed stream version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5172531265184752561L;
    /**
     * Identifiers and timestamps are boxed Long, so they read as null until set, unlike the int
     * fields below, which default to 0.
     */
    private Long id;
    private Long workReportId;
    private Long operateAccountId;
    private String operateAccountName;
    private String operateContent;
    /**
     * Primitive int, so an unset operation type reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int operateType;
    private Long operateTargeAccountId;
    private String operateTargeAccountName;
    private Long createTime;
    private Long modifyTime;
    /**
     * Also a primitive int defaulting to 0; the shown code gives no meaning to any particular
     * value.
     */
    private int deleteFlag;
    private Long deleteTime;
    private Long companyId;
    /**
     * The two avatar fields are plain strings stored as given, one for the acting account and one
     * for the target account.
     */
    private String operateAccountAvatar;
    private String operateTargeAccountAvatar;

    /**
     * Static accessor that exposes the serialization version constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getOperateAccountAvatar() {
        return operateAccountAvatar;
    }

    public void setOperateAccountAvatar(String operateAccountAvatar) {
        this.operateAccountAvatar = operateAccountAvatar;
    }

    public String getOperateTargeAccountAvatar() {
        return operateTargeAccountAvatar;
    }

    public void setOperateTargeAccountAvatar(String operateTargeAccountAvatar) {
        this.operateTargeAccountAvatar = operateTargeAccountAvatar;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWorkReportId() {
        return workReportId;
    }

    public void setWorkReportId(Long workReportId) {
        this.workReportId = workReportId;
    }

    public Long getOperateAccountId() {
        return operateAccountId;
    }

    public void setOperateAccountId(Long operateAccountId) {
        this.operateAccountId = operateAccountId;
    }

    public String getOperateAccountName() {
        return operateAccountName;
    }

    public void setOperateAccountName(String operateAccountName) {
        this.operateAccountName = operateAccountName;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public Long getOperateTargeAccountId() {
        return operateTargeAccountId;
    }

    public void setOperateTargeAccountId(Long operateTargeAccountId) {
        this.operateTargeAccountId = operateTargeAccountId;
    }

    public String getOperateTargeAccountName() {
        return operateTargeAccountName;
    }

    public void setOperateTargeAccountName(String operateTargeAccountName) {
        this.operateTargeAccountName = operateTargeAccountName;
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

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
