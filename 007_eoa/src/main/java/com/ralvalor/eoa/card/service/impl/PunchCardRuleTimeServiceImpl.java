/*
 * Hands each punch-card rule time operation straight to IPunchCardRuleTimeDao, adding no checks or
 * transaction handling of its own.
 */
package com.ralvalor.eoa.card.service.impl;

import com.ralvalor.eoa.card.bean.PunchCardRuleTime;
import com.ralvalor.eoa.card.dao.IPunchCardRuleTimeDao;
import com.ralvalor.eoa.card.service.IPunchCardRuleTimeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PunchCardRuleTimeServiceImpl implements IPunchCardRuleTimeService {

	@Autowired
	private IPunchCardRuleTimeDao dao;
	
	@Override
	public long save(PunchCardRuleTime punchCardRuleTime) {
		return dao.save(punchCardRuleTime);
	}

	@Override
	public void save(
			List<PunchCardRuleTime> punchCardRuleTimes) {
		dao.save(punchCardRuleTimes);
	}

	@Override
	public void update(
			PunchCardRuleTime punchCardRuleTime) {
		dao.update(punchCardRuleTime);
	}

	@Override
	public PunchCardRuleTime get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<PunchCardRuleTime> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

	/**
	 * Passes ruleId and month to the DAO unchanged. The rule service stores one time row per
	 * month, holding the month number in applyTime.
	 */
	@Override
	public PunchCardRuleTime getPunchCardRuleTimeByRuleId(Long ruleId, int month) {
		return dao.getPunchCardRuleTimeByRuleId(ruleId, month);
	}


}
