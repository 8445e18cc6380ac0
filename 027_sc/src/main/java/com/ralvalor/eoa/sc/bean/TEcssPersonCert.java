/*
 * Carries one entry of a TEcssPerson's personCerts list as a serializable bean whose getters and
 * setters store and return values unchanged.
 */
package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;

/**
 * A certificate (chip) bound to a person; copied property by property into a TSyncCertInfo.
 */
public class TEcssPersonCert implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * In ScJobsTest the card number is what identifies a card across changes: an unbind push
     * carries it as its objectId.
     */
    private String cardNo;
    private String certSn;
    private Integer caAlg;
    private Integer certType;
    /**
     * The tests' certificate builder leaves this unset, so it may be null.
     */
    private String identify;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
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

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
