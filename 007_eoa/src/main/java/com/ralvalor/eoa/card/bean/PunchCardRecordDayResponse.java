/*
 * Carries one punch of the day view as a plain serializable holder: each field has a getter and
 * setter that store and return it unchanged, and nothing is checked or derived here.
 */
package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

/**
 * A punch as shown in the day view.
 */
public class PunchCardRecordDayResponse implements Serializable {

    /**
     * Fixed at 1, so the class version stays the same when fields are added or removed; Java then
     * leaves fields missing from the stream at their defaults instead of rejecting it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All fields are boxed, so each stays null until set, and a caller that unboxes one, such as
     * getStatus() into an int, must check for null first.
     */
    private Long id;
    private Integer punchCardType;
    private Long punchCardTime;
    private String punchCardAddress;
    private Integer rangeFlag;
    private Integer status;
    private String reason;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPunchCardType() {
        return punchCardType;
    }

    public void setPunchCardType(Integer punchCardType) {
        this.punchCardType = punchCardType;
    }

    public Long getPunchCardTime() {
        return punchCardTime;
    }

    public void setPunchCardTime(Long punchCardTime) {
        this.punchCardTime = punchCardTime;
    }

    public String getPunchCardAddress() {
        return punchCardAddress;
    }

    public void setPunchCardAddress(String punchCardAddress) {
        this.punchCardAddress = punchCardAddress;
    }

    public Integer getRangeFlag() {
        return rangeFlag;
    }

    public void setRangeFlag(Integer rangeFlag) {
        this.rangeFlag = rangeFlag;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
