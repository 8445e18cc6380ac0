/*
 * Declares feedback file operations for other layers; the implementation forwards each to the file
 * DAO method of the same name.
 */
package com.ralvalor.eoa.feedback.service;

import com.ralvalor.eoa.feedback.bean.FeedbackFile;

import java.util.List;

public interface IFeedbackFileService {
	long save(FeedbackFile feedbackFile);

	void save(List<FeedbackFile> feedbackFiles);

	void update(FeedbackFile feedbackFile);
	
	FeedbackFile get(Long id);
	
	List<FeedbackFile> list();
	
	void del(Long id);

	List<FeedbackFile> queryByFeedbackId(Long id);
}
