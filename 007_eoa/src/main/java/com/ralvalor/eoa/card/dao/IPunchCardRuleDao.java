/*
 * Data access for attendance rules in t_punch_card_rule. It also holds the lookups that join the
 * rule with its scope rows (t_punch_card_rule_scope) and time rows (t_punch_card_rule_time) to
 * find which rule applies to an employee or department on a given apply time. A rule counts as in
 * force when n_effect_time <= now, n_delete_flag is 0, and n_invalid_time is either null or later
 * than now. getRuleByEmployeeId applies this test to scope rows of type 2 whose value equals the
 * employee id. Rules are retired either by stamping an invalid time through updateInvalidTime or
 * by setting the delete flag through delRules.
 */
package com.ralvalor.eoa.card.dao;

import com.ralvalor.eoa.card.bean.PunchCardRule;
import com.ralvalor.eoa.card.bean.PunchCardRuleInfo;
import com.ralvalor.eoa.card.bean.RulePersons;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * 考勤规则表数据访问接口
 *
 */
@DB(name = "eoa", table = "t_punch_card_rule")
@Results({
	// Default result map for queries without their own @Results; the join queries below declare
	// narrower maps because they return aliased or derived columns.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "c_rule_name", property = "ruleName"),
	@Result(column = "n_late_free_time", property = "lateFreeTime"),
	@Result(column = "n_leave_free_time", property = "leaveFreeTime"),
	@Result(column = "n_create_time", property = "createTime"),
	@Result(column = "n_update_time", property = "updateTime"),
	@Result(column = "n_status", property = "status"),
	@Result(column = "n_delete_flag", property = "deleteFlag"),
	@Result(column = "n_delete_time", property = "deleteTime"),
	@Result(column = "n_effect_time", property = "effectTime"),
	@Result(column = "n_invalid_time", property = "invalidTime")
})
public interface IPunchCardRuleDao {

	// Shared by the INSERT, UPDATE and plain SELECT statements; the placeholder order in the
	// INSERT must follow this column order.
	public static final String COLUMNS = "n_id, n_company_id, c_rule_name, n_late_free_time, n_leave_free_time, n_create_time, n_update_time, n_status, n_delete_flag, n_delete_time, n_effect_time, n_invalid_time";
	
