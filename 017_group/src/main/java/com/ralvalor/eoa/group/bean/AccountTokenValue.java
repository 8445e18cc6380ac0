package com.ralvalor.eoa.group.bean;

import java.io.Serializable;

/**
 * The logged-in client account that the mobile app's login stores in Redis under its token (JSON);
 * TokenFilter puts it into the request attribute "token".
 */
public class AccountTokenValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private String name;
    private String deviceType;
    private String deviceId;
    private String loginCode;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getLoginCode() { return loginCode; }
    public void setLoginCode(String loginCode) { this.loginCode = loginCode; }
}
