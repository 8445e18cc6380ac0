/*
 * Carries one group to the clients in the shape they read, with the group's member list attached
 * as Members objects, the client form of a member, instead of table rows.
 */
package com.ralvalor.eoa.group.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group in a sync answer to the clients.
 */
public class GroupInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String avatarUrl;
    private Long createTime;
    /**
     * The Long fields stay null when left unset, while groupType and status default to 0, so a
     * client cannot tell an unset int from a stored 0.
     */
    private Long groupId;
    private String groupName;
    private int groupType;
    private String groupNamePy;
    private String groupNamePinyin;
    private Long masterId;
    private String imId;
    private int status;
    /**
     * Boxed, so a missing member sequence is sent as null rather than 0.
     */
    private Long memberSeq;
    /**
     * May be null when the answer leaves members out; the bean only serializes if the list set
     * here is itself serializable, as ArrayList is.
     */
    private List<Members> members;

    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public Long getCreateTime() { return createTime; }
    public void setCreateTime(Long createTime) { this.createTime = createTime; }
    public Long getGroupId() { return groupId; }
    public void setGroupId(Long groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public int getGroupType() { return groupType; }
    public void setGroupType(int groupType) { this.groupType = groupType; }
    public String getGroupNamePy() { return groupNamePy; }
    public void setGroupNamePy(String groupNamePy) { this.groupNamePy = groupNamePy; }
    public String getGroupNamePinyin() { return groupNamePinyin; }
    public void setGroupNamePinyin(String groupNamePinyin) { this.groupNamePinyin = groupNamePinyin; }
    public Long getMasterId() { return masterId; }
    public void setMasterId(Long masterId) { this.masterId = masterId; }
    public String getImId() { return imId; }
    public void setImId(String imId) { this.imId = imId; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Long getMemberSeq() { return memberSeq; }
    public void setMemberSeq(Long memberSeq) { this.memberSeq = memberSeq; }
    public List<Members> getMembers() { return members; }
    public void setMembers(List<Members> members) { this.members = members; }
}
