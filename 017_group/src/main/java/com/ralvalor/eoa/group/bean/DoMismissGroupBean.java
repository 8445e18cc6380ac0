/*
 * Carries a dismiss-group request, identified by an IM id string, a group IM id and a group id,
 * with the reply as a result flag and a long code. The constructor maps the known reply codes,
 * including 200 for success, to display messages.
 */
package com.ralvalor.eoa.group.bean;

import java.util.HashMap;
import java.util.Map;

public class DoMismissGroupBean {
	private String masetImId;
	private long groupImId;
	private long groupId;

	private boolean result;
	private long code;

	/**
	 * Keys are Long, so a lookup must use a long value; an Integer key such as a plain 200 will
	 * not match.
	 */
	private Map<Long,String> msg = new HashMap<>();
	public DoMismissGroupBean() {
		msg.put(552L, "请求参数非法");
		msg.put(553L, "服务器异常");
		msg.put(550L, "服务器处于无工作状态");
		msg.put(554L, "无权解散群组");
		msg.put(-3L, "群组不存在");
		msg.put(200L, "解散成功");
	}

	public long getGroupImId() {
		return groupImId;
	}

	public void setGroupImId(long groupImId) {
		this.groupImId = groupImId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public Map<Long, String> getMsg() {
		return msg;
	}

	public void setMsg(Map<Long, String> msg) {
		this.msg = msg;
	}

	public String getMasetImId() {
		return masetImId;
	}

	public void setMasetImId(String masetImId) {
		this.masetImId = masetImId;
	}
}
