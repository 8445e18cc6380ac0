package com.ralvalor.eoa.card.service;

import com.ralvalor.eoa.card.bean.PunchCardRuleAddress;

import java.util.List;

/**
 * Stores the addresses attached to punch-card rules. getAddressListByRuleId returns every address
 * saved under one rule id. In the shown implementation, each call goes straight to the DAO.
 */
public interface IPunchCardRuleAddressService {
    /**
     * 功能：保存
     * @param punchCardRuleAddress
     * @return long
     */
    public long save(PunchCardRuleAddress punchCardRuleAddress);

    /**
     * 功能：保存
     * @param punchCardRuleAddresss
     */
    public void save(List<PunchCardRuleAddress> punchCardRuleAddresss);

    /**
     * 功能：更新
     * @param punchCardRuleAddress
     */
    public void update(PunchCardRuleAddress punchCardRuleAddress);

    /**
     * 功能：根据主键获取规则地址
     * @param id
     * @return PunchCardRuleAddress
     */
    public PunchCardRuleAddress get(Long id);


    /**
     * 功能：获取全部规则地址
     * @return List<PunchCardRuleAddress>
     */
    public List<PunchCardRuleAddress> list();

    /**
     * 功能：删除
     * @param id
     */
    public void del(Long id);

    /**
     * 功能：根据规则id获取打卡规则地址
     * @param  ruleId
     * @return List<PunchCardRuleAddress>
     */
    public List<PunchCardRuleAddress> getAddressListByRuleId(Long ruleId);
}
