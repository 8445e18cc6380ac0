/*
 * Describes the message part of a push notification: a plain bean whose JSONField ordinals set the
 * key order fastjson uses when writing title, content, url, the sound and shake flags, onclick,
 * the silence flag, the operation text and code, and extend.
 */
package com.ralvalor.eoa.mc.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PnMessage implements Serializable {

	private static final long serialVersionUID = -5807210000179939251L;

	/**
	 * 消息标题
	 */
	@JSONField(ordinal = 0)
	private String title;

	/**
	 * 消息内容
	 */
	@JSONField(ordinal = 1)
	private String content;

	/**
	 * 点击打开url
	 */
	@JSONField(ordinal = 2)
	private String url;

	/**
	 * 提示声音变化
	 */
	@JSONField(ordinal = 3)
	private int open_sound;
	
    /**
	 * 震动变化
	 */
	@JSONField(ordinal = 4)
	private int open_shake;
	/**
	 * 应用界面
	 */
	@JSONField(ordinal = 5)
	private String onclick;
	
	
	/**
	 * Like open_sound and open_shake this is a primitive int, so an unset flag is written as 0
	 * rather than left out of the JSON.
	 */
	@JSONField(ordinal = 6)
	private int isSlient;
	/**
	 * opt_desc and opt_code both use ordinal 7, so the ordinal alone does not decide which of the
	 * two comes first.
	 */
	@JSONField(ordinal = 7)
	/**
	 * 操作描述
	 */
	private String opt_desc;
	
	@JSONField(ordinal = 7)
	/**
	 * 操作码
	 */
	private String opt_code;
	//拓展json格式
	@JSONField(ordinal = 8)
	private String extend;	
	
	/**
	 * Has no JSONField annotation, so unlike the fields above it sets no explicit ordinal.
	 */
	private String messageId;//推送消息的唯一标识
	
	

	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getOpt_desc() {
		return opt_desc;
	}

	public void setOpt_desc(String opt_desc) {
		this.opt_desc = opt_desc;
	}

	public String getOpt_code() {
		return opt_code;
	}

	public void setOpt_code(String opt_code) {
		this.opt_code = opt_code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOpen_sound() {
		return open_sound;
	}

	public void setOpen_sound(int open_sound) {
		this.open_sound = open_sound;
	}

	public int getOpen_shake() {
		return open_shake;
	}

	public void setOpen_shake(int open_shake) {
		this.open_shake = open_shake;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	
	public int getIsSlient() {
		return isSlient;
	}

	public void setIsSlient(int isSlient) {
		this.isSlient = isSlient;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
