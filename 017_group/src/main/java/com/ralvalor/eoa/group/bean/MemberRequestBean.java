/*
 * Carries the member list, group id and client sequence of one member request, and turns the
 * members into account-id strings.
 */
package com.ralvalor.eoa.group.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of the add, remove and quit member requests.
 */
public class MemberRequestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Members> members;
    private Long groupId;
    private long sequence;

    /** The members' account ids as strings. */
    public List<String> getMemberIds() {
        List<String> list = new ArrayList<>();
        // members must be set first: a null list throws NullPointerException, and an empty one
        // gives an empty list.
        for (Members member : members) {
            // String concatenation turns account id 42 into "42" and a null id into "null".
            list.add(member.getAccountId() + "");
        }
        return list;
    }

    public List<Members> getMembers() { return members; }
    public void setMembers(List<Members> members) { this.members = members; }
    public Long getGroupId() { return groupId; }
    public void setGroupId(Long groupId) { this.groupId = groupId; }
    public long getSequence() { return sequence; }
    public void setSequence(long sequence) { this.sequence = sequence; }
}
