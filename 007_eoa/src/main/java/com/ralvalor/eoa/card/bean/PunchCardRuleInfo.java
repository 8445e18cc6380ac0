/*
 * Extends the punch rule with its own address and time lists plus a typeValue; these lists are
 * distinct from the inherited ruleAddress, addresses and ruleTimes, and nothing copies between
 * them, so callers must fill whichever set they read.
 */
package com.ralvalor.eoa.card.bean;

import java.util.List;

/**
 * 打卡规则封装信息类
 */
public class PunchCardRuleInfo extends PunchCardRule {

    private List<PunchCardRuleAddress> punchCardRuleAddress;
    private List<PunchCardRuleTime> punchCardRuleTimes;
    private Long typeValue;

    public List<PunchCardRuleAddress> getPunchCardRuleAddress() {
        return punchCardRuleAddress;
    }

    public void setPunchCardRuleAddress(List<PunchCardRuleAddress> punchCardRuleAddress) {
        this.punchCardRuleAddress = punchCardRuleAddress;
    }

    public List<PunchCardRuleTime> getPunchCardRuleTimes() {
        return punchCardRuleTimes;
    }

    public void setPunchCardRuleTimes(List<PunchCardRuleTime> punchCardRuleTimes) {
        this.punchCardRuleTimes = punchCardRuleTimes;
    }

    public Long getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(Long typeValue) {
        this.typeValue = typeValue;
    }
}
