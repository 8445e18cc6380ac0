/*
 * Reads and writes feedback rows in t_feedback, mapping each column to a Feedback property through
 * @Results. Inserts and updates bind every column in COLUMNS order. The query method serves pages
 * of feedback newest first, using the last seen id as a cursor instead of an offset.
 */
package com.ralvalor.eoa.feedback.dao;

import com.ralvalor.eoa.feedback.bean.Feedback;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_feedback")
@Results(value = { @Result(column = "n_id", property = "id"),
		@Result(column = "n_account_id", property = "accountId"),
		@Result(column = "c_name", property = "name"),
		@Result(column = "c_mobile_number", property = "mobileNumber"),
		@Result(column = "c_dept_id", property = "deptId"),
		@Result(column = "n_company_id", property = "companyId"),
		@Result(column = "c_company_name", property = "companyName"),
		@Result(column = "c_content", property = "content"),
		@Result(column = "n_type_id", property = "typeId"),
		@Result(column = "n_client_type", property = "clientType"),
		@Result(column = "n_flag", property = "flag"),
		@Result(column = "n_time", property = "time") })
public interface IFeedbackDao {

	// Column order used by both inserts and all selects; adding a column means changing this,
	// @Results and each VALUES list together.
	public static final String COLUMNS = "n_id, n_account_id, "
			+ "c_name, c_mobile_number, c_dept_id, n_company_id, "
			+ "c_company_name, c_content, n_type_id, n_client_type, "
			+ "n_flag, n_time";

	// Returns the generated key, which the feedback service then stamps on each attached file.
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(" + COLUMNS
			+ ") VALUES (" + ":id, :accountId, " + ":name, :mobileNumber, "
			+ ":deptId, :companyId, " + ":companyName, :content, "
			+ ":typeId, :clientType, " + ":flag, :time)")
	long save(Feedback feedback);

	@SQL("INSERT INTO #table(" + COLUMNS
			+ ") VALUES (" + ":id, :accountId, " + ":name, :mobileNumber, "
			+ ":deptId, :companyId, " + ":companyName, :content, "
			+ ":typeId, :clientType, " + ":flag, :time)")
	void save(List<Feedback> feedbacks);

	// Overwrites every column of the row whose n_id matches the bean's id, so fields left unset on
	// the bean are written too.
	@SQL("UPDATE #table SET n_id = :id, "
			+ "n_account_id = :accountId, c_name = :name, "
			+ "c_mobile_number = :mobileNumber, c_dept_id = :deptId, "
			+ "n_company_id = :companyId, "
			+ "c_company_name = :companyName, c_content = :content, "
			+ "n_type_id = :typeId, n_client_type = :clientType, "
			+ "n_flag = :flag, n_time = :time" + " WHERE n_id = :id")
	void update(Feedback feedback);

	@SQL("SELECT " + COLUMNS
			+ " FROM #table WHERE n_id = :1 ")
	Feedback get(Long id);

	@SQL("SELECT " + COLUMNS
			+ " FROM #table")
	List<Feedback> list();

	@SQL("DELETE FROM #table WHERE n_id = :1")
	void del(Long id);

	// When the first argument is 0 the #if block is dropped and the newest rows come back;
	// otherwise only ids below it are kept. With 0 and a size of 11 this returns the 11 highest
	// ids. Passing 57 returns up to 11 rows with ids from 56 downward.
	@SQL("SELECT "+ COLUMNS
			+ " FROM #table WHERE 1=1 #if (:1!=0) AND n_id < :1 #end ORDER BY n_id desc LIMIT 0,:2")
	List<Feedback> query(long sequnce, int pageSize);
}
