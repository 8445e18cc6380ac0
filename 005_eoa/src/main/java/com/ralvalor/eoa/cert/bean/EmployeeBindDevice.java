/*
 * Holds a request to bind an employee's device: account, company, chip id, client, bind and device
 * types, and the certificates to register. The only logic is check, which validates the chip id
 * and certificates before the bean is used. It throws on the first failure it finds.
 */
package com.ralvalor.eoa.cert.bean;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EmployeeBindDevice {
    private Long accountId;
    private Long companyId;
    private String chipId;

    /**
     * OA版本号
     */
    private String oaVersion;

    /**
     * 绑定客户端
     */
    private int clientType;
    /**
     * bindType, clientType and deviceType are primitive ints, so unset values read as 0 rather
     * than null.
     */
    private int bindType;

    /**
     * 设备名称
     */
    private String deviceName;
    private int deviceType;

    private List<CertInfo> certInfo;

    /**
     * Checks only chipId and certInfo; accountId, companyId, the version, the name and the int
     * fields are not checked.
     */
    public void check() {
        // isBlank rejects null, empty and whitespace-only values, so a chip id of three spaces
        // fails here.
        if (StringUtils.isBlank(chipId)) {
            throw new IllegalArgumentException("SN或者设备ID为空");
        }
        // A null list and an empty list are both rejected the same way.
        if (certInfo == null || certInfo.isEmpty()) {
            throw new IllegalArgumentException("证书信息为空");
        } else {
            // Every certificate must pass. With two entries where the second has a blank cert, the
            // first passes and the second throws.
            for (CertInfo cert : certInfo) {
                if (StringUtils.isBlank(cert.getCert())) {
                    throw new IllegalArgumentException("证书内容为空");
                }
                // Only the certificate type's presence is checked, not its value.
                if (cert.getCertType() == null) {
                    throw new IllegalArgumentException("证书类型为空");
                }
            }
        }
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

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public String getOaVersion() {
        return oaVersion;
    }

    public void setOaVersion(String oaVersion) {
        this.oaVersion = oaVersion;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public List<CertInfo> getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(List<CertInfo> certInfo) {
        this.certInfo = certInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
