package com.ralvalor.eoa.group.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a member sync for one group: the members changed since the client's sequence.
 */
public class QueryGroupMemberResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private long groupId;
    private long sequence;
    private List<Members> members;

    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public long getSequence() { return sequence; }
    public void setSequence(long sequence) { this.sequence = sequence; }
    public List<Members> getMembers() { return members; }
    public void setMembers(List<Members> members) { this.members = members; }
}
