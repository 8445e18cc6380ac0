/*
 * Wraps a group sync as a list of GroupInfo entries; every field is boxed, so any of them can be
 * sent as null.
 */
package com.ralvalor.eoa.group.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a group sync: the groups changed since the client's sequence and the new sequence.
 */
public class QueryGroupResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer capacity;
    private Long sequence;
    /**
     * Each entry carries its own members and member sequence, so one answer can update both groups
     * and member lists.
     */
    private List<GroupInfo> groupInfo;
    private Long currentGroupId;

    public Integer getCapacity() { return capacity; }
    public void setCapacity(Integer capacity) { this.capacity = capacity; }
    public Long getSequence() { return sequence; }
    public void setSequence(Long sequence) { this.sequence = sequence; }
    public List<GroupInfo> getGroupInfo() { return groupInfo; }
    public void setGroupInfo(List<GroupInfo> groupInfo) { this.groupInfo = groupInfo; }
    public Long getCurrentGroupId() { return currentGroupId; }
    public void setCurrentGroupId(Long currentGroupId) { this.currentGroupId = currentGroupId; }
}
