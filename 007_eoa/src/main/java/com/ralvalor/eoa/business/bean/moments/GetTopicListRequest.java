/*
 * Serializable query parameters for a page of topics, scoped by user, company or a list of company
 * ids, with a cursor and a page size. pageSizePlus() must be called before getPageSizePlus() is
 * read. It applies the default page size and derives the one-larger value, which otherwise stays
 * 0.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;
import java.util.List;

public class GetTopicListRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userId, currUserId and version are boxed and may be null, whereas companyId, sequence and
     * interflowId are primitives that default to 0.
     */
    private Long userId;//用户ID
    private long companyId;//租户id
    private int pageSize = 20;//分页大小
    private long sequence;//游标
    private int pageSizePlus;//辅助游标pageSize + 1
    private Long currUserId;//用户ID
    private Integer version;//版本0普通版 1搜索版
    private long interflowId;//互通Id
    /**
     * Held by reference as given; the setter does not copy the list.
     */
    private List<Long> companyIds;//互通租户ids
    /**
     * Same rule as CommentListRequest.check() but with no validation: only a zero page size
     * becomes 20, then pageSizePlus is set to pageSize + 1, so 0 becomes 20 and then 21.
     */
    public void pageSizePlus() {
        if (pageSize == 0) {
            pageSize = 20;
        }
        pageSizePlus = pageSize + 1;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getPageSizePlus() {
        return pageSizePlus;
    }

    public void setPageSizePlus(int pageSizePlus) {
        this.pageSizePlus = pageSizePlus;
    }

    public Long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(Long currUserId) {
        this.currUserId = currUserId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public long getInterflowId() {
        return interflowId;
    }

    public void setInterflowId(long interflowId) {
        this.interflowId = interflowId;
    }

    public List<Long> getCompanyIds() {
        return companyIds;
    }

    public void setCompanyIds(List<Long> companyIds) {
        this.companyIds = companyIds;
    }

    @Override
    public String toString() {
        // Omits interflowId and companyIds.
        return "GetTopicListRequest [userId=" + userId + ", companyId=" + companyId + ", pageSize=" + pageSize
                + ", sequence=" + sequence + ", pageSizePlus=" + pageSizePlus + ", currUserId=" +currUserId + ", version=" +version +"]";
    }
}
