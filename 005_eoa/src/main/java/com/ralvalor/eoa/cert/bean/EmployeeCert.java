/*
 * Serializable record of a certificate bound to an employee's device: owner account and company,
 * device name, client, bind and device types, version, chip id, operator and a time value. The
 * extra count and operatorName fields carry values beside the stored columns. The class has only
 * accessors, with no validation or derived values.
 */
package com.ralvalor.eoa.cert.bean;

import java.io.Serializable;

public class EmployeeCert implements Serializable {

    /**
     * A fixed serial version keeps earlier serialized forms readable after compatible field
     * changes; without it the version would be computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long accountId;
    private Long companyId;
    private String deviceName;
    /**
     * These are boxed Integers, so an unset value reads as null, while EmployeeBindDevice uses int
     * fields that read as 0.
     */
    private Integer clientType;
    private Integer bindType;
    private Integer deviceType;
    /**
     * OA版本号
     */
    private String oaVersion;
    /**
     * 设备id
     */
    private String chipId;

    /**
     * 操作者ID
     */
    private Long operatorId;
    /**
     * 完成时间
     */
    private Long time;


    /**
     * count and operatorName are set and read only through their accessors here; nothing in this
     * class fills them.
     */
    private Long count;



    private String operatorName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns Integer, so assigning the result to an int unboxes it and throws
     * NullPointerException when the field is unset; the same holds for the other Integer and Long
     * getters.
     */
    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public Integer getBindType() {
        return bindType;
    }

    public void setBindType(Integer bindType) {
        this.bindType = bindType;
    }

    public String getOaVersion() {
        return oaVersion;
    }

    public void setOaVersion(String oaVersion) {
        this.oaVersion = oaVersion;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
