/*
 * Records one pending deletion: the deleted object's id and company, the business type, who ran
 * it, a task status, and when the record was created and executed. businessType is stored as a
 * plain Integer and matched against the numbers of the nested Type enum.
 */
package com.ralvalor.eoa.data.bean;

import java.io.Serializable;

/**
 * A deleted department or employee whose data is cleared later (see businessType).
 */
public class DeleteData implements Serializable {

    /**
     * Fixed at 1L. A stream whose recorded id differs fails to deserialize, so changing it strands
     * queued records already serialized.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long objectId;
    private Long companyId;
    private Integer businessType;
    private Long operatorId;
    private String operatorName;
    /**
     * taskStaus is a raw Integer with no allowed values defined here, unlike businessType, which
     * has Type.
     */
    private Integer taskStaus;
    private Long createTime;
    /**
     * executeTime stays null until set. It is never filled from createTime.
     */
    private Long executeTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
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

    public Integer getTaskStaus() {
        return taskStaus;
    }

    public void setTaskStaus(Integer taskStaus) {
        this.taskStaus = taskStaus;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }

    /**
     * Business types of a deletion record.
     */
    public enum Type {
        /**
         * These numbers are what businessType holds: EMPLOYEE stores 1 and DEPT stores 2.
         * Comparing with businessType == Type.DEPT.value unboxes businessType and throws
         * NullPointerException when it is null.
         */
        EMPLOYEE(1), DEPT(2);

        /**
         * Public and final, so callers read the code directly. There is no lookup from an int back
         * to a Type; a stored 2 is matched by comparing it against each constant's value.
         */
        public final int value;

        Type(int value) {
            this.value = value;
        }
    }
}
