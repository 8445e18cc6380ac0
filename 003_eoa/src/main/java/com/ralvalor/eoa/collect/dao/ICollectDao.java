/*
 * Maps t_collect rows in the eoa database to Collect beans for the collect service. Before each
 * insert, the service deletes any live row with the same company, employee, contentMD5 and from.
 * It then inserts with save, which returns the generated key, so saving the same item again
 * replaces it. list and pcList page over live rows (n_status 0), newest first. A seq of 0 reads
 * from the top, any other seq reads only ids below it, and LIMIT 0, pageSize caps the page.
 */
package com.ralvalor.eoa.collect.dao;

import com.ralvalor.eoa.collect.bean.Collect;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Mango replaces #table in each statement with t_collect, and :n binds the n-th method argument.
 * Each #if block adds its condition only when its test holds. In list, a null type drops the flag
 * filter, while type 3 keeps flags 1 to 3 because of the <= comparison.
 */
@DB(name = "eoa", table = "t_collect")
@Results({
		// Properties are matched to columns by column name, so the order here need not follow
		// COLUMNS.
		@Result(column = "n_id", property = "id"),
		@Result(column = "n_employee_id", property = "employeeId"),
		@Result(column = "n_company_id", property = "companyId"),
		@Result(column = "n_flag", property = "flag"),
		@Result(column = "c_content", property = "content"),
		@Result(column = "c_content_md5", property = "contentMD5"),
		@Result(column = "c_from", property = "from"),
		@Result(column = "n_create_time", property = "createTime"),
		@Result(column = "n_status", property = "status"),
		@Result(column = "n_collected_employee_id", property = "collectedEmployeeId"),
		@Result(column = "n_space_size", property = "spaceSize"),
})
public interface ICollectDao {
	// Select list shared by list and pcList, so both return the same fields.
	public static final String COLUMNS = "n_id, n_employee_id, n_company_id, n_flag, c_content, c_content_md5, "
			+ "c_from, n_create_time, n_status,n_collected_employee_id,n_space_size";

	/**
	 * 作用：存储收集
	 * @param collect
	 * @return
	 */
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(n_id, n_employee_id, n_company_id, n_flag, " +
			"c_content, c_content_md5, c_from, n_create_time, n_status,n_collected_employee_id,n_space_size) " +
			"VALUES (:id, :employeeId, :companyId, :flag, :content, :contentMD5, :from, :createTime, :status, " +
			":collectedEmployeeId,:spaceSize)")
	public long save(Collect collect);

	/**
	 * 作用：收集列表
	 * @param seq
	 * @param pageSize
	 * @param companyId
	 * @param employeeId
	 * @param type
	 * @return
	 */
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :3 AND n_employee_id = :4 AND n_status = 0 #if(:1 != 0) " +
			"AND n_id < :1 #end  #if(:5!=null) AND n_flag <= :5 #end ORDER BY n_id DESC LIMIT 0, :2")
	public List<Collect> list(Long seq, Integer pageSize, Long companyId, Long employeeId, Integer type);

	/**
	 * 作用：删除
	 * @param id
	 * @param employeeId
	 */
	@SQL("DELETE FROM #table WHERE n_id = :1 AND n_employee_id = :2")
	public void del(Long id, Long employeeId);

	/**
	 * 作用：删除（重载）
	 * @param collect
	 */
	@SQL("DELETE FROM #table WHERE n_status = 0 AND n_company_id = :1.companyId AND n_employee_id = :1.employeeId AND c_content_md5 = :1.contentMD5 AND c_from = :1.from")
	public void del(Collect collect);

	/**
	 * 作用：PC端收集列表
	 * @param seq
	 * @param pageSize
	 * @param companyId
	 * @param employeeId
	 * @param content
	 * @param flag
	 * @return
	 */
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :3 AND "
			+ "n_employee_id = :4 AND n_status = 0 #if(:1 != 0) AND n_id < :1 #end #if(:5!=null) AND c_content like '%' :5 '%'  #end " +
			"#if(:6!=null) AND n_flag = :6 #end ORDER BY n_id DESC LIMIT 0, :2")
	public List<Collect> pcList(Long seq, Integer pageSize, Long companyId, Long employeeId,
								String content, Integer flag);

	// Sums every row of the employee, whatever its status or company. When the employee has no
	// rows, SQL yields NULL rather than 0.
	@SQL("SELECT SUM(n_space_size) FROM #table WHERE n_employee_id = :1 ")
	public Long getToatalSpaceSize(Long employeeId);

}
