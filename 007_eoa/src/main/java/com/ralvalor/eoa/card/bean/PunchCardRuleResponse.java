/*
 * Carries the response view of a punch rule: id, company, the four work-time values and the
 * address list, with no name, grace times, scopes or validation annotations. It is not a subclass
 * of PunchCardRule, so filling it means copying each field across by hand.
 */
package com.ralvalor.eoa.card.bean;

import java.io.Serializable;
import java.util.List;

public class PunchCardRuleResponse implements Serializable {
    /**
     * Shares PunchCardRule's number; since the classes are unrelated, that match has no effect on
     * deserializing either one.
     */
    private static final long serialVersionUID = 7428182266334616368L;
    private Long id;
    private Long companyId;
    private Long beginWorkTime;
    private Long endWorkTime;
    private Long realBeginWorkTime;
    private Long realEndWorkTime;
    /**
     * Stored as passed, so the response holds the same list instance as whoever set it.
     */
    private List<PunchCardRuleAddress> addresses;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getBeginWorkTime() {
        return beginWorkTime;
    }

    public void setBeginWorkTime(Long beginWorkTime) {
        this.beginWorkTime = beginWorkTime;
    }

    public Long getEndWorkTime() {
        return endWorkTime;
    }

    public void setEndWorkTime(Long endWorkTime) {
        this.endWorkTime = endWorkTime;
    }

    public Long getRealBeginWorkTime() {
        return realBeginWorkTime;
    }

    public void setRealBeginWorkTime(Long realBeginWorkTime) {
        this.realBeginWorkTime = realBeginWorkTime;
    }

    public Long getRealEndWorkTime() {
        return realEndWorkTime;
    }

    public void setRealEndWorkTime(Long realEndWorkTime) {
        this.realEndWorkTime = realEndWorkTime;
    }

    public List<PunchCardRuleAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<PunchCardRuleAddress> addresses) {
        this.addresses = addresses;
    }
}
