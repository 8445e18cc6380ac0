/*
 * Wraps a list of MemberGenerate entries, so a batch of group-key and sequence pairs travels as
 * one serializable object.
 */
package com.ralvalor.eoa.group.bean;

import java.io.Serializable;
import java.util.List;

public class GroupMemberGenerate implements Serializable {

	private static final long serialVersionUID = 1L;

    private List<MemberGenerate> generates;

	public List<MemberGenerate> getGenerates() {
		return generates;
	}

	public void setGenerates(List<MemberGenerate> generates) {
		this.generates = generates;
	}

}
