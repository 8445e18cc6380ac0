/*
 * Presents one comment or praise for display: the writer's id, name and AvatarBean, the same three
 * for the user answered, the text and the time. The class only carries values, and nothing ties
 * the names or avatars to the ids.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;

/**
 * A comment or praise as shown under a topic.
 */
public class CommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long commentId;
    private Long userId;
    private String userName;
    /**
     * AvatarBean objects are held by reference, so a shared AvatarBean changed elsewhere changes
     * here too.
     */
    private AvatarBean userAvatar;
    /**
     * The three toUser fields may stay null when the comment answers no one.
     */
    private Long toUserId;
    private String toUserName;
    private AvatarBean toUserAvatar;
    /**
     * Text as given; no length limit is applied here, unlike in CommentRequest.check.
     */
    private String content;
    private Long createTime;

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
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

    public AvatarBean getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(AvatarBean userAvatar) {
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

    public AvatarBean getToUserAvatar() {
        return toUserAvatar;
    }

    public void setToUserAvatar(AvatarBean toUserAvatar) {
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

}
