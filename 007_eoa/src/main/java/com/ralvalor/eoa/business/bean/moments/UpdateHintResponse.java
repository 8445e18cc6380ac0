/*
 * Reports update hints: a count of new comments or likes, the latest actor's icon, whether the
 * topic list changed, and the newest poster's icon.
 */
package com.ralvalor.eoa.business.bean.moments;

/**
 * Unlike the other response beans, it does not implement Serializable.
 */
public class UpdateHintResponse {

	/**
	 * Boxed, so it reads null rather than 0 until set, while topicListUpdate defaults to false.
	 */
	private Integer newCommentNumber;//最新评论或赞数量
	
	private String lastCommentIcon; //最新的评论或赞人的头像

	private boolean topicListUpdate; //有新的动态 true，没有有新的动态false
	
	private String lastTopicListIcon; //最新动态发表者的头像
	
	
	public Integer getNewCommentNumber() {
		return newCommentNumber;
	}

	public void setNewCommentNumber(Integer newCommentNumber) {
		this.newCommentNumber = newCommentNumber;
	}

	public String getLastCommentIcon() {
		return lastCommentIcon;
	}

	public void setLastCommentIcon(String lastCommentIcon) {
		this.lastCommentIcon = lastCommentIcon;
	}
	
	public boolean isTopicListUpdate() {
		return topicListUpdate;
	}

	public void setTopicListUpdate(boolean topicListUpdate) {
		this.topicListUpdate = topicListUpdate;
	}

	public String getLastTopicListIcon() {
		return lastTopicListIcon;
	}

	public void setLastTopicListIcon(String lastTopicListIcon) {
		this.lastTopicListIcon = lastTopicListIcon;
	}

}
