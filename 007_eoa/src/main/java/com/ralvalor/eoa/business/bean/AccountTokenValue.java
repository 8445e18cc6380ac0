/*
 * Holds the identity and device details of a logged-in account as Long and String fields with
 * plain getters and setters. No field has a default, so any field never set reads as null.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * The logged-in account behind an app token (ACT_ key, written by the mobile app's login) or a JS token (JT_ key), stored in Redis as JSON.
 */
public class AccountTokenValue implements Serializable {

    /**
     * Fixed, so Java serialization of this class does not depend on a version id computed from its
     * shape.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private String loginCode;
    private String name;
    /**
     * The device fields and imei are kept as free text; this class checks no format.
     */
    private String deviceId;
    private String deviceType;
    private String deviceName;
    private String imei;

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

    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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
}
