/*
 * Reads and writes t_punch_card_rule_scope, where each row ties a rule to one target given by a
 * type and a type value. getOtherRuleScopes lists the distinct type values of a scope type that
 * are already claimed by other rules of the same company that are not deleted and have no invalid
 * time. The #if block adds the exclusion only when a rule id is passed: with null, every such rule
 * counts; with 5, rule 5's own scopes are ignored, so a rule being edited does not collide with
 * itself.
 */
package com.ralvalor.eoa.card.dao;

import com.ralvalor.eoa.card.bean.PunchCardRuleScope;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 考勤规则范围表数据访问接口
 *
 */
@DB(name = "eoa", table = "t_punch_card_rule_scope")
@Results({
	// Class-level map shared by every method in this interface, since none declares its own.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_punch_card_rule_id", property = "punchCardRuleId"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "n_type", property = "type"),
	@Result(column = "n_type_value", property = "typeValue")
})
public interface IPunchCardRuleScopeDao {

	// Column order must line up with the placeholders in both INSERT statements.
	public static final String COLUMNS = "n_id, n_punch_card_rule_id, n_company_id, n_type, n_type_value";
	
	/**
	 *
	 * @param  punchCardRuleScope {@link com.ralvalor.eoa.card.bean.PunchCardRuleScope}
	 *
	 */
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :punchCardRuleId, :companyId, :type, :typeValue)")
	@ReturnGeneratedId
	long save(PunchCardRuleScope punchCardRuleScope);

	/**
	 *
	 * @param  punchCardRuleScopes {@link com.ralvalor.eoa.card.bean.PunchCardRuleScope}
	 *
	 */
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :punchCardRuleId, :companyId, :type, :typeValue)")
	void save(List<PunchCardRuleScope> punchCardRuleScopes);
	
	/**
	 *
	 * @param  punchCardRuleScope {@link com.ralvalor.eoa.card.bean.PunchCardRuleScope}
	 *
	 */
	@SQL("UPDATE #table SET " +
		 "n_id = :id, n_punch_card_rule_id = :punchCardRuleId, n_company_id = :companyId, n_type = :type, n_type_value = :typeValue " +
		 "WHERE n_id = :id")
	void update(PunchCardRuleScope punchCardRuleScope); 
	
	/**
	 *
	 * @param  id ID
	 *
	 */
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    PunchCardRuleScope get(Long id);

    // Returns all scope rows of all companies without any filter.
    @SQL("SELECT "+COLUMNS+" FROM #table")
    List<PunchCardRuleScope> list();

    /**
     *
     * @param  id ID
     *
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // Takes the company first and the rule second, matching :1 and :2 in the WHERE clause;
    // swapping the arguments silently returns no rows.
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_punch_card_rule_id = :2 AND n_company_id = :1")
	List<PunchCardRuleScope> queryByRuleId(Long companyId, Long ruleId);

    /**
     * 查询其他未删除且未失效规则已占用的适用范围
     */
    @SQL("SELECT distinct s.n_type_value FROM t_punch_card_rule_scope s,"
			+ "t_punch_card_rule r "
			+ "WHERE s.n_punch_card_rule_id = r.n_id "
			+ "AND s.n_company_id = :1 "
			+ "AND r.n_company_id = :1 "
			+ "AND r.n_delete_flag = 0 "
			+ "AND s.n_type = :3  "
			+ "#if(:2 != null) AND r.n_id <> :2 #end "
			+ "AND r.n_invalid_time IS NULL ")
	List<Long> getOtherRuleScopes(Long companyId, Long ruleId, Integer scopeType);
}
