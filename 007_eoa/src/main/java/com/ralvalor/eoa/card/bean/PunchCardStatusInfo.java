/*
 * Bundles a user's punch state: the rule that applies, details of the last punch (time, address,
 * status), the record id and a reason. Every field is a nullable object type set through plain
 * setters.
 */
package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

/**
 * 打卡状态信息
 */
public class PunchCardStatusInfo implements Serializable {

    /**
     * Holds the whole rule object, so its lists travel with this object when it is serialized.
     */
    private PunchCardRule punchCardRule;
    /**
     * A Long value whose unit this class does not fix.
     */
    private Long lastPunchCardTime;
    private String lastPunchCardAddress;
    /**
     * A boxed Long, so null means no status was set.
     */
    private Long lastPunchCardStatus;
    private Long recordId; //记录Id
    private String reason; /* 理由 */

    public PunchCardRule getPunchCardRule() {
        return punchCardRule;
    }

    public void setPunchCardRule(PunchCardRule punchCardRule) {
        this.punchCardRule = punchCardRule;
    }

    public Long getLastPunchCardTime() {
        return lastPunchCardTime;
    }

    public void setLastPunchCardTime(Long lastPunchCardTime) {
        this.lastPunchCardTime = lastPunchCardTime;
    }

    public String getLastPunchCardAddress() {
        return lastPunchCardAddress;
    }

    public void setLastPunchCardAddress(String lastPunchCardAddress) {
        this.lastPunchCardAddress = lastPunchCardAddress;
    }

    public Long getLastPunchCardStatus() {
        return lastPunchCardStatus;
    }

    public void setLastPunchCardStatus(Long lastPunchCardStatus) {
        this.lastPunchCardStatus = lastPunchCardStatus;
    }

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
