/*
 * Extends MomentsTopic with display data for one topic: author identity and avatar, comment and
 * like totals, whether the viewer liked it, reminder and like member lists, and photos. It
 * overrides the parent's photo size accessors so that they use fields declared here.
 */
package com.ralvalor.eoa.business.bean.moments;

import com.ralvalor.eoa.business.bean.MomentsTopic;

import java.io.Serializable;
import java.util.List;

public class MomentsTopicInfo extends MomentsTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * userId is a String here, unlike the numeric ids in the request beans.
	 */
	private String userId;
	private String userName;
	private Long topicId;// 工作圈Id
	private int commentCount;// 总评论数
	/**
	 * Defaults to false; commentCount and praiseCount default to 0 until set.
	 */
	private boolean praised = false;// 是否已点赞标志
	private int praiseCount;// 总点赞数
	private List<ReminderListBean> reminderList;// 提醒成员集合
	/**
	 * Like entries reuse the comment bean type rather than a type of their own.
	 */
	private List<CommentBean> praiseList;// 点赞成员集合
	private AvatarBean userAvatar;
	/**
	 * Null until set; the setter stores the caller's list as it is.
	 */
	private List<AvatarBean> photo;// 多图备份字段
	private String photoOriginalHeight;

	private String photoOriginalWidth;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Overrides dispatch dynamically, so even callers holding a MomentsTopic reference get and set
	 * this class's own fields.
	 */
	@Override
	public String getPhotoOriginalHeight() {
		return photoOriginalHeight;
	}

	@Override
	public void setPhotoOriginalHeight(String photoOriginalHeight) {
		this.photoOriginalHeight = photoOriginalHeight;
	}

	@Override
	public String getPhotoOriginalWidth() {
		return photoOriginalWidth;
	}

	@Override
	public void setPhotoOriginalWidth(String photoOriginalWidth) {
		this.photoOriginalWidth = photoOriginalWidth;
	}

	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isPraised() {
		return praised;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public List<ReminderListBean> getReminderList() {
		return reminderList;
	}

	public void setReminderList(List<ReminderListBean> reminderList) {
		this.reminderList = reminderList;
	}

	public List<CommentBean> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<CommentBean> praiseList) {
		this.praiseList = praiseList;
	}

	public AvatarBean getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(AvatarBean userAvatar) {
		this.userAvatar = userAvatar;
	}

	public List<AvatarBean> getPhoto() {
		return photo;
	}

	public void setPhoto(List<AvatarBean> photo) {
		this.photo = photo;
	}

	/**
	 * Omits userId and userName, and prints no inherited state.
	 */
	@Override
	public String toString() {
		return "MomentsTopicInfo [topicId=" + topicId + ", commentCount="
				+ commentCount + ", praised=" + praised + ", praiseCount="
				+ praiseCount + ", reminderList=" + reminderList
				+ ", praiseList=" + praiseList + ", userAvatar=" + userAvatar
				+ ", photo=" + photo + ", photoOriginalHeight="
				+ photoOriginalHeight + ", photoOriginalWidth="
				+ photoOriginalWidth + "]";
	}

}
