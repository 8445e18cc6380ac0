package com.ralvalor.eoa.card.service;

import com.ralvalor.eoa.card.bean.PunchCardRule;
import com.ralvalor.eoa.card.bean.PunchCardRuleInfo;
import com.ralvalor.eoa.card.bean.RulePersons;

import java.util.List;
import java.util.Map;

/**
 * Manages punch-card rules and works out which rule applies to an employee or department. Every
 * rule lookup takes a companyId and a beginTime/endTime window. The single-employee and
 * single-department lookups return one rule id as Long. The multi-department lookups return
 * PunchCardRuleInfo lists. getRuleByDeptIdss is described as covering child departments, while
 * getRuleByDeptIds covers the given ones. saveRule returns a String rather than the generated id
 * that save returns.
 */
public interface IPunchCardRuleService {
    /**
     * 功能：保存
     * @param punchCardRule
     * @return long
     */
    public long save(PunchCardRule punchCardRule);

    /**
     * 功能：保存
     * @param punchCardRules
     * @return void
     */
    public void save(List<PunchCardRule> punchCardRules);

    /**
     * 功能：更新规则
     * @param punchCardRule
     */
    public void update(PunchCardRule punchCardRule);

    /**
     * 功能：根据主键获取规则
     * @param id
     * @return PunchCardRule
     */
    public PunchCardRule get(Long id);

    /**
     * 功能：获取全部规则
     * @return List<PunchCardRule>
     */
    public List<PunchCardRule> list();

    /**
     * 功能：删除规则
     * @param id
     */
    public void del(Long id);


    /**
     * 功能：保存打卡规则
     * @param punchCardRule companyId
     * @return String
     */
    String saveRule(PunchCardRule punchCardRule, Long companyId);


    /**
     * 功能：根据人员id查询打卡规则id
     * @param employeeId companyId beginTime endTime
     * @return Long
     */
    Long getRuleByEmployeeId(Long employeeId, Long companyId, Long beginTime, Long endTime);

    /**
     * 功能：根据部门id查询打卡规则id多个
     * @param deptIds companyId beginTime endTime
     * @return List<PunchCardRuleInfo>
     */
    List<PunchCardRuleInfo> getRuleByDeptIds(List<Long> deptIds, Long companyId, Long beginTime, Long endTime);

    /**
     * 功能：根据部门id查询打卡规则id
     * @param deptId companyId beginTime endTime
     * @return Long
     */
    Long getRuleByDeptId(Long deptId, Long companyId, Long beginTime, Long endTime);


    /**
     * 功能：根据部门id查询子部门打卡规则id多个
     * @param deptIds companyId beginTime endTime
     * @return List<PunchCardRuleInfo>
     */
    List<PunchCardRuleInfo> getRuleByDeptIdss(List<Long> deptIds, Long companyId, Long beginTime, Long endTime);


    /**
     * 功能：查询打卡规则列表
     * @param companyId pageNo pageSize
     * @return Map<String,Object>
     */
    Map<String,Object> queryRuleList(Long companyId, Integer pageNo, Integer pageSize);


    /**
     * 功能：查询打卡规则详情
     * @param companyId ruleId
     * @return PunchCardRule
     */
    PunchCardRule getRule(Long companyId,Long ruleId);





    /**
     * 功能：根据规则id删除打卡规则
     * @param  ruleId
     */
    void delRules(Long ruleId);



    /**
     * 功能：根据规则id查询规则管辖人员
     * @param  ruleId companyId
     * @return Map<String,Object>
     */
    public Map<String,Object> getRulePersons(Long ruleId, Long companyId);


    /**
     * 功能：查询所有规则管辖人员
     * @return List<RulePersons>
     */
    public List<RulePersons> getAllRulePersons();

    /**
     * 功能：自动打卡获取人员id
     * @param  date
     * @return List<RulePersons>
     */
    List<RulePersons> getPunchCardRecordByDate(String date);

}