	/**
	 *
	 * @param  punchCardRule {@link com.ralvalor.eoa.card.bean.PunchCardRule}
	 *
	 */
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :ruleName, :lateFreeTime, :leaveFreeTime, :createTime, :updateTime, :status, :deleteFlag, :deleteTime, :effectTime, :invalidTime)")
	@ReturnGeneratedId
	long save(PunchCardRule punchCardRule);

	/**
	 *
	 * @param  punchCardRules {@link com.ralvalor.eoa.card.bean.PunchCardRule}
	 *
	 */
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :ruleName, :lateFreeTime, :leaveFreeTime, :createTime, :updateTime, :status, :deleteFlag, :deleteTime, :effectTime, :invalidTime)")
	void save(List<PunchCardRule> punchCardRules);
	
	/**
	 *
	 * @param  punchCardRule {@link com.ralvalor.eoa.card.bean.PunchCardRule}
	 *
	 */
	@SQL("UPDATE #table SET " +
		 "n_id = :id, n_company_id = :companyId, c_rule_name = :ruleName, n_late_free_time = :lateFreeTime, n_leave_free_time = :leaveFreeTime, n_create_time = :createTime, n_update_time = :updateTime, n_status = :status, n_delete_flag = :deleteFlag, n_delete_time = :deleteTime, n_effect_time = :effectTime, n_invalid_time = :invalidTime " +
		 "WHERE n_id = :id")
	void update(PunchCardRule punchCardRule); 
	
	/**
	 *
	 * @param  id ID
	 *
	 */
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    PunchCardRule get(Long id);

    // Unfiltered read of all rules across every company, including deleted and expired ones.
    @SQL("SELECT "+COLUMNS+" FROM #table")
    List<PunchCardRule> list();

    /**
     *
     * @param  id ID
     *
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    /**
     * 根据员工ID获取适用的规则ID
     */
    @SQL(" SELECT "
			+ " t1.n_punch_card_rule_id "
			+ " FROM "
			+ " t_punch_card_rule_scope t1 "
			+ " LEFT JOIN t_punch_card_rule_time t2 ON t1.n_punch_card_rule_id = t2.n_punch_card_rule_id "
			+ " LEFT JOIN t_punch_card_rule t3 ON t1.n_punch_card_rule_id = t3.n_id "
			+ " WHERE "
			+ " t1.n_type_value = :1 "
			+ " AND t1.n_type = 2 "
			+ " AND t2.n_apply_time = :4 "
			+ " AND t3.n_effect_time <= :2 "
			+ " AND IF(t3.n_invalid_time IS NULL, 1=1 , t3.n_invalid_time > :2) "
			+ " AND t3.n_delete_flag = 0 "
			+ " AND t3.n_company_id = :3")
	Long getRuleByEmployeeId(Long employeeId, Long now, Long companyId, Long applyTime);

    /**
     * 根据部门ID获取对应部门的规则
     * @param deptId 部门id
     * @param now 当前时间
     * @param companyId 公司id
     * @param applyTime 当前打卡规则应用的时刻，即星期几
     * @return 考勤规则
     */
    @Results({
	// Method-level map for getRuleByDeptIds, replacing the class map: n_id is the scope's rule id
	// aliased in the SELECT, typeValue is the matching department id, and createTime comes from
	// the rule. The :1 list is expanded into the IN clause. The conditions on t2 and t3 in WHERE
	// drop rows with no matching time or rule, so the LEFT JOINs act as inner joins. Worked case
	// with now = 2000: a rule with effect time 1000 and null invalid time is kept, while one with
	// invalid time 1500 is dropped.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_type_value", property = "typeValue"),
	@Result(column = "n_create_time", property = "createTime")
	})
    @SQL(" SELECT "
		+ " t1.n_punch_card_rule_id AS n_id , " //n_id为当前的规则id
		+ " t1.n_type_value , t3.n_create_time "
		+ " FROM "
		+ " t_punch_card_rule_scope t1 "
		+ " LEFT JOIN t_punch_card_rule_time t2 ON t1.n_punch_card_rule_id = t2.n_punch_card_rule_id "
		+ " LEFT JOIN t_punch_card_rule t3 ON t1.n_punch_card_rule_id = t3.n_id "
		+ " WHERE "
		+ " t1.n_type_value in (:1) AND t2.n_apply_time = :4 "
		+ " AND t3.n_effect_time <= :2 "
		+ " AND IF(t3.n_invalid_time IS NULL, 1=1 , t3.n_invalid_time > :2) "
		+ " AND t3.n_delete_flag = 0 "
		+ " AND t1.n_type = 3 "
		+ " AND t3.n_company_id = :3")
	List<PunchCardRuleInfo> getRuleByDeptIds(List<Long> deptId, Long now, Long companyId, Long applyTime);

    /**
     * 根据部门id获取规则详情
     * @param deptId 部门id
     * @param now 当前时间
     * @param companyId 公司id
     * @param applyTime 当前时间是星期几
     * @return 规则详情
     */
    @Results({
	// Same in-force and type-3 filter as getRuleByDeptIds, but matches a single department id by
	// equality and is declared to return one Long instead of a list of beans.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_type_value", property = "typeValue"),
	@Result(column = "n_create_time", property = "createTime")
	})
    @SQL(" SELECT "
		+ " t1.n_punch_card_rule_id AS n_id, "
		+ " t1.n_type_value , t3.n_create_time "
		+ " FROM "
		+ " t_punch_card_rule_scope t1 "
		+ " LEFT JOIN t_punch_card_rule_time t2 ON t1.n_punch_card_rule_id = t2.n_punch_card_rule_id "
		+ " LEFT JOIN t_punch_card_rule t3 ON t1.n_punch_card_rule_id = t3.n_id "
		+ " WHERE "
		+ " t1.n_type_value = :1 AND t2.n_apply_time = :4 "
		+ " AND t3.n_effect_time <= :2 "
		+ " AND IF(t3.n_invalid_time IS NULL, 1=1 , t3.n_invalid_time > :2) "
		+ " AND t3.n_delete_flag = 0 "
		+ " AND t1.n_type = 3 "
		+ " AND t3.n_company_id = :3")
	Long getRuleByDeptId(Long deptId, Long now, Long companyId, Long applyTime);

    // Like getRuleByDeptIds over a list of department ids, but ordered by rule creation time
    // descending, so the first element is the most recently created matching rule.
    @Results({
	// Only id and createTime are mapped, because typeValue is not selected here and stays unset on
	// the returned beans.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_create_time", property = "createTime")
	})
	@SQL(" SELECT "
		+ " t1.n_punch_card_rule_id AS n_id , "
		+ " t3.n_create_time "
		+ " FROM "
		+ " t_punch_card_rule_scope t1 "
		+ " LEFT JOIN t_punch_card_rule_time t2 ON t1.n_punch_card_rule_id = t2.n_punch_card_rule_id "
		+ " LEFT JOIN t_punch_card_rule t3 ON t1.n_punch_card_rule_id = t3.n_id "
		+ " WHERE "
		+ " t1.n_type_value in (:1) AND t2.n_apply_time = :4 "
		+ " AND t3.n_effect_time <= :2 "
		+ " AND IF(t3.n_invalid_time IS NULL, 1=1 , t3.n_invalid_time > :2) "
		+ " AND t3.n_delete_flag = 0 "
		+ " AND t1.n_type = 3 "
		+ " AND t3.n_company_id = :3 "
		+ " ORDER BY t3.n_create_time Desc " )
	List<PunchCardRuleInfo> getRuleByDeptIdss( List<Long> deptIds, Long now, Long companyId,Long applyTime);
	
	// Partial update that touches only update time, invalid time and status, leaving every other
	// column as stored; once the invalid time it writes is at or before a later now, the in-force
	// filters above stop matching the rule.
	@SQL("UPDATE #table SET "
			+ "n_update_time = :updateTime,"
			+ "n_invalid_time = :invalidTime,"
			+ "n_status = :status "
			+ "WHERE n_id = :id")
	void updateInvalidTime(PunchCardRule rule);

    /**
     * 分页查询规则列表
     * @param companyId 公司id
     * @param now 当前时间
     * @param page 页码
     * @return 列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1 AND n_delete_flag = 0 AND n_status = 0 ORDER BY n_create_time DESC")
    List<PunchCardRule> queryRuleList(Long companyId, Long now, Page page);

    /**
     * 统计该企业下规则个数
     * @param companyId 企业id
     * @param now 当前时间
     * @return 规则个数
     */
    @SQL("SELECT COUNT(1) FROM t_punch_card_rule WHERE n_company_id = :1 AND n_delete_flag = 0  AND n_effect_time <= :2 AND IF(n_invalid_time IS NULL, 1=1 , n_invalid_time > :2)")
	int countByCompanyId(Long companyId, Long now);

    /**
     * 根据规则id查询规则信息
     * @param ruleId 规则id
     * @param companyId 企业id
     * @return 考勤规则实体
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 AND n_company_id = :2")
	PunchCardRule getById(Long ruleId, Long companyId);

    /**
     * 逻辑删除规则
     */
    @SQL("UPDATE #table SET n_delete_flag = 1, n_delete_time = :2 WHERE n_id = :1")
    void delRules(Long ruleId, Long now);

    /**
     * 获取所有规则人员的id
     * @return list
     */
    @Results({
		// Gathers employee/company pairs covered by any scope row. Type-2 scope values are taken
		// directly as employee ids. Type-3 values are treated as department ids, and employees are
		// pulled from t_dept_employee for the department itself and for any t_dept row where
		// f_find_dept, given c_code with '#' replaced by ',', returns a positive value. UNION
		// removes duplicate pairs, and DISTINCT applies to the whole employeeId/companyId pair
		// rather than to the employee alone.
		@Result(column = "employeeId", property = "employeeId"),
		@Result(column = "companyId", property = "companyId")
	})
	@SQL("SELECT DISTINCT(n_employee_id) employeeId,n_company_id companyId "
		+ "FROM "
	 		+ "( "
			 	+ "SELECT n_type_value n_employee_id,n_company_id FROM t_punch_card_rule_scope WHERE n_type = 2 "
		 		+ "UNION "
		 		+ "SELECT "
		 	 		+ "e.n_employee_id ,d.n_company_id "
		 	 	+ "FROM "
		 	 		+ "t_dept_employee e,"
		 	 		+ "( "
			 	 		+ "SELECT DISTINCT(t.n_id),t.n_company_id FROM t_dept t,t_punch_card_rule_scope s "
			 	 		+ " WHERE s.n_type = 3 AND (t.n_id = s.n_type_value OR f_find_dept( REPLACE(c_code,'#',','),s.n_type_value) > 0) "
		 	 		+ ") d "
		 	 	+ "WHERE "
		 	 		+ "d.n_id = e.n_department_id "
	 		+ ") a ORDER BY n_company_id")
	List<RulePersons> getAllRulePersons();

    /**
     * 判断是每天最后一条打卡数据
     * @param today 今天日期
     * @return list
     */
    @Results({
		// For each employee, finds the latest punch time separately for punch types 0 and 1. The
		// millisecond timestamp is divided by 1000 into seconds and formatted by the database as
		// '%Y%m%d', so today must be an eight-digit year-month-day string in that form. A pair is
		// returned only when its latest punch falls on that day. For example, a maximum of
		// 1,700,000,000,000 ms becomes 1,700,000,000 s before formatting. Results are ordered by
		// company.
		@Result(column = "employeeId", property = "employeeId"),
		@Result(column = "punchCardType", property = "punchCardType"),
		@Result(column = "companyId", property = "companyId")
	})
	@SQL("SELECT employeeId,punchCardType,companyId FROM( "
			+ "SELECT "
				+ "t.n_employee_id employeeId,t.n_punch_card_type punchCardType, "
				+ "FROM_UNIXTIME(MAX(t.n_punch_card_time)/1000, '%Y%m%d') punchCardTime,t.n_company_id companyId "
				+ "FROM "
				+ "t_punch_card_record t WHERE t.n_punch_card_type = 0 "
				+ "GROUP BY t.n_employee_id,t.n_punch_card_type "
			+ "UNION "
			+ "SELECT r.n_employee_id employeeId,r.n_punch_card_type punchCardType, FROM_UNIXTIME(MAX(r.n_punch_card_time)/1000, '%Y%m%d') punchCardTime,r.n_company_id companyId FROM t_punch_card_record r WHERE r.n_punch_card_type = 1 "
			+ "GROUP BY r.n_employee_id,r.n_punch_card_type "
		+ ") a WHERE a.punchCardTime = :1 ORDER BY a.companyId")
	List<RulePersons> getPunchCardRecordByDate(String today);
}
