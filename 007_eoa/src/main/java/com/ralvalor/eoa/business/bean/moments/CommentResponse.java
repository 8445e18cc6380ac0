/*
 * Holds the new comment's id and a topicDeleted flag; id is null and topicDeleted is false until
 * they are set.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;

/**
 * Result of adding a comment.
 */
public class CommentResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean topicDeleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isTopicDeleted() {
        return topicDeleted;
    }

    public void setTopicDeleted(boolean topicDeleted) {
        this.topicDeleted = topicDeleted;
    }

}
