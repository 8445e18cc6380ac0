package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;

/**
 * The content of a moments push: what happened (type/desc) to which topic, comment or praise.
 */
public class PushOperatorBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long topicId;
    private Long commentId;
    private long praiseId;
    private Long accountId;
    private int type;
    private String desc;

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public long getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(long praiseId) {
        this.praiseId = praiseId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    /** What a push tells. */
    public enum Operator {
        publish(1, "发布话题"), comment(2, "评论"), praise(3, "点赞"), at(4, "提醒");

        public final int value;
        public final String desc;

        Operator(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

}
