/*
 * Pairs a group's primary key with a sequence value for one entry of a batch member add;
 * GroupMemberGenerate holds a list of these.
 */
package com.ralvalor.eoa.group.bean;

import java.io.Serializable;

/**
 * 〈供批量加人时所用〉
 */
public class MemberGenerate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 群主键，用于批量生成群成员
     */
    private long groupId;

    private long sequence;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

}
