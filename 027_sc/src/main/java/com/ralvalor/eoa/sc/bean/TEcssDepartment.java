/*
 * Holds one department change from ECSS, an entry of a SyncDeptResponseBean page, as a
 * serializable bean whose getters and setters pass values through unchanged.
 */
package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;

/**
 * A department change from ECSS. lastUpdateStatus is its place in the change sequence;
 * lastUpdateType 1 = added, 2 = changed, 3 = deleted.
 */
public class TEcssDepartment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an id absent from the answer stays null.
     */
    private Long id;
    /**
     * In the tests a top department is sent with parentId 0, and its children carry the top
     * department's ECSS id here.
     */
    private Long parentId;
    private String name;
    private Integer sort;
    private Long createTime;
    private Long updateTime;
    private Long lastUpdateStatus;
    /**
     * A primitive int, so a change that omits its type reads as 0, which is none of the three
     * coded kinds.
     */
    private int lastUpdateType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getLastUpdateStatus() {
        return lastUpdateStatus;
    }

    public void setLastUpdateStatus(Long lastUpdateStatus) {
        this.lastUpdateStatus = lastUpdateStatus;
    }

    public int getLastUpdateType() {
        return lastUpdateType;
    }

    public void setLastUpdateType(int lastUpdateType) {
        this.lastUpdateType = lastUpdateType;
    }
}
