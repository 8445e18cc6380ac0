/*
 * Offers feedback persistence plus two higher-level calls: a cursor-paged list with trimmed
 * content, and a save that stores a feedback together with its files.
 */
package com.ralvalor.eoa.feedback.service;

import com.ralvalor.eoa.feedback.bean.Feedback;

import java.util.List;
import java.util.Map;

public interface IFeedbackService {

	long save(Feedback feedback);

	void save(List<Feedback> feedbacks);

	void update(Feedback feedback);
	
	Feedback get(Long id);
	
	List<Feedback> list();
	
	void del(Long id);
	
	Map<Object,Object> feedbackList(long sequnce, int pageSize,int length);

	void saveFeedBack(Feedback feedback);
}
