/*
 * Pairs the id of a punch record with the reason text given for it; both fields are set and read
 * unchanged.
 */
package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

/**
 * The reason an employee gives for a punch.
 */
public class ReportReason implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long recordId;
    private String reason;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
