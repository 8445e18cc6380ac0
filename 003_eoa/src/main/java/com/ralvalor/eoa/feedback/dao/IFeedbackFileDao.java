/*
 * Persists the files attached to a feedback entry in t_feedback_file, binding columns to
 * FeedbackFile properties through @Results, including the column and property spelled hight. Each
 * row points back to its feedback through n_feedback_id, which queryByFeedbackId uses to load all
 * files of one entry.
 */
package com.ralvalor.eoa.feedback.dao;

import com.ralvalor.eoa.feedback.bean.FeedbackFile;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(table = "t_feedback_file", name = "eoa")
@Results(value = { @Result(column = "n_id", property = "id"),
		@Result(column = "n_feedback_id", property = "feedbackId"),
		@Result(column = "c_file_path", property = "filePath"),
		@Result(column = "n_type", property = "type"),
		@Result(column = "c_width", property = "width"),
		@Result(column = "c_hight", property = "hight"),
		@Result(column = "c_size", property = "size"),
		@Result(column = "n_time", property = "time") })
public interface IFeedbackFileDao {

	// Column order shared by the inserts and selects; it must stay aligned with the VALUES
	// parameters.
	public static final String COLUMNS = "n_id, n_feedback_id, "
			+ "c_file_path, n_type, c_width, c_hight, c_size, n_time";

	@ReturnGeneratedId
	@SQL("INSERT INTO #table(" + COLUMNS
			+ ") VALUES (" + ":id, :feedbackId, " + ":filePath, :type, "
			+ ":width, :hight, " + ":size, :time)")
	long save(FeedbackFile feedbackFile);

	// The feedback service calls this with every file of a new entry at once; Mango runs a list
	// parameter as a batch insert.
	@SQL("INSERT INTO #table(" + COLUMNS
			+ ") VALUES (" + ":id, :feedbackId, " + ":filePath, :type, "
			+ ":width, :hight, " + ":size, :time)")
	void save(List<FeedbackFile> feedbackFiles);

	@SQL("UPDATE #table SET n_id = :id, "
			+ "n_feedback_id = :feedbackId, c_file_path = :filePath, "
			+ "n_type = :type, c_width = :width, c_hight = :hight, "
			+ "c_size= :size, n_time = :time" + " WHERE n_id = :id")
	void update(FeedbackFile feedbackFile);

	@SQL("SELECT " + COLUMNS
			+ " FROM #table WHERE n_id = :1 ")
	FeedbackFile get(Long id);

	@SQL("SELECT " + COLUMNS
			+ " FROM #table")
	List<FeedbackFile> list();

	@SQL("DELETE FROM #table WHERE n_id = :1")
	void del(Long id);

	// Returns all file rows of one feedback in no fixed order, since there is no ORDER BY.
	@SQL("SELECT "+COLUMNS+" FROM #table WHERE n_feedback_id =:1")
	List<FeedbackFile> queryByFeedbackId(long feedbackId);
}
