/*
 * Implements the feedback file service as a thin pass-through to the injected Mango DAO, with no
 * validation, caching or transaction of its own.
 */
package com.ralvalor.eoa.feedback.service.impl;

import com.ralvalor.eoa.feedback.bean.FeedbackFile;
import com.ralvalor.eoa.feedback.dao.IFeedbackFileDao;
import com.ralvalor.eoa.feedback.service.IFeedbackFileService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FeedbackFileServiceImpl implements IFeedbackFileService {

	@Autowired
	private IFeedbackFileDao dao;

	@Override
	public long save(FeedbackFile feedbackFile) {
		return dao.save(feedbackFile);
	}

	@Override
	public void save(List<FeedbackFile> feedbackFiles) {
		dao.save(feedbackFiles);
	}

	@Override
	public void update(FeedbackFile feedbackFile) {
		dao.update(feedbackFile);
	}

	@Override
	public FeedbackFile get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<FeedbackFile> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);		
	}

	@Override
	public List<FeedbackFile> queryByFeedbackId(Long feedbackId) {
		// The boxed id is unboxed for the DAO's long parameter, so a null id throws
		// NullPointerException before any query runs.
		return dao.queryByFeedbackId(feedbackId);
	}
}
