/*
 * Names one member of a rule's scope: the rule and company it belongs to, a type, the id in
 * typeValue, and a display name and avatar URL; the accessors only store and return values.
 */
package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

/**
 * Who a punch-card rule applies to (t_punch_card_rule_scope): type 1 department, 2 employee.
 */
public class PunchCardRuleScope implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Long punchCardRuleId;
    private Integer type;
    /**
     * Which kind of entity this id points to depends on type, so the two must be set and read
     * together; typeValue alone cannot tell a department from an employee.
     */
    private Long typeValue;
    private String name;
    private String avatarUrl;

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

    public Long getPunchCardRuleId() {
        return punchCardRuleId;
    }

    public void setPunchCardRuleId(Long punchCardRuleId) {
        this.punchCardRuleId = punchCardRuleId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(Long typeValue) {
        this.typeValue = typeValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

}
