/*
 * Manages a company's punch-card rules. Most methods hand off directly to the rule DAO. saveRule
 * first rejects month ranges that overlap the company's currently available rule times, then
 * saveAll writes the rule, its scopes, one time row per month and its addresses inside a single
 * "eoa" transaction. Editing never updates a rule in place: a new row is inserted and the old one
 * is marked invalid. queryRuleList and getRule read these rows back and rebuild the month and
 * HH:mm display strings that saving strips and parses.
 */
package com.ralvalor.eoa.card.service.impl;

import com.ralvalor.eoa.card.bean.PunchCardRule;
import com.ralvalor.eoa.card.bean.PunchCardRuleAddress;
import com.ralvalor.eoa.card.bean.PunchCardRuleInfo;
import com.ralvalor.eoa.card.bean.PunchCardRuleScope;
import com.ralvalor.eoa.card.bean.PunchCardRuleTime;
import com.ralvalor.eoa.card.bean.RulePersons;
import com.ralvalor.eoa.card.dao.IPunchCardRuleAddressDao;
import com.ralvalor.eoa.card.dao.IPunchCardRuleDao;
import com.ralvalor.eoa.card.dao.IPunchCardRuleScopeDao;
import com.ralvalor.eoa.card.dao.IPunchCardRuleTimeDao;
import com.ralvalor.eoa.card.service.IPunchCardRuleService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PunchCardRuleServiceImpl implements IPunchCardRuleService {

	@Autowired
	private IPunchCardRuleDao dao;
	
	@Autowired
	private IPunchCardRuleScopeDao punchCardRuleScopeDao;
	
	@Autowired
	private IPunchCardRuleTimeDao punchCardRuleTimeDao;
	
	@Autowired
	private IPunchCardRuleAddressDao punchCardRuleAddressDao;
	
	@Autowired
	private EmployeeService employeeService;
	
	@Autowired
	private DeptService deptService; 
	
	/**
	 * Template formatter for hours and minutes. Every use clones it first, because
	 * SimpleDateFormat holds mutable state and this singleton bean is shared across calls.
	 */
	private SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Override
	public long save(PunchCardRule punchCardRule) {
		return dao.save(punchCardRule);
	}

	@Override
	public void save(List<PunchCardRule> punchCardRules) {
		dao.save(punchCardRules);
	}

	@Override
	public void update(PunchCardRule punchCardRule) {
		dao.update(punchCardRule);
	}

	@Override
	public PunchCardRule get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<PunchCardRule> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

	@Override
	public Long getRuleByEmployeeId(Long employeeId,Long currentTime,Long companyId,Long month) {
		return dao.getRuleByEmployeeId(employeeId, currentTime, companyId, month);
	}

	@Override
	public List<PunchCardRuleInfo> getRuleByDeptIds(List<Long> deptIds,Long currentTime,Long companyId,Long month) {
		return dao.getRuleByDeptIds(deptIds,currentTime,companyId,month);
	}

	@SuppressWarnings("serial")
	@Override
	public Long getRuleByDeptId(Long deptId,Long currentTime,Long companyId,Long month) {
		return dao.getRuleByDeptId(deptId,currentTime,companyId,month);
	}

	@SuppressWarnings("serial")
	@Override
	public List<PunchCardRuleInfo> getRuleByDeptIdss(List<Long> deptIds,Long currentTime,Long companyId,Long month) {
		return dao.getRuleByDeptIdss(deptIds,currentTime,companyId,month);
	}
	
	/**
	 * A non-null ruleId means an edit. The rule is inserted as a new row, its children are linked
	 * to the new id, and only then is the old rule fetched and given status 1 with an invalid time
	 * at 23:59:59 today. Every new rule starts with status 0, deleteFlag 0 and its effect time
	 * taken from DateUtil.getAfterDayZeroHour(1).
	 */
	private void saveAll(final PunchCardRule punchCardRule, final Long companyId, final Long ruleId) {
		if(null!=ruleId){
			// Clearing the id makes dao.save insert a fresh row instead of reusing the edited
			// rule's id.
			punchCardRule.setId(null);
		}
		
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				punchCardRule.setCompanyId(companyId);
				punchCardRule.setStatus(0);
				punchCardRule.setDeleteFlag(0);
				punchCardRule.setCreateTime(System.currentTimeMillis());
				punchCardRule.setEffectTime(DateUtil.getAfterDayZeroHour(1).getTime());
				
				// This generated id is the one every scope, time and address row below is linked
				// to.
				long id = dao.save(punchCardRule);
				
				List<PunchCardRuleScope> ruleScopeList = punchCardRule.getRuleScopes();
				if(CollectionUtils.isNotEmpty(ruleScopeList)){
					for(PunchCardRuleScope scope : ruleScopeList){
						scope.setCompanyId(companyId);
						scope.setPunchCardRuleId(id);
					}
				}
				punchCardRuleScopeDao.save(ruleScopeList);
				
				if(CollectionUtils.isNotEmpty(punchCardRule.getRuleTimes())){
					List<PunchCardRuleTime> saveRuleTimeList = new ArrayList<PunchCardRuleTime>();
					// Sort numbers follow input order, starting at 1. All month copies made from
					// one time entry share that entry's sort value.
					Long sort=1l;
					for(PunchCardRuleTime ruleTime : punchCardRule.getRuleTimes()){
						ruleTime.setPunchCardRuleId(id);
						ruleTime.setCompanyId(companyId);
						ruleTime.setSort(sort++);
						String beginWorkTimeStr = ruleTime.getBeginWorkTimeStr();
						String endWorkTimeStr = ruleTime.getEndWorkTimeStr();
						try {
							// Parsing only "HH:mm" yields a time on 1970-01-01 in the JVM's
							// default zone; in UTC, "09:00" becomes 32400000. A bad or null string
							// is logged and rethrown as IllegalArgumentException, which leaves
							// doInTransaction.
							ruleTime.setBeginWorkTime(((SimpleDateFormat) hm.clone()).parse(beginWorkTimeStr).getTime());
							ruleTime.setEndWorkTime(((SimpleDateFormat) hm.clone()).parse(endWorkTimeStr).getTime());
						} catch (Exception e) {if(logger.isDebugEnabled()){logger.debug("日期转换出错{}",e.getMessage());}; throw new IllegalArgumentException(e);}

						String beginRuleTimeStr = ruleTime.getBeginRuleTimeStr();
						String endRuleTimeStr = ruleTime.getEndRuleTimeStr();
						
						// Strips the "月" month suffix, so "3月" becomes 3. Any other non-numeric
						// text throws NumberFormatException.
						int beginRuleTime = Integer.valueOf(beginRuleTimeStr.replace("月", ""));
						int endRuleTime = Integer.valueOf(endRuleTimeStr.replace("月", ""));
						
						// Makes one row per month in the inclusive range. For example, "3月" to
						// "5月" produces three copies with applyTime 3, 4 and 5. A begin month
						// after the end month produces no rows.
						for(int i = beginRuleTime;i<=endRuleTime;i++){
							PunchCardRuleTime newRuleTime = new PunchCardRuleTime();
							// The copy receives the parsed work times, rule id, company id and
							// sort before its own applyTime is set.
							BeanUtils.copyProperties(ruleTime, newRuleTime);
							newRuleTime.setApplyTime(i);
							saveRuleTimeList.add(newRuleTime);
						}
						
					}
					if(CollectionUtils.isNotEmpty(saveRuleTimeList)){
						punchCardRuleTimeDao.save(saveRuleTimeList);
					}
				}
				
				//位置
				List<PunchCardRuleAddress> ruleAddressList = punchCardRule.getRuleAddress();
				if(CollectionUtils.isNotEmpty(ruleAddressList)){
					for(PunchCardRuleAddress address : ruleAddressList){
						address.setPunchCardRuleId(id);
						address.setCompanyId(companyId);
						// Every address saved through this path gets type 0.
						address.setType(0);
					}
					punchCardRuleAddressDao.save(ruleAddressList);
				}
				
				if(null!=ruleId){
					//将原规则置为无效，并修改失效时间为修改时当天的最后一秒钟，即次日的 00点00秒 状态变为失效状态
					PunchCardRule oldPunchCardRule = dao.get(ruleId);
					Calendar cal = Calendar.getInstance();
			    	cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONDAY),cal.get(Calendar.DATE),23,59,59);
			    	Date endOfDate = cal.getTime();
			    	oldPunchCardRule.setInvalidTime(endOfDate.getTime());
			    	oldPunchCardRule.setUpdateTime(System.currentTimeMillis());
					oldPunchCardRule.setStatus(1);
					dao.updateInvalidTime(oldPunchCardRule);
				}
			}
		});
	}
	
	/**
	 * Loads the time rows available now for the company and checks each month in each submitted
	 * range against their applyTime. The first clash returns the "already set month" message and
	 * nothing is saved. An empty string means the rule was saved, or that punchCardRule was null.
	 * Months repeated within the same submission are not compared with each other.
	 */
	@Override
	public String saveRule(final PunchCardRule punchCardRule, final Long companyId) {
		//查询所有打卡规则信息，判断月份是否重复
		List<PunchCardRuleTime> ruleTimeList = punchCardRuleTimeDao.getAvailableRuleInfos(companyId, System.currentTimeMillis());
		
		if(null!=punchCardRule){
			if(null!=punchCardRule.getId()){
				//编辑操作
				final Long ruleId = punchCardRule.getId();
				Boolean flag = false;
				// The labelled break leaves all three nested loops at the first month clash.
				OUT:
				for(PunchCardRuleTime punchCardRuleTime : punchCardRule.getRuleTimes()){
					String beginRuleTimeStr = punchCardRuleTime.getBeginRuleTimeStr();
					String endRuleTimeStr = punchCardRuleTime.getEndRuleTimeStr();
					
					int beginRuleTime = Integer.valueOf(beginRuleTimeStr.replace("月", ""));
					int endRuleTime = Integer.valueOf(endRuleTimeStr.replace("月", ""));
					
					for(int i = beginRuleTime;i<=endRuleTime;i++){
						for(PunchCardRuleTime ruleTime : ruleTimeList){
							// Rows that belong to the rule being edited are skipped. So if rule 7
							// already covers months 1 to 3, an edit of rule 7 may keep months 1 to
							// 3.
							if(ruleTime.getApplyTime().intValue()==i && !ruleId.equals(ruleTime.getRuleId())){
								flag = true;
								break OUT;
							}
						}
					}
				}
				if(flag){
					return "已设置的月份不可重复设置";
				}
				
				// Once the check passes, a replacement rule is inserted and rule ruleId is
				// invalidated, both inside saveAll's transaction.
				saveAll(punchCardRule, companyId, ruleId);
				
				return "";
			}else{
				//新增
				Boolean flag = false;
				OUT:
				for(PunchCardRuleTime punchCardRuleTime : punchCardRule.getRuleTimes()){
					String beginRuleTimeStr = punchCardRuleTime.getBeginRuleTimeStr();
					String endRuleTimeStr = punchCardRuleTime.getEndRuleTimeStr();
					
					int beginRuleTime = Integer.valueOf(beginRuleTimeStr.replace("月", ""));
					int endRuleTime = Integer.valueOf(endRuleTimeStr.replace("月", ""));
					
					for(int i = beginRuleTime;i<=endRuleTime;i++){
						for(PunchCardRuleTime ruleTime : ruleTimeList){
							// When adding a new rule, a match against any available row is a
							// clash, since there is no own rule to exclude.
							if(ruleTime.getApplyTime().intValue()==i){
								flag = true;
								break OUT;
							}
						}
					}
				}
				
				if(flag){
					return "已设置的月份不可重复设置";
				}
				
				saveAll(punchCardRule, companyId,null);
				
				return "";
			}
		}
		return "";
	}
	
	/**
	 * Fetches one page of the company's rules for the current time, plus a separate total count.
	 * For each rule it attaches its time rows, formatted for display, and a comma-joined address
	 * string. The result map uses the keys "datas" and "total".
	 */
	@Override
	public Map<String, Object> queryRuleList(Long companyId, Integer pageNo,
			Integer pageSize) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		Page page = Page.create(pageNo, pageSize);
		List<PunchCardRule> punchCardRuleList = dao.queryRuleList(companyId,System.currentTimeMillis(),page);
		int total = dao.countByCompanyId(companyId,System.currentTimeMillis());
		
		for(PunchCardRule punchCardRule : punchCardRuleList){
			List<PunchCardRuleTime> ruleTimes = punchCardRuleTimeDao.queryByRuleId(companyId, punchCardRule.getId());
			if(CollectionUtils.isNotEmpty(ruleTimes)){
				for(PunchCardRuleTime punchCardRuleTime : ruleTimes){
					// The month value read back gets "月" appended again, the reverse of the
					// stripping done in saveAll.
					punchCardRuleTime.setBeginRuleTimeStr(punchCardRuleTime.getBeginRuleTimeStr()+"月");
					punchCardRuleTime.setEndRuleTimeStr(punchCardRuleTime.getEndRuleTimeStr()+"月");
					// Turns the stored milliseconds back into "HH:mm" in the default zone, so
					// 32400000 in UTC shows as "09:00".
					punchCardRuleTime.setBeginWorkTimeStr(((SimpleDateFormat) hm.clone()).format(new Date(punchCardRuleTime.getBeginWorkTime())));
					punchCardRuleTime.setEndWorkTimeStr(((SimpleDateFormat) hm.clone()).format(new Date(punchCardRuleTime.getEndWorkTime())));
				}
			}
			punchCardRule.setRuleTimes(ruleTimes);
			
			List<PunchCardRuleAddress> ruleAddress = punchCardRuleAddressDao.queryByRuleId(companyId, punchCardRule.getId());
			StringBuffer ruleAddressStr = new StringBuffer();
			for(PunchCardRuleAddress punchCardRuleAddress : ruleAddress){
				ruleAddressStr.append(punchCardRuleAddress.getPunchCardAddress()).append(",");
			}
			// Drops the trailing comma: addresses "A" and "B" give "A,B". A rule with no addresses
			// leaves ruleAddressStr unset.
			if(ruleAddressStr.length() > 0){
				punchCardRule.setRuleAddressStr(ruleAddressStr.substring(0,ruleAddressStr.length()-1));
			}
		}
		
		result.put("datas", punchCardRuleList);
		result.put("total", total);
		
		return result;
	}
	
	/**
	 * Returns null when no rule matches both the id and the company. Otherwise it fills in the
	 * rule's times with the same display formatting, its addresses and its scopes, and resolves
	 * each scope's typeValue into a display name.
	 */
	@Override
	public PunchCardRule getRule(Long id, Long companyId){
		
		PunchCardRule punchCardRule = dao.getById(id,companyId);
		
		if(null != punchCardRule){
			List<PunchCardRuleTime> ruleTimes = punchCardRuleTimeDao.queryByRuleId(companyId, id);
			for(PunchCardRuleTime punchCardRuleTime : ruleTimes){
				punchCardRuleTime.setBeginRuleTimeStr(punchCardRuleTime.getBeginRuleTimeStr()+"月");
				punchCardRuleTime.setEndRuleTimeStr(punchCardRuleTime.getEndRuleTimeStr()+"月");
				punchCardRuleTime.setBeginWorkTimeStr(((SimpleDateFormat) hm.clone()).format(new Date(punchCardRuleTime.getBeginWorkTime())));
				punchCardRuleTime.setEndWorkTimeStr(((SimpleDateFormat) hm.clone()).format(new Date(punchCardRuleTime.getEndWorkTime())));
			}
			punchCardRule.setRuleTimes(ruleTimes);
			List<PunchCardRuleAddress> ruleAddress = punchCardRuleAddressDao.queryByRuleId(companyId, id);
			punchCardRule.setRuleAddress(ruleAddress);
			List<PunchCardRuleScope> ruleScopes = punchCardRuleScopeDao.queryByRuleId(companyId,id);
			for(PunchCardRuleScope punchCardRuleScope : ruleScopes){
				// For scope type 2, typeValue is looked up as an employee, which supplies a name
				// and an avatar URL built as H5_HOST + H5_WEB_URL + avatar path. For type 3 it is
				// looked up as a department, which supplies a name. Scopes of other types, or
				// whose lookup finds nothing, are left without a name.
				if(punchCardRuleScope.getType() == 2){
					Employee employee = employeeService.getEmployee(punchCardRuleScope.getTypeValue());
					if(null != employee){
						punchCardRuleScope.setName(employee.getName());
						punchCardRuleScope.setAvatarUrl(ConfigLoadSystem.getStringValue("H5_HOST")+ConfigLoadSystem.getStringValue("H5_WEB_URL")+employee.getAvatarUrl());
					}
				}else if(punchCardRuleScope.getType() == 3){
					Dept dept = deptService.getDept(punchCardRuleScope.getTypeValue());
					if(null != dept){
						punchCardRuleScope.setName(dept.getName());
					}
				}
			}
			punchCardRule.setRuleScopes(ruleScopes);
		}
		return punchCardRule;
	}
	
	@Override
	public void delRules(Long id) {
		dao.delRules(id, System.currentTimeMillis());
	}

	@Override
	public Map<String, Object> getRulePersons(Long companyId, Long ruleId) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		List<Long> deptIds = punchCardRuleScopeDao.getOtherRuleScopes(companyId,ruleId,3);
		
		List<Long> empIds = punchCardRuleScopeDao.getOtherRuleScopes(companyId,ruleId,2);
		
		
		result.put("deptIds", deptIds);
		result.put("empIds", empIds);
		
		return result;
	}

	@Override
	public List<RulePersons> getAllRulePersons() {
		return dao.getAllRulePersons();
	}

	@Override
	public List<RulePersons> getPunchCardRecordByDate(String date) {
		return dao.getPunchCardRecordByDate(date);
	}
	
	
}
