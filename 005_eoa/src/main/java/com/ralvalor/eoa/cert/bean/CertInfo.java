/*
 * Carries certificate data as a serializable bean: the certificate text, its serial number and
 * public key, a chip id, algorithm and type codes, a state and a validity window. Each value
 * passes through its getter and setter unchanged, with no parsing, conversion or checks.
 */
package com.ralvalor.eoa.cert.bean;

import java.io.Serializable;

public class CertInfo implements Serializable {

    /**
     * Fixed at 1L. A serialized stream is read back only when its recorded id matches, so changing
     * this value makes already written instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String cert;
    private String chipId;
    private String certSn;
    private Long time;
    /**
     * caAlg and certType are raw Integer codes. Nothing here maps them to names or limits their
     * range.
     */
    private Integer caAlg;
    private Integer certType;
    private String publicKey;
    /**
     * startTime and endTime are set independently and stay null until set. Nothing here requires
     * startTime to be earlier than endTime.
     */
    private Long certState;
    private Long startTime;
    private Long endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(Integer caAlg) {
        this.caAlg = caAlg;
    }

    public Integer getCertType() {
        return certType;
    }

    public void setCertType(Integer certType) {
        this.certType = certType;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public Long getCertState() {
        return certState;
    }

    public void setCertState(Long certState) {
        this.certState = certState;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
