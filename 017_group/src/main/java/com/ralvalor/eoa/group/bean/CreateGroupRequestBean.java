/*
 * Holds a request to create a user-built group: the creator's account, the company, a sequence
 * value, an optional name and the member list. Callers should run check first, since it rejects a
 * name longer than 16 characters and a member list that is null, empty or has only one entry.
 * getMemberIds then turns each member's account id into a string.
 */
package com.ralvalor.eoa.group.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 〈创建群request〉
 */
public class CreateGroupRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String accountName;

	private long accountId;

	private long companyId; //公司id

	private long sequence;

	private String groupName;//群组名称

	private List<Members> members; //群成员
	private List<Members> listMember; //群成员

    /**
     * Fixed to the user-created type and final, so there is no setter and every request reports
     * that type.
     */
    private final int groupType = Group.GroupType.userCreate.value; //自建群

	private String masterImId;

	public void check() {
		// A blank name is allowed and skips the length test; a 17-character name fails, while a
		// 16-character one passes.
		if (StringUtils.isNotBlank(this.groupName)) {
			if (this.groupName.length() > 16) throw new IllegalArgumentException("群名称不合法");
		}

		if (members == null || members.isEmpty()) throw new IllegalArgumentException("成员为空");
		else if (members.size() == 1) throw new IllegalArgumentException("群成员个数不满足创建群组条件（成员少于2个");
	}

	public List<String> getMemberIds() {
		List<String> list = new ArrayList<>();
		// Reads members, not listMember, and throws NullPointerException if members is null, so
		// run check first.
		for (Members member:members) {
			list.add(member.getAccountId() + "");
		}
		return list;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Members> getMembers() {
		return members;
	}

	public void setMembers(List<Members> members) {
		this.members = members;
	}

    public int getGroupType() {
        return groupType;
    }

	public List<Members> getListMember() {
		return listMember;
	}

	public void setListMember(List<Members> listMember) {
		this.listMember = listMember;
	}

	public String getMasterImId() {
		return masterImId;
	}

	public void setMasterImId(String masterImId) {
		this.masterImId = masterImId;
	}
}
