/*
 * Serializable page of new-comment items, with a cursor for the next request and a flag saying
 * whether more remain.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;
import java.util.List;

public class NewCommentBeanResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private List<NewCommentBean> items;//评论集合
    private long sequence;//游标seq
    /**
     * Primitive, so it reads false, and sequence reads 0, until the producer sets them.
     */
    private boolean hasMore;//是否仍有更多

    public List<NewCommentBean> getItems() {
        return items;
    }

    public void setItems(List<NewCommentBean> items) {
        this.items = items;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
