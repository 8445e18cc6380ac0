/*
 * Serializable result of a comment-list query: the topic itself, whether it was deleted, one page
 * of comments, the cursor for the next call and a more-pages flag.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;
import java.util.List;

// 评论列表相应参数
public class CommentListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private MomentsTopicInfo topicInfo;// 动态信息
	/**
	 * Defaults to false, so a response built without setting it reports the topic as present.
	 */
	private boolean topicDeleted = false;// 动态是否删除标志false未删除 ture已删除
	/**
	 * Stays null until set; nothing here substitutes an empty list.
	 */
	private List<CommentBean> items;// 评论集合
	private long sequence;// 游标seq
	/**
	 * Also defaults to false, meaning no further page unless the producer sets it.
	 */
	private boolean hasMore = false;// 是否仍有更多评论

	@Override
	public String toString() {
		return "CommentListResponse [topicInfo=" + topicInfo
				+ ", topicDeleted=" + topicDeleted + ", items=" + items
				+ ", sequence=" + sequence + ", hasMore=" + hasMore + "]";
	}

	public MomentsTopicInfo getTopicInfo() {
		return topicInfo;
	}

	public void setTopicInfo(MomentsTopicInfo topicInfo) {
		this.topicInfo = topicInfo;
	}

	public boolean isTopicDeleted() {
		return topicDeleted;
	}

	public void setTopicDeleted(boolean topicDeleted) {
		this.topicDeleted = topicDeleted;
	}

	public List<CommentBean> getItems() {
		return items;
	}

	public void setItems(List<CommentBean> items) {
		this.items = items;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

}
