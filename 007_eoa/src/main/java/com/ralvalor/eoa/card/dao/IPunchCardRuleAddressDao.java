package com.ralvalor.eoa.card.dao;

import com.ralvalor.eoa.card.bean.PunchCardRuleAddress;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 考勤规则适用地点表数据访问接口
 *
 */
@DB(name = "eoa", table = "t_punch_card_rule_address")
@Results({
	// Class-level column-to-property map used by every query here; a column renamed in the table
	// must be renamed both here and in COLUMNS, or the property is left unset on read.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_punch_card_rule_id", property = "punchCardRuleId"),
	@Result(column = "c_punch_card_address", property = "punchCardAddress"),
	@Result(column = "n_distance_range", property = "distanceRange"),
	@Result(column = "c_longitude", property = "longitude"),
	@Result(column = "c_latitude", property = "latitude"),
	@Result(column = "n_type", property = "type"),
	@Result(column = "n_company_id", property = "companyId")
})
public interface IPunchCardRuleAddressDao {

	// Column order here must match the order of the named placeholders in both INSERT statements,
	// since the values bind by position against this list.
	public static final String COLUMNS = "n_id, n_punch_card_rule_id, c_punch_card_address, n_distance_range, c_longitude, c_latitude, n_type, n_company_id";
	
	/**
	 *
	 * @param  punchCardRuleAddress {@link com.ralvalor.eoa.card.bean.PunchCardRuleAddress}
	 *
	 */
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :punchCardRuleId, :punchCardAddress, :distanceRange, :longitude, :latitude, :type, :companyId)")
	@ReturnGeneratedId
	long save(PunchCardRuleAddress punchCardRuleAddress);

	/**
	 *
	 * @param  punchCardRuleAddresss {@link com.ralvalor.eoa.card.bean.PunchCardRuleAddress}
	 *
	 */
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :punchCardRuleId, :punchCardAddress, :distanceRange, :longitude, :latitude, :type, :companyId)")
	void save(List<PunchCardRuleAddress> punchCardRuleAddresss);
	
	/**
	 *
	 * @param  punchCardRuleAddress {@link com.ralvalor.eoa.card.bean.PunchCardRuleAddress}
	 *
	 */
	@SQL("UPDATE #table SET " +
		 "n_id = :id, n_punch_card_rule_id = :punchCardRuleId, c_punch_card_address = :punchCardAddress, n_distance_range = :distanceRange, c_longitude = :longitude, c_latitude = :latitude, n_type = :type, n_company_id = :companyId " +
		 "WHERE n_id = :id")
	void update(PunchCardRuleAddress punchCardRuleAddress); 
	
	/**
	 *
	 * @param  id ID
	 *
	 */
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    PunchCardRuleAddress get(Long id);

    // Returns every address row in the table with no company or rule filter, so its size grows
    // with all companies' data.
    @SQL("SELECT "+COLUMNS+" FROM #table")
    List<PunchCardRuleAddress> list();

    /**
     *
     * @param  id ID
     *
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    /**
     * 根据考勤规则ID获取考勤地点规则
     * @param punchCardRuleId 考勤规则ID
     * @return 考勤地点列表
     */
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_punch_card_rule_id = :1 ")
    List<PunchCardRuleAddress> getAddressListByRuleId(Long punchCardRuleId);

    /**
     * 通过考勤规则ID查询信息
     * @param companyId 企业ID
     * @param ruleId 考勤规则ID
     * @return 考勤地址列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1 AND n_punch_card_rule_id = :2 ORDER BY n_id ASC")
    List<PunchCardRuleAddress> queryByRuleId(Long companyId, Long ruleId);

}
