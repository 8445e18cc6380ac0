package com.ralvalor.eoa.card.service;

import com.ralvalor.eoa.card.bean.PunchCardRuleScope;

import java.util.List;

/**
 * Stores punch-card rule scopes. It offers only save, update, get, list and delete by primary key.
 * No lookup by rule id is declared here.
 */
public interface IPunchCardRuleScopeService {
    /**
     * 功能：保存
     * @param punchCardRuleScope
     * @return long
     */
    public long save(PunchCardRuleScope punchCardRuleScope);

    /**
     * 功能：保存
     * @param punchCardRuleScopes
     * @return void
     */
    public void save(List<PunchCardRuleScope> punchCardRuleScopes);

    /**
     * 功能：更新
     * @param punchCardRuleScope
     */
    public void update(PunchCardRuleScope punchCardRuleScope);

    /**
     * 功能：根据主键获取
     * @param id
     * @return PunchCardRuleScope
     */
    public PunchCardRuleScope get(Long id);


    /**
     * 功能：获取全部
     * @return List<PunchCardRuleScope>
     */
    public List<PunchCardRuleScope> list();

    /**
     * 功能：删除
     * @param id
     */
    public void del(Long id);
}
