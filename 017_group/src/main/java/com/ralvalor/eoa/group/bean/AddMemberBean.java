/*
 * Carries an add-member request for a group, with the invite id and the lists of members to add or
 * edit, plus the outcome as a result flag and a numeric error code. The constructor fills a
 * code-to-text map, so a caller can turn the error code into a user message by looking it up.
 */
package com.ralvalor.eoa.group.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMemberBean {
	private Group group;
	private Long inviteId;
	private List<GroupMember> addList;
	private List<GroupMember> editList;

	/**
	 * Stays false until a caller sets it.
	 */
	private boolean result;
	private int errCode;

	/**
	 * Keyed by the same int codes that errCode holds; a code with no entry gives null from a plain
	 * get.
	 */
	private Map<Integer, String> msg = new HashMap<>();
	public AddMemberBean() {
		msg.put(552, "请求参数非法");
		msg.put(553, "服务器异常");
		msg.put(550, "服务器处于无工作状态");
		msg.put(554, "无权添加群成员");
		msg.put(-3, "群组不存在");
		msg.put(-6, "群成员数量超限");
		msg.put(552, "入群全部失败");
		msg.put(552, "请求参数非法");
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Long getInviteId() {
		return inviteId;
	}

	public void setInviteId(Long inviteId) {
		this.inviteId = inviteId;
	}

	public List<GroupMember> getAddList() {
		return addList;
	}

	public void setAddList(List<GroupMember> addList) {
		this.addList = addList;
	}

	public List<GroupMember> getEditList() {
		return editList;
	}

	public void setEditList(List<GroupMember> editList) {
		this.editList = editList;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public Map<Integer, String> getMsg() {
		return msg;
	}

	public void setMsg(Map<Integer, String> msg) {
		this.msg = msg;
	}

}
