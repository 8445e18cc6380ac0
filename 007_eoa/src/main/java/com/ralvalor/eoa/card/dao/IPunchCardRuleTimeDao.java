/*
 * Data access for t_punch_card_rule_time, where each row is a work period of a rule with begin and
 * end work times, an apply time and a sort slot. getPunchCardRuleTimeByRuleId returns the single
 * time row of a rule for one apply time. getAvailableRuleInfos joins rules to their time rows for
 * a company. queryByRuleId folds a rule's rows into one summary row per sort slot.
 */
package com.ralvalor.eoa.card.dao;

import com.ralvalor.eoa.card.bean.PunchCardRuleTime;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 考勤规则时间段表数据访问接口
 *
 */
@DB(name = "eoa", table = "t_punch_card_rule_time")
@Results({
	// Default map for the plain CRUD queries; the two join or aggregate queries declare their own.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_punch_card_rule_id", property = "punchCardRuleId"),
	@Result(column = "n_begin_work_time", property = "beginWorkTime"),
	@Result(column = "n_end_work_time", property = "endWorkTime"),
	@Result(column = "n_apply_time", property = "applyTime"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "n_sort", property = "sort")
})
public interface IPunchCardRuleTimeDao {

	// The INSERT placeholders bind to these columns in this exact order.
	public static final String COLUMNS = "n_id, n_punch_card_rule_id, n_begin_work_time, n_end_work_time, n_apply_time, n_company_id, n_sort";
	
	/**
	 *
	 * @param  punchCardRuleTime {@link com.ralvalor.eoa.card.bean.PunchCardRuleTime}
	 *
	 */
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :punchCardRuleId, :beginWorkTime, :endWorkTime, :applyTime, :companyId, :sort)")
	@ReturnGeneratedId
	long save(PunchCardRuleTime punchCardRuleTime);

	/**
	 *
	 * @param  punchCardRuleTimes {@link com.ralvalor.eoa.card.bean.PunchCardRuleTime}
	 *
	 */
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :punchCardRuleId, :beginWorkTime, :endWorkTime, :applyTime, :companyId, :sort)")
	void save(List<PunchCardRuleTime> punchCardRuleTimes);
	
	/**
	 *
	 * @param  punchCardRuleTime {@link com.ralvalor.eoa.card.bean.PunchCardRuleTime}
	 *
	 */
	@SQL("UPDATE #table SET " +
		 "n_id = :id, n_punch_card_rule_id = :punchCardRuleId, n_begin_work_time = :beginWorkTime, n_end_work_time = :endWorkTime, n_apply_time = :applyTime, n_company_id = :companyId, n_sort = :sort " +
		 "WHERE n_id = :id")
	void update(PunchCardRuleTime punchCardRuleTime); 
	
	/**
	 *
	 * @param  id ID
	 *
	 */
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    PunchCardRuleTime get(Long id);

    // Unfiltered read of every time row in the table.
    @SQL("SELECT "+COLUMNS+" FROM #table")
    List<PunchCardRuleTime> list();

    /**
     *
     * @param  id ID
     *
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    /**
     * 根据考勤规则ID和考勤时间获取当前适用规则的时间段
     * @param punchCardRuleId 考勤规则ID
     * @param applyTime 时间段应用时间
     * @return 时间段
     */
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_punch_card_rule_id = :1 AND n_apply_time = :2 ")
    PunchCardRuleTime getPunchCardRuleTimeByRuleId(Long punchCardRuleId, int applyTime);

    /**
     * 根据企业id获取该企业下规则的时间段
     * @param companyId 企业id
     * @param now 当前时间
     * @return 时间段列表
     */
    @Results({
	// Adds ruleId taken from r.n_id, because the join starts from the rule. A rule with no time
	// rows still yields a row whose ruleId is set while its time fields are null. The filter
	// n_invalid_time > :2 also excludes rules whose invalid time is null, since a comparison with
	// null is never true.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_punch_card_rule_id", property = "punchCardRuleId"),
	@Result(column = "n_begin_work_time", property = "beginWorkTime"),
	@Result(column = "n_end_work_time", property = "endWorkTime"),
	@Result(column = "n_apply_time", property = "applyTime"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "ruleId", property = "ruleId")
    })
    @SQL("SELECT t.n_id, t.n_punch_card_rule_id, t.n_begin_work_time, t.n_end_work_time, t.n_apply_time, t.n_company_id, r.n_id ruleId " +
	    "FROM t_punch_card_rule r " +
	    "LEFT JOIN t_punch_card_rule_time t " +
	    "ON r.n_id = t.n_punch_card_rule_id " +
	    "WHERE r.n_company_id = :1 " +
	    "AND r.n_delete_flag = 1 " +
	    "AND r.n_invalid_time > :2")
	List<PunchCardRuleTime> getAvailableRuleInfos(Long companyId,Long now);

    /**
     * 根据规则id查询时间段信息
     * @param companyId 企业id
     * @param ruleId 规则id
     * @return 单个规则下的多个时间段
     */
    @Results({
		// Groups one rule's time rows by n_sort, so each slot yields one row with the smallest and
		// largest n_apply_time as beginRuleTimeStr and endRuleTimeStr; a slot stored for apply
		// times 1 to 5 gives 1 and 5. The other selected columns are not aggregated, so the result
		// assumes every row in a slot shares the same work times. applyTime itself is left
		// unmapped.
		@Result(column = "n_id", property = "id"),
		@Result(column = "n_punch_card_rule_id", property = "punchCardRuleId"),
		@Result(column = "n_begin_work_time", property = "beginWorkTime"),
		@Result(column = "n_end_work_time", property = "endWorkTime"),
		@Result(column = "n_company_id", property = "companyId"),
		@Result(column = "n_sort", property = "sort"),
		@Result(column = "beginRuleTimeStr", property = "beginRuleTimeStr"),
		@Result(column = "endRuleTimeStr", property = "endRuleTimeStr")
    })
	@SQL("SELECT n_id, n_punch_card_rule_id, n_begin_work_time, n_end_work_time, n_company_id, n_sort,MIN(n_apply_time) beginRuleTimeStr,MAX(n_apply_time) endRuleTimeStr FROM t_punch_card_rule_time WHERE n_company_id = :1 AND n_punch_card_rule_id = :2 GROUP BY n_sort ORDER BY n_sort")
    List<PunchCardRuleTime> queryByRuleId(Long companyId, Long ruleId);
}
