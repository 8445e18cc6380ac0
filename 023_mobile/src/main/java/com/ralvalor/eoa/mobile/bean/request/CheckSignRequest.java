/*
 * Carries the fields of a page signature check. check() rejects the request when a signature field
 * is missing and fills in a default flag, so it has to run before getInnerAppFlag can be counted
 * on to be non-null.
 */
package com.ralvalor.eoa.mobile.bean.request;

import java.io.Serializable;
import org.apache.commons.lang3.StringUtils;

/**
 * Signature of a third-party page (JS ticket, nonce, timestamp) that check/sign verifies.
 */
public class CheckSignRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String signature;
    private String noncestr;
    private String timestamp;
    private String corpId;
    private Integer innerAppFlag;

    /**
     * The signature fields must all be given; innerAppFlag 1 marks an app of the company itself.
     */
    public void check() {
        // isBlank treats null, empty and whitespace-only values alike, so any one of the four
        // being blank throws IllegalArgumentException before innerAppFlag is touched.
        if (StringUtils.isBlank(signature) || StringUtils.isBlank(noncestr) || StringUtils.isBlank(timestamp)
                || StringUtils.isBlank(corpId)) {
            throw new IllegalArgumentException("验签参数为空");
        }
        // A missing flag becomes 0, so callers can unbox it after check(). An explicit value is
        // kept as it is, even one other than 0 or 1.
        if (innerAppFlag == null) {
            innerAppFlag = 0;
        }
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public Integer getInnerAppFlag() {
        return innerAppFlag;
    }

    public void setInnerAppFlag(Integer innerAppFlag) {
        this.innerAppFlag = innerAppFlag;
    }
}
