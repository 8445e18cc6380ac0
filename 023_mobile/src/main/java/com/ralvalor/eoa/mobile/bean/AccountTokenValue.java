/*
 * Holds the details of one logged-in device session: the device identifiers (imei, chipId,
 * deviceId, deviceName), how and where the login happened (loginMode, deviceType, token) and the
 * account behind it (id, loginCode, name, nickName, companyId, password). It is a plain mutable
 * bean with no checks. It can be built empty and filled through setters, or filled in one call
 * through the all-argument constructor.
 */
package com.ralvalor.eoa.mobile.bean;

import java.io.Serializable;

/**
 * Session of a logged-in device, stored as JSON under ACT_&lt;token&gt; in Redis; deviceType "1" is the phone, "2" the PC.
 */
public class AccountTokenValue implements Serializable {

    /**
     * Fixed at 1 so Java serialization keeps reading older serialized instances while the fields
     * change in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    private String imei;
    private String chipId;
    private String deviceName;
    private String deviceId;
    private String loginMode;
    /**
     * Kept as a String, so comparisons must use the strings "1" and "2", not numbers.
     */
    private String deviceType;
    private String token;
    private String name;
    /**
     * id and companyId are boxed Long values, so either can be null; nothing here checks them.
     */
    private Long id;
    private String loginCode;
    private String password;
    private String nickName;
    private Long companyId;

    /**
     * Leaves every field null so that setters can fill them in one at a time.
     */
    public AccountTokenValue() {
    }

    /**
     * The parameters come in the same order as the fields are declared. Most are Strings, so two
     * swapped arguments still compile and land in the wrong fields.
     */
    public AccountTokenValue(String imei, String chipId, String deviceName, String deviceId, String loginMode, String deviceType, String token, String name, Long id, String loginCode, String password, String nickName, Long companyId) {
        this.imei = imei;
        this.chipId = chipId;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.loginMode = loginMode;
        this.deviceType = deviceType;
        this.token = token;
        this.name = name;
        this.id = id;
        this.loginCode = loginCode;
        this.password = password;
        this.nickName = nickName;
        this.companyId = companyId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
