/*
 * Holds one group row plus fields that queries fill for particular views. The status and type
 * columns are plain ints, so code compares them with the nested enums' value, for example
 * getStatus() == Status.delete.value. The member service parses the group number with
 * Long.parseLong before each IM call. When a member leaves, it uses accountId as the owner whose
 * IM ticket takes that member off the IM group. After each member change it writes this whole bean
 * back with the group DAO, in the same transaction as the member rows.
 */
package com.ralvalor.eoa.group.bean;

import java.io.Serializable;

/**
 * A group chat (table t_group). groupNumber is the IM group id; memberStatus and maxSequence are
 * filled by the sync queries, masterName, memberCount and nameHighlight by the admin views.
 */
public class Group implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Codes stored in the status column: 1 for a group that exists and 3 for a removed one; any
     * other int read from the table matches neither constant.
     */
    public enum Status {
        add(1), delete(3);

        public int value;

        Status(int value) {
            this.value = value;
        }
    }

    public enum GroupType {
        userCreate(1);

        public int value;

        GroupType(int value) {
            this.value = value;
        }
    }

    private Long id;
    private Long companyId;
    /**
     * Must hold decimal digits only, because the member service turns it into a long with
     * Long.parseLong; any other text makes the member changes fail before the IM call is sent.
     */
    private String groupNumber;
    private String name;
    private String avatar;
    private Long accountId;
    private String namePy;
    private String namePinyin;
    private String notice;
    /**
     * Compared with GroupType values; a new bean holds 0, which matches no constant until it is
     * set.
     */
    private int type;
    private int status;
    private Long updateSerial;
    private Long createTime;
    private int memberStatus;
    private Long maxSequence;
    private String masterName;
    private int memberCount;
    private String nameHighlight;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    public String getGroupNumber() { return groupNumber; }
    public void setGroupNumber(String groupNumber) { this.groupNumber = groupNumber; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public String getNamePy() { return namePy; }
    public void setNamePy(String namePy) { this.namePy = namePy; }
    public String getNamePinyin() { return namePinyin; }
    public void setNamePinyin(String namePinyin) { this.namePinyin = namePinyin; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Long getUpdateSerial() { return updateSerial; }
    public void setUpdateSerial(Long updateSerial) { this.updateSerial = updateSerial; }
    public Long getCreateTime() { return createTime; }
    public void setCreateTime(Long createTime) { this.createTime = createTime; }
    public int getMemberStatus() { return memberStatus; }
    public void setMemberStatus(int memberStatus) { this.memberStatus = memberStatus; }
    public Long getMaxSequence() { return maxSequence; }
    public void setMaxSequence(Long maxSequence) { this.maxSequence = maxSequence; }
    public String getMasterName() { return masterName; }
    public void setMasterName(String masterName) { this.masterName = masterName; }
    public int getMemberCount() { return memberCount; }
    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }
    public String getNameHighlight() { return nameHighlight; }
    public void setNameHighlight(String nameHighlight) { this.nameHighlight = nameHighlight; }
}
