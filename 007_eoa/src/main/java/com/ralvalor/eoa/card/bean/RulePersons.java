/*
 * Holds an employee id with company id, rule id and punch type, each boxed and null until set; the
 * accessors store and return values unchanged.
 */
package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

/**
 * An employee that a rule applies to, or that punched on a day.
 */
public class RulePersons implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compare these boxed values with equals rather than ==, since == on Long or Integer compares
     * references and fails for values outside the small cached range.
     */
    private Long employeeId;
    private Long companyId;
    private Integer punchCardType;
    private Long ruleId;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getPunchCardType() {
        return punchCardType;
    }

    public void setPunchCardType(Integer punchCardType) {
        this.punchCardType = punchCardType;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

}
