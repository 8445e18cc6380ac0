/*
 * Stores and lists user feedback. feedbackList pages through the feedback DAO by id cursor and
 * shortens content for display. saveFeedBack writes a feedback row and then its files in one Mango
 * transaction, linking each file to the new feedback's generated id and rewriting its path into a
 * query-string form.
 */
package com.ralvalor.eoa.feedback.service.impl;

import com.ralvalor.eoa.feedback.bean.Feedback;
import com.ralvalor.eoa.feedback.bean.FeedbackFile;
import com.ralvalor.eoa.feedback.dao.IFeedbackDao;
import com.ralvalor.eoa.feedback.dao.IFeedbackFileDao;
import com.ralvalor.eoa.feedback.service.IFeedbackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FeedbackServiceImpl implements IFeedbackService {

	@Autowired
	private IFeedbackDao dao;

	@Autowired
	private IFeedbackFileDao fileDao;

	/**
	 * Template for stored file paths; the PLACEHOLDER marker is replaced with the uploaded path.
	 */
	private static final String BASE_FILE_URL = "?fileid=*-*&perm=1";

	private static final String PLACEHOLDER = "*-*";

	@Override
	public long save(Feedback feedback) {
		return dao.save(feedback);
	}

	@Override
	public void save(List<Feedback> feedbacks) {
		dao.save(feedbacks);
	}

	@Override
	public void update(Feedback feedback) {
		dao.update(feedback);
	}

	@Override
	public Feedback get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<Feedback> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

	@Override
	public Map<Object, Object> feedbackList(long sequnce, final int pageSize, int length) {
		Map<Object, Object> data = new HashMap<Object, Object>();
		//pageSize 多查一条，判断hasMore用。
		List<Feedback> dataList = dao.query(sequnce, pageSize + 1);
		List<Feedback> list = dataList;
		// 查询结果不足翻页数量
		if (dataList.size() <= pageSize) {
			data.put("hasMore", false);
		}
		// 查询结果大于翻页数量
		if (dataList.size() > pageSize) {
			data.put("hasMore", true);
			// subList is a view of dataList that drops the extra row, leaving exactly pageSize
			// entries: 11 fetched for a page of 10, 10 returned.
			list = dataList.subList(0, pageSize);
		}
		for (Feedback fb : list) {
			//context截取
			if (length > 0 && fb.getContent().length() > length) {
				fb.setContent(fb.getContent().substring(0, length));
			}
		}
		data.put("feedbackList", list);
		return data;
	}

	@Override
	public void saveFeedBack(final Feedback feedback) {
		// Runs on the eoa data source so the feedback row and its file rows commit or roll back
		// together.
		TransactionTemplate.execute("eoa", new TransactionAction() {

			@Override
			public void doInTransaction(TransactionStatus status) {
				long id = dao.save(feedback);
				List<FeedbackFile> feedbackFiles = new ArrayList<>();
				if (feedback.getFiles() != null && feedback.getFiles().size() > 0) {
					for (FeedbackFile ff : feedback.getFiles()) {
						ff.setFeedbackId(id);
						// For example, a path abc becomes ?fileid=abc&perm=1.
						ff.setFilePath(BASE_FILE_URL.replace(PLACEHOLDER, ff.getFilePath()));
						feedbackFiles.add(ff);
					}
				}
				fileDao.save(feedbackFiles);
			}
		});
	}
}
