package com.ralvalor.eoa.card.service;

import com.ralvalor.eoa.card.bean.PunchCardRuleTime;

import java.util.List;

/**
 * Stores the working times of punch-card rules. getPunchCardRuleTimeByRuleId returns a single
 * entry, not a list, for one rule id and day type pair.
 */
public interface IPunchCardRuleTimeService {
    /**
     * 功能：保存规则时间
     * @param punchCardRuleTime
     * @return long
     */
    public long save(PunchCardRuleTime punchCardRuleTime);

    /**
     * 功能：保存规则时间
     * @param punchCardRuleTimes
     * @return void
     */
    public void save(List<PunchCardRuleTime> punchCardRuleTimes);

    /**
     * 功能：更新
     * @param punchCardRuleTime
     */
    public void update(PunchCardRuleTime punchCardRuleTime);

    /**
     * 功能：根据主键获取规则时间
     * @param id
     * @return PunchCardRuleTime
     */
    public PunchCardRuleTime get(Long id);


    /**
     * 功能：获取全部规则时间
     * @return List<PunchCardRuleTime>
     */
    public List<PunchCardRuleTime> list();

    /**
     * 功能：删除
     * @param id
     */
    public void del(Long id);

    /**
     * 功能：根据规则id查询规则时间
     * @param  ruleId DayType
     * @return PunchCardRuleTime
     */
    public PunchCardRuleTime getPunchCardRuleTimeByRuleId(Long ruleId, int DayType);
}
