/*
 * Holds one membership row, linking an account to a group with its owner flag, inviter, status and
 * update serial. The member service writes these beans in batches inside a transaction, only after
 * the IM contact service accepts the change. The admin views decorate them with employee names
 * looked up one row at a time.
 */
package com.ralvalor.eoa.group.bean;

import java.io.Serializable;

/**
 * A member of a group (table t_group_member). isSmater is the owner flag (column n_is_master);
 * companyId, memberName and groupName are filled by the admin views.
 */
public class GroupMember implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Status {
        add(1), delete(3);

        public int value;

        Status(int value) {
            this.value = value;
        }
    }

    /**
     * Stored in the int isSmater: 1 for the owner and 0 for the others, so a new bean, whose field
     * defaults to 0, counts as a non-owner until it is set.
     */
    public enum IsSmater {
        YES(1), NO(0);

        public int value;

        IsSmater(int value) {
            this.value = value;
        }
    }

    private Long id;
    private Long groupId;
    private Long accountId;
    private int isSmater;
    private Long inviteAccountId;
    private String nickName;
    /**
     * Member queries pass Status.delete.value (3), so rows with this code are left out of the
     * present-member lists and counts.
     */
    private int status;
    private Long updateSerial;
    private Long createTime;
    /**
     * Not a column of the row: searchList copies it from the search bean onto each match.
     */
    private Long companyId;
    private String memberName;
    private String groupName;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getGroupId() { return groupId; }
    public void setGroupId(Long groupId) { this.groupId = groupId; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public int getIsSmater() { return isSmater; }
    public void setIsSmater(int isSmater) { this.isSmater = isSmater; }
    public Long getInviteAccountId() { return inviteAccountId; }
    public void setInviteAccountId(Long inviteAccountId) { this.inviteAccountId = inviteAccountId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Long getUpdateSerial() { return updateSerial; }
    public void setUpdateSerial(Long updateSerial) { this.updateSerial = updateSerial; }
    public Long getCreateTime() { return createTime; }
    public void setCreateTime(Long createTime) { this.createTime = createTime; }
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    public String getMemberName() { return memberName; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
}
