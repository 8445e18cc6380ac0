/*
 * Describes one work-time slot of a punch rule, linked to its rule by id and ordered by sort. Each
 * time appears both as a Long and in String forms, and the setters store every value
 * independently, so a caller that sets one form must also set the matching ones.
 */
package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

public class PunchCardRuleTime implements Serializable{

    /**
     * Identifies the slot itself, as distinct from the two rule ids below.
     */
    private Long id;
    /**
     * ruleId further down is a separate field; nothing keeps it equal to punchCardRuleId.
     */
    private Long punchCardRuleId;
    private Long beginWorkTime;
    private Long endWorkTime;
    /**
     * Boxed Integer, so it stays null when unset.
     */
    private Integer applyTime;
    private Long companyId;
    /**
     * Long value for ordering slots; this class defines no comparison on it.
     */
    private Long sort;
    /**
     * Rule-time text forms, kept apart from the beginWorkTimeStr and endWorkTimeStr fields below.
     */
    private String beginRuleTimeStr;
    private String endRuleTimeStr;

    /**
     * 隐藏属性
     */
    private Long ruleId;
    /**
     * Text counterparts of beginWorkTime and endWorkTime; setting the Long values does not update
     * these.
     */
    private String beginWorkTimeStr;
    private String endWorkTimeStr;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPunchCardRuleId() {
        return punchCardRuleId;
    }

    public void setPunchCardRuleId(Long punchCardRuleId) {
        this.punchCardRuleId = punchCardRuleId;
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

    public Integer getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Integer applyTime) {
        this.applyTime = applyTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public String getBeginRuleTimeStr() {
        return beginRuleTimeStr;
    }

    public void setBeginRuleTimeStr(String beginRuleTimeStr) {
        this.beginRuleTimeStr = beginRuleTimeStr;
    }

    public String getEndRuleTimeStr() {
        return endRuleTimeStr;
    }

    public void setEndRuleTimeStr(String endRuleTimeStr) {
        this.endRuleTimeStr = endRuleTimeStr;
    }

    public String getBeginWorkTimeStr() {
        return beginWorkTimeStr;
    }

    public void setBeginWorkTimeStr(String beginWorkTimeStr) {
        this.beginWorkTimeStr = beginWorkTimeStr;
    }

    public String getEndWorkTimeStr() {
        return endWorkTimeStr;
    }

    public void setEndWorkTimeStr(String endWorkTimeStr) {
        this.endWorkTimeStr = endWorkTimeStr;
    }
}
