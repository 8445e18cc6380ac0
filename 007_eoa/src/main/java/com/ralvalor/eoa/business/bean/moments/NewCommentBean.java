/*
 * Bundles what a client needs to show one topic hint: the acting user, the user answered, the text
 * and time, and details of the topic such as summary, type, file or photo, and delete and share
 * flags. Every field is set by the caller, and the class derives nothing. No constants for mode
 * are declared here, so its codes live with the code that fills it. Avatars are plain Strings,
 * unlike the AvatarBean pairs in CommentBean.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;
import com.ralvalor.eoa.business.bean.FileBean;

/**
 * A new comment, praise or reminder hint of a topic; mode tells which.
 */
public class NewCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * messageId is distinct from commentId; both are boxed and null until set.
     */
    private Long messageId;
    /**
     * Primitive int, so an unset mode reads 0; the value for each kind is not defined in this
     * class.
     */
    private int mode;
    private Long commentId;
    private Long topicId;
    private Long companyId;
    private Long userId;
    private String userName;
    private String userAvatar;
    private Long toUserId;
    private String toUserName;
    private String toUserAvatar;
    private String content;
    private Long createTime;
    /**
     * file and photo are separate slots for the topic's media; either may be null, and nothing
     * here requires one to match topicType.
     */
    private FileBean file;
    private String photo;
    /**
     * A summary string stored as given; the class neither cuts it nor derives it from the topic.
     */
    private String topicSummary;
    private Integer topicType;
    /**
     * Both delete flags are boxed, so null is possible besides the 0 and 1 codes that TopicDel
     * defines in MomentsTopic.
     */
    private Integer topicDelFlag;
    private Integer commentDelFlag;
    /**
     * Boxed here, so shareFlag can be null, whereas MomentsTopic starts its shareFlag at 0.
     */
    private Integer shareFlag;
    private String shareSource;

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Long getToUserId() {
        return toUserId;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserAvatar() {
        return toUserAvatar;
    }

    public void setToUserAvatar(String toUserAvatar) {
        this.toUserAvatar = toUserAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public FileBean getFile() {
        return file;
    }

    public void setFile(FileBean file) {
        this.file = file;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTopicSummary() {
        return topicSummary;
    }

    public void setTopicSummary(String topicSummary) {
        this.topicSummary = topicSummary;
    }

    public Integer getTopicType() {
        return topicType;
    }

    public void setTopicType(Integer topicType) {
        this.topicType = topicType;
    }

    public Integer getTopicDelFlag() {
        return topicDelFlag;
    }

    public void setTopicDelFlag(Integer topicDelFlag) {
        this.topicDelFlag = topicDelFlag;
    }

    public Integer getCommentDelFlag() {
        return commentDelFlag;
    }

    public void setCommentDelFlag(Integer commentDelFlag) {
        this.commentDelFlag = commentDelFlag;
    }

    public Integer getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(Integer shareFlag) {
        this.shareFlag = shareFlag;
    }

    public String getShareSource() {
        return shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

}
