/*
 * Carries one comment row: the writer, the topic, the optional account answered and the text, plus
 * a soft-delete flag. The fields are plain data, and the class itself checks nothing.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A comment on a topic (t_moments_topic_comment).
 */
public class MomentsTopicComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long topicId;
    private Long accountId;
    /**
     * May stay null when the comment answers no one, as the toUserId of CommentRequest is
     * optional.
     */
    private Long toAccountId;
    private String content;
    private Long createTime;
    /**
     * Starts at 0, so a comment built in code counts as not deleted until set otherwise, unlike
     * MomentsTopicPraise, whose flag starts null.
     */
    private Integer deleteFlag = 0;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getToAccountId() {
        return toAccountId;
    }

    public void setToAccountId(Long toAccountId) {
        this.toAccountId = toAccountId;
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

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

}
