/*
 * Spring service for punch-card rule scopes that forwards each create, read, update and delete
 * call to the scope DAO with no checks or changes of its own.
 */
package com.ralvalor.eoa.card.service.impl;

import com.ralvalor.eoa.card.bean.PunchCardRuleScope;
import com.ralvalor.eoa.card.dao.IPunchCardRuleScopeDao;
import com.ralvalor.eoa.card.service.IPunchCardRuleScopeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PunchCardRuleScopeServiceImpl implements IPunchCardRuleScopeService {
    /**
     * The only dependency; every method returns or throws exactly what this DAO does.
     */
    @Autowired
    private IPunchCardRuleScopeDao dao;
    public long save(PunchCardRuleScope punchCardRuleScope) {
        return dao.save(punchCardRuleScope);
    }

    /**
     * Batch save passes the whole list to the DAO in one call.
     */
    public void save(List<PunchCardRuleScope> punchCardRuleScopes) {
        dao.save(punchCardRuleScopes);
    }

    public void update(PunchCardRuleScope punchCardRuleScope) {
        dao.update(punchCardRuleScope);
    }

    public PunchCardRuleScope get(Long id) {
        return dao.get(id);
    }

    public List<PunchCardRuleScope> list() {
        return dao.list();
    }

    public void del(Long id) {
        dao.del(id);
    }
}
