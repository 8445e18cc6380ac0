/*
 * Mirrors GroupMember without id, companyId, memberName and groupName, so a copy by property name
 * sends clients the row's data but not the row key or the admin-view extras.
 */
package com.ralvalor.eoa.group.bean;

import java.io.Serializable;

/**
 * A group member as the clients send and receive it; filled from GroupMember by property name.
 */
public class Members implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long accountId;
    private Long groupId;
    /**
     * The same codes as GroupMember.IsSmater: 1 for the owner and 0 otherwise, which is also the
     * default of a new bean.
     */
    private int isSmater;
    private Long inviteAccountId;
    private String nickName;
    /**
     * The raw int code of GroupMember.Status, copied over: 1 for added and 3 for removed.
     */
    private int status;
    private Long updateSerial;
    private Long createTime;

    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Long getGroupId() { return groupId; }
    public void setGroupId(Long groupId) { this.groupId = groupId; }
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
}
