/*
 * Spring service for punch-card rule addresses that passes every call unchanged to the address
 * DAO, including the lookup of all addresses belonging to one rule.
 */
package com.ralvalor.eoa.card.service.impl;

import com.ralvalor.eoa.card.bean.PunchCardRuleAddress;
import com.ralvalor.eoa.card.dao.IPunchCardRuleAddressDao;
import com.ralvalor.eoa.card.service.IPunchCardRuleAddressService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PunchCardRuleAddressServiceImpl implements IPunchCardRuleAddressService {
    /**
     * The only dependency; what these methods return, including on a missing id, is whatever this
     * DAO returns.
     */
    @Autowired
    private IPunchCardRuleAddressDao dao;

    public long save(PunchCardRuleAddress punchCardRuleAddress) {
        return dao.save(punchCardRuleAddress);
    }

    public void save(List<PunchCardRuleAddress> punchCardRuleAddresss) {
        dao.save(punchCardRuleAddresss);
    }

    public void update(PunchCardRuleAddress punchCardRuleAddress) {
        dao.update(punchCardRuleAddress);
    }

    public PunchCardRuleAddress get(Long id) {
        return dao.get(id);
    }

    public List<PunchCardRuleAddress> list() {
        return dao.list();
    }

    public void del(Long id) {
        dao.del(id);
    }

    /**
     * Returns the addresses of a single rule, the list a location check for that rule would be
     * measured against.
     */
    @Override
    public List<PunchCardRuleAddress> getAddressListByRuleId(Long ruleId) {
        return dao.getAddressListByRuleId(ruleId);
    }
}
