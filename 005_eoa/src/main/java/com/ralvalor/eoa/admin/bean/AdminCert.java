/*
 * Carries one certificate row: a chip id and certificate serial tied to an admin account and a
 * company, with its type, algorithm code, key and creation time, kept as plain getters and setters
 * with no checks. Every field is boxed or a String, so any of them may be null.
 */
package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;

/**
 * A certificate of a security card (chip) bound to an admin-console account (t_admin_cert).
 */
public class AdminCert implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id is a boxed Long and stays null on a new object until a caller sets it.
     */
    private Long id;
    private Long adminId;
    private Long companyId;
    private String chipId;
    private String certSn;
    /**
     * certType and caAlg are bare integer codes; no mapping to meanings is defined here, so
     * callers must agree on their values.
     */
    private Integer certType;
    private Integer caAlg;
    /**
     * The public key is stored as a String, so whatever text encoding the caller supplies passes
     * through unchanged.
     */
    private String publicKey;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAdminId() {
        return adminId;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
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

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public Integer getCertType() {
        return certType;
    }

    public void setCertType(Integer certType) {
        this.certType = certType;
    }

    public Integer getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(Integer caAlg) {
        this.caAlg = caAlg;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
