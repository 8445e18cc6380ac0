/*
 * Carries a new comment from the client; check throws IllegalArgumentException on a bad topicId or
 * content and changes no state.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;

/**
 * Request of a comment on a topic; toUserId is the user answered, if any.
 */
public class CommentRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long topicId;
    private Long toUserId;
    private String content;

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public Long getToUserId() {
        return toUserId;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * Stops at the first bad field; toUserId is not checked, so null or any value passes.
     */
    public void check() {
        // Ids of 0 or below are rejected, for example -1.
        if (topicId == null || topicId <= 0) {
            throw new IllegalArgumentException("请求{topicId}参数非法");
        }
        // Blankness is tested on the trimmed text but length on the raw text, so spaces around the
        // words count toward COMMENT_CONTENT_LENGTH, and "   " fails as empty.
        if (content == null || content.trim().isEmpty() || content.length() > MomentsConstants.COMMENT_CONTENT_LENGTH) {
            throw new IllegalArgumentException("请求{content}参数非法");
        }
    }

    @Override
    public String toString() {
        return "CommentRequest [topicId=" + topicId + ", toUserId=" + toUserId + ", content=" + content + "]";
    }

}
