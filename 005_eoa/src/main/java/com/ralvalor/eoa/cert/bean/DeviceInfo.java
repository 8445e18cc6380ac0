/*
 * Carries one device's chip id, its type and its certificate list, with plain getters and setters
 * and no validation. deviceType is a primitive int, so an unset value reads as 0.
 */
package com.ralvalor.eoa.cert.bean;

import java.util.List;

public class DeviceInfo {

    /**
     * 设备号
     */
    private String chipId;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 证书信息
     */
    private List<CertInfo> certInfo;

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also show in this object.
     */
    public List<CertInfo> getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(List<CertInfo> certInfo) {
        this.certInfo = certInfo;
    }
}
