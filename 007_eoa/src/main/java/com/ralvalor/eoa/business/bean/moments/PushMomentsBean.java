/*
 * Serializable push envelope that pairs a type label, "moments" by default, with a message
 * payload.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;

public class PushMomentsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Push kinds with fixed codes: topic 1, comment 2, praise 3, at 4; the envelope itself never
	 * references this enum.
	 */
	public enum PushType {

		topic(1), // 发布消息
		comment(2), // 评论
		praise(3), // 点赞
		at(4); // 提醒

		public int value;

		private PushType(int value) {
			this.value = value;
		}
	}

	private String type = "moments";// 时刻推送
	private PushMomentMessageBean message;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public PushMomentMessageBean getMessage() {
		return message;
	}

	public void setMessage(PushMomentMessageBean message) {
		this.message = message;
	}

}
