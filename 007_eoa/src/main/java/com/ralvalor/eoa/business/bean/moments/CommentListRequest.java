/*
 * Carries the paging parameters for fetching a topic's comment list. check() must run before use,
 * because it validates the topic id and derives pageSizePlus, which stays 0 until then.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;

//评论列表请求参数
public class CommentListRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private long topicId;// 动态id
	private long userId;// 用户id
	private boolean needTopic;// 是否需要获取该动态信息
	private long commentId;// 评论id
	private int pageSize = 20;// 分页大小
	private long sequence;// 游标
	private int pageSizePlus;// 辅助游标pageSize + 1

	// 对请求参数进行有效性校验
	public void check() {
		// Zero is the primitive default, so a request that never set topicId is rejected here.
		if (topicId == 0) {
			throw new IllegalArgumentException("请求{topicId}参数非法");
		}
		// Only exactly zero is replaced by the default of 20; any other value passes through
		// unchanged.
		if (pageSize == 0) {
			pageSize = 20;
		}
		// Derived after the default is applied, so pageSize 0 yields 21 and pageSize 50 yields 51.
		pageSizePlus = pageSize + 1;
	}

	@Override
	public String toString() {
		// Leaves out userId and pageSizePlus.
		return "CommentListRequest [topicId=" + topicId + ", needTopic="
				+ needTopic + ", commentId=" + commentId + ", pageSize="
				+ pageSize + ", sequence=" + sequence + "]";
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean getNeedTopic() {
		return needTopic;
	}

	public void setNeedTopic(boolean needTopic) {
		this.needTopic = needTopic;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public int getPageSizePlus() {
		return pageSizePlus;
	}

	public void setPageSizePlus(int pageSizePlus) {
		this.pageSizePlus = pageSizePlus;
	}

}
