/*
 * Carries either the signature parameters or an error. code starts at 200 and msg at null, and the
 * other fields are plain values with getters and setters.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * Answer of EoaAuthRpc.jsApiAuthParams: the signature parameters of the JS API, or code 500 and msg.
 */
public class JsApiAuthResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 200, so a bean never given setCode reads as success.
     */
    private int code = 200;
    private String msg;
    private String corpId;
    private String signature;
    private String noncestr;
    /**
     * Primitive long, 0 until set; innerAppFlag is an Integer and can stay null.
     */
    private long timestamp;
    private Integer innerAppFlag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getInnerAppFlag() {
        return innerAppFlag;
    }

    public void setInnerAppFlag(Integer innerAppFlag) {
        this.innerAppFlag = innerAppFlag;
    }
}
