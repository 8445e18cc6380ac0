/*
 * Holds one page of MomentsTopicInfo items together with hasMore and a Long sequence. items and
 * sequence are null and hasMore false until set, so an unset response reads as a last page with no
 * item list.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;
import java.util.List;

/**
 * A page of topics.
 */
public class GetTopicListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MomentsTopicInfo> items;
    private boolean hasMore;
    private Long sequence;

    public List<MomentsTopicInfo> getItems() {
        return items;
    }

    public void setItems(List<MomentsTopicInfo> items) {
        this.items = items;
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

}
