/*
 * Describes a company's punch-card rule: its name, grace periods for late arrival and early leave,
 * lifecycle times, work hours and the attached scope, time and address lists. Field annotations
 * feed the framework validators, and FieldType order ranks the checked fields as ruleName,
 * ruleScopes, ruleTimes and ruleAddress. The class is Serializable and has only getters and
 * setters, so any rule logic sits with its callers.
 */
package com.ralvalor.eoa.card.bean;

import com.ralvalor.eoa.shortcut.bean.EmptyCollectionValidator;
import com.ralvalor.framework.validation.annotation.EmptyCheck;
import com.ralvalor.framework.validation.annotation.FieldType;
import com.ralvalor.framework.validation.annotation.Length;
import com.ralvalor.framework.validation.annotation.ValidatorBy;

import java.io.Serializable;
import java.util.List;

public class PunchCardRule implements Serializable {
    /**
     * The same value is declared in PunchCardRuleResponse; the two classes are unrelated, so this
     * number only needs changing when this class's own serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 7428182266334616368L;
    private Long id;
    private Long companyId;
    /**
     * Carries two checks ordered 1 and 2: not empty, then a length of 1 to 20 characters, so a
     * 21-character name fails the second check.
     */
    @FieldType(order = 1)
    @EmptyCheck(checkType = EmptyCheck.CheckType.NOT_EMPTY, message = "规则名称不能为空", order = 1)
    @Length(min = 1, max = 20, message = "规则名称不能大于20个字", order = 2)
    private String ruleName;
    /**
     * Grace periods default to 0L, so a rule built without them allows no grace; the setters
     * accept null, which replaces that default.
     */
    private Long lateFreeTime = 0L;
    private Long leaveFreeTime = 0L;
    private Long createTime;
    private Long updateTime;
    /**
     * Primitive ints, so status and deleteFlag read 0 until set and are never null.
     */
    private int status;
    private int deleteFlag;
    private Long deleteTime;
    private Long effectTime;
    private Long invalidTime;

    /**
     * The planned begin and end work times and their real counterparts are separate values;
     * nothing here keeps them consistent.
     */
    private Long beginWorkTime;
    private Long endWorkTime;
    private Long realBeginWorkTime;
    private Long realEndWorkTime;
    /**
     * Not annotated, unlike ruleAddress below, so it is not passed to any validator even though
     * both hold PunchCardRuleAddress lists; the two are filled independently.
     */
    private List<PunchCardRuleAddress> addresses;
    /**
     * Handed to EmptyCollectionValidator under the name ruleScopes; ruleTimes and ruleAddress use
     * the same validator at orders 3 and 4.
     */
    @FieldType(order = 2)
    @ValidatorBy(name = "ruleScopes", value = EmptyCollectionValidator.class)
    private List<PunchCardRuleScope> ruleScopes;
    @FieldType(order = 3)
    @ValidatorBy(name = "ruleTimes", value = EmptyCollectionValidator.class)
    private List<PunchCardRuleTime> ruleTimes;
    @FieldType(order = 4)
    @ValidatorBy(name = "ruleAddress", value = EmptyCollectionValidator.class)
    private List<PunchCardRuleAddress> ruleAddress;

    /**
     * Text form of an address list; no code here derives it from ruleAddress or addresses, so
     * callers must set it themselves.
     */
    private String ruleAddressStr;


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

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Long getLateFreeTime() {
        return lateFreeTime;
    }

    /**
     * Passing null clears the 0L default, so readers of getLateFreeTime must handle null.
     */
    public void setLateFreeTime(Long lateFreeTime) {
        this.lateFreeTime = lateFreeTime;
    }

    public Long getLeaveFreeTime() {
        return leaveFreeTime;
    }

    public void setLeaveFreeTime(Long leaveFreeTime) {
        this.leaveFreeTime = leaveFreeTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Long getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(Long effectTime) {
        this.effectTime = effectTime;
    }

    public Long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(Long invalidTime) {
        this.invalidTime = invalidTime;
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

    public List<PunchCardRuleScope> getRuleScopes() {
        return ruleScopes;
    }

    public void setRuleScopes(List<PunchCardRuleScope> ruleScopes) {
        this.ruleScopes = ruleScopes;
    }

    public List<PunchCardRuleTime> getRuleTimes() {
        return ruleTimes;
    }

    public void setRuleTimes(List<PunchCardRuleTime> ruleTimes) {
        this.ruleTimes = ruleTimes;
    }

    public List<PunchCardRuleAddress> getRuleAddress() {
        return ruleAddress;
    }

    public void setRuleAddress(List<PunchCardRuleAddress> ruleAddress) {
        this.ruleAddress = ruleAddress;
    }

    public String getRuleAddressStr() {
        return ruleAddressStr;
    }

    public void setRuleAddressStr(String ruleAddressStr) {
        this.ruleAddressStr = ruleAddressStr;
    }
}
