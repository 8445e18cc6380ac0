/*
 * Serializable page of messages for the message center: the MessageBean list, an unread count, a
 * hasMore flag and a Long sequence. unReadCount and hasMore are primitives, so they default to 0
 * and false when not set. sequence and messages start as null.
 */
package com.ralvalor.eoa.messagecenter.bean;

import java.io.Serializable;
import java.util.List;

public class MessageResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private long unReadCount;
    private boolean hasMore;
    private Long sequence;
    private List<MessageBean> messages;

    public long getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(long unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public List<MessageBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
    }
}
