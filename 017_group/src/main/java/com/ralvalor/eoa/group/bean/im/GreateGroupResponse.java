/*
 * Holds the result returned after a group is created: the new group ID, two romanized forms of the
 * group name, the member update-sequence marker, lists of account strings grouped under integer
 * keys, and the creation time. Every field is a boxed or reference type with no initializer, so
 * each getter returns null until its setter has been called.
 */
package com.ralvalor.eoa.group.bean.im;

import java.util.List;
import java.util.Map;

public class GreateGroupResponse {
	private Long groupId;// 生成的群组的ID
	private String groupNamePy;// 群组所有成员姓的首字大写Py
	private String groupNamePinyin;// 群组名的完整拼音
	private Long memberSeq; // 群成员增量标识
	private Map<Integer, List<String>> blockAccounts;
    private Long createTime;

    public Long getMemberSeq() {
        return memberSeq;
    }

    public void setMemberSeq(Long memberSeq) {
        this.memberSeq = memberSeq;
    }

    public Long getGroupId() {
        return groupId;
    }
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	
	public String getGroupNamePy() {
		return groupNamePy;
	}
	public void setGroupNamePy(String groupNamePy) {
		this.groupNamePy = groupNamePy;
	}
	
	public String getGroupNamePinyin() {
		return groupNamePinyin;
	}
	public void setGroupNamePinyin(String groupNamePinyin) {
		this.groupNamePinyin = groupNamePinyin;
	}
	
	public Map<Integer, List<String>> getBlockAccounts() {
		return blockAccounts;
	}
	public void setBlockAccounts(Map<Integer, List<String>> blockAccounts) {
		this.blockAccounts = blockAccounts;
	}

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
