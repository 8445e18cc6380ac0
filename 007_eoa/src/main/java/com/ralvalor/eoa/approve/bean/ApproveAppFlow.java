/*
 * Serializable flow of an approval app. It holds name, type, sort, status, delete fields,
 * timestamps, creator, version links and a check result. Three nested enums map the names Status,
 * DeleteFlag and ErrorStatus to int codes for the matching Integer fields. Those fields stay boxed
 * Integers, so code converts through getValue() when setting or testing them.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Flow of an approval app (t_approve_app_flow). Saving a design makes a new version that copies the old one (copyBy).
 */
public class ApproveAppFlow implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long appId;
    private Long companyId;
    private String name;
    private Integer type;
    private Integer sort;
    private Integer status;
    private Integer deleteFlag;
    private Long deleteTime;
    private Long createTime;
    private Long updateTime;
    private Long createrId;
    private String createrName;
    /**
     * curVersion and preVersion are independent Longs. Nothing here keeps preVersion below
     * curVersion or checks that either names an existing row.
     */
    private Long curVersion;
    private Long preVersion;
    private Long copyBy;
    /**
     * errorStatus is an Integer, so test it against an ErrorStatus through getValue(). For a
     * stored 1, Integer.valueOf(ErrorStatus.NOINITIATOR.getValue()).equals(getErrorStatus()) is
     * true, while comparing the Integer with the enum constant itself never is.
     */
    private Integer errorStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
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

    public Long getCreaterId() {
        return createrId;
    }

    public void setCreaterId(Long createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public Long getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(Long curVersion) {
        this.curVersion = curVersion;
    }

    public Long getPreVersion() {
        return preVersion;
    }

    public void setPreVersion(Long preVersion) {
        this.preVersion = preVersion;
    }

    public Long getCopyBy() {
        return copyBy;
    }

    public void setCopyBy(Long copyBy) {
        this.copyBy = copyBy;
    }

    public Integer getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(Integer errorStatus) {
        this.errorStatus = errorStatus;
    }

    /** n_status */
    public enum Status {
        DISABLE(0), ENABLE(1);

        /**
         * Here the value is private behind a getter, whereas MessageAccount.MiddlewareMessageType
         * exposes a public field. The codes happen to equal the ordinals 0 and 1, but reading
         * getValue() keeps stored data right if the constants are reordered.
         */
        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** n_delete_flag */
    public enum DeleteFlag {
        /**
         * NORMAL is 0 and DELETED is 1. A null deleteFlag matches neither, so code mapping the
         * field back to a constant must handle null.
         */
        NORMAL(0), DELETED(1);

        private final int value;

        DeleteFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** n_error_status, the result of the flow check after a design is saved */
    public enum ErrorStatus {
        /**
         * The codes run 0 to 3 in declaration order. No lookup from an int back to a constant is
         * defined, so mapping back means scanning values() and comparing getValue().
         */
        NORMAL(0), NOINITIATOR(1), NOCONF(2), CONFERROR(3);

        private final int value;

        ErrorStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
