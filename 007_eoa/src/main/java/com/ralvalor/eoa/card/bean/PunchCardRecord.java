package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

/**
 * A punch (t_punch_card_record): punchCardType 0 in, 1 out; type 1 by the employee, 2 by the nightly job, 3 by an admin.
 */
public class PunchCardRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Long punchCardRuleId;
    private Long employeeId;
    private Integer punchCardType;
    private Long punchCardTime;
    private String punchCardAddress;
    private String longitude;
    private String latitude;
    private Integer rangeFlag;
    private Integer status;
    private String deviceName;
    private String imei;
    private String wifiName;
    private Long createTime;
    private String reason;
    private Integer type;
    private Long adminId;
    private Long punchCardYyyymmdd;
    private Integer endWordFlag;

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

    public Long getPunchCardRuleId() {
        return punchCardRuleId;
    }

    public void setPunchCardRuleId(Long punchCardRuleId) {
        this.punchCardRuleId = punchCardRuleId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getPunchCardType() {
        return punchCardType;
    }

    public void setPunchCardType(Integer punchCardType) {
        this.punchCardType = punchCardType;
    }

    public Long getPunchCardTime() {
        return punchCardTime;
    }

    public void setPunchCardTime(Long punchCardTime) {
        this.punchCardTime = punchCardTime;
    }

    public String getPunchCardAddress() {
        return punchCardAddress;
    }

    public void setPunchCardAddress(String punchCardAddress) {
        this.punchCardAddress = punchCardAddress;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Integer getRangeFlag() {
        return rangeFlag;
    }

    public void setRangeFlag(Integer rangeFlag) {
        this.rangeFlag = rangeFlag;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getAdminId() {
        return adminId;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public Long getPunchCardYyyymmdd() {
        return punchCardYyyymmdd;
    }

    public void setPunchCardYyyymmdd(Long punchCardYyyymmdd) {
        this.punchCardYyyymmdd = punchCardYyyymmdd;
    }

    public Integer getEndWordFlag() {
        return endWordFlag;
    }

    public void setEndWordFlag(Integer endWordFlag) {
        this.endWordFlag = endWordFlag;
    }

}
