/*
 * Carries push-message data in two shapes. PushMessageRequest is the mutable form filled through
 * setters, and its toString turns part of its fields into a push-notification JSON body by
 * building PnRequest, PnNotifyBody and PnMessage objects and handing them to fastjson.
 * MessageRequest is built only from a PushMessageRequest: its constructor copies the shared fields
 * and keeps the source object itself in extJson, so a holder of a MessageRequest can get the push
 * body back through getExtJson().toString().
 */
package com.ralvalor.eoa.mc.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class MessageRequest implements Serializable {
	private static final long serialVersionUID = -1525799133750678817L;

	private String companyId;
	private String appId;
	private String appName;
	private String sn;
	private String senderId;
	private String senderName;
	private String receiverIds;
	private Long senderTime;
	/**
	 * Filled from the source request's content field, so the message body is called context here
	 * but content in PushMessageRequest.
	 */
	private String context;
	private String title;
	private String objectId;
	/**
	 * Holds the very PushMessageRequest the constructor received, not a copy, so later setter
	 * calls on that object show through here while the scalar fields copied beside it keep their
	 * old values.
	 */
	private PushMessageRequest extJson;
	private Integer messageType;
	
	private String subAppId;
	
	/**
	 * Primitive, so it reads 0 when never set; the constructor copies the source's int, which is
	 * also 0 unless set there.
	 */
	private int deviceType;
	
	
	/**
	 * @return the messageType
	 */
	public Integer getMessageType() {
		return messageType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	
	/**
	 * @param messageType the messageType to set
	 */
	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	/**
	 * @return the companyId
	 */
	public String getCompanyId() {
		return companyId;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	public String getSn() {
		return sn;
	}

	/**
	 * @return the senderId
	 */
	public String getSenderId() {
		return senderId;
	}

	/**
	 * @return the senderName
	 */
	public String getSenderName() {
		return senderName;
	}

	/**
	 * @return the receiverIds
	 */
	public String getReceiverIds() {
		return receiverIds;
	}

	/**
	 * @return the senderTime
	 */
	public Long getSenderTime() {
		return senderTime;
	}

	/**
	 * @return the context
	 */
	public String getContext() {
		return context;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the objectId
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * @param companyId the companyId to set
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * @param senderId the senderId to set
	 */
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	/**
	 * @param senderName the senderName to set
	 */
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/**
	 * @param receiverIds the receiverIds to set
	 */
	public void setReceiverIds(String receiverIds) {
		this.receiverIds = receiverIds;
	}

	/**
	 * @param senderTime the senderTime to set
	 */
	public void setSenderTime(Long senderTime) {
		this.senderTime = senderTime;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return the extJson
	 */
	public PushMessageRequest getExtJson() {
		return extJson;
	}

	/**
	 * @param extJson the extJson to set
	 */
	public void setExtJson(PushMessageRequest extJson) {
		this.extJson = extJson;
	}
	
	public String getSubAppId() {
		return subAppId;
	}

	public void setSubAppId(String subAppId) {
		this.subAppId = subAppId;
	}


	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}


	/**
	 * The only constructor, so every instance needs a source request, and a null argument fails
	 * with a NullPointerException at the first getter call. Each field is copied once with no
	 * validation or defaulting: a source with content "hi" and messageType 2 gives context "hi"
	 * and messageType 2, and null source fields stay null.
	 */
	public MessageRequest(PushMessageRequest pmr){
		this.appId = pmr.getAppId();
		this.appName = pmr.getAppName();
		this.companyId = pmr.getCompanyId();
		this.context = pmr.getContent();
		this.objectId = pmr.getObjectId();
		this.receiverIds = pmr.getReceiverIds();
		this.senderId = pmr.getSenderId();
		this.senderName = pmr.getSenderName();
		this.senderTime = pmr.getSenderTime();
		this.sn = pmr.getSn();
		this.title = pmr.getTitle();
		this.extJson = pmr;
		this.messageType = pmr.getMessageType();
		this.subAppId = pmr.getSubAppId();
		this.deviceType = pmr.getDeviceType();
	}
	
	/**
	 * toString 按照push-notification的固定格式序列化
	 */
	public static class PushMessageRequest implements Serializable{
		
	
		private static final long serialVersionUID = -1497279516765739585L;
		/**
		 * Only pushBusinessType, appId, appName, sn, appType, content, title, onclick, time and
		 * extend reach the JSON from toString; companyId, the sender and receiver fields,
		 * objectId, messageType, subAppId and deviceType are read by the MessageRequest
		 * constructor and are not part of that JSON.
		 */
		private Integer pushBusinessType;
		private String appId;
		private String appName;
		private String sn;
		private Integer appType;
		private String content;
		private String title;
		private String onclick;
		private Long time;
		private String companyId;
		private String senderId;
		private String senderName;
		private String receiverIds;
		private Long senderTime;
		private String objectId;
		private Integer messageType;
		/**
		 * Untyped extension data set as-is on the notify body; Java serialization of this class
		 * succeeds only if the object held here is null or itself Serializable.
		 */
		private Object extend;
		
		private String subAppId;
		
		private int deviceType;
		
	
		
		/**
		 * Leaves every reference field null and deviceType 0, for callers that fill the request
		 * through setters.
		 */
		public PushMessageRequest() {
			
		}

		/**
		 * Sets only six fields, so title, appName, sn and extend stay null and the JSON from
		 * toString carries no value for them.
		 */
		@Deprecated
		public PushMessageRequest(Integer pushBusinessType,
				String appId,
				Integer appType,
				String content,
				String onclick,
				Long time) {
			this.pushBusinessType = pushBusinessType;
			this.appId = appId;
			this.appType = appType;
			this.content = content;
			this.onclick = onclick;
			this.time = time;
		}

		@Override
		public String toString(){
			String result = null;
			PnRequest pr = new PnRequest();
			pr.setTime(this.time);
			pr.setPushBusinessType(pushBusinessType);
			PnNotifyBody pnb = new PnNotifyBody();
			pnb.setAppId(this.appId);
			pnb.setAppName(this.appName);
			pnb.setAppType(this.appType);
			pnb.setSn(this.sn);
			pr.setNotify_body(pnb);
			PnMessage message = new PnMessage();
			message.setTitle(this.title);
			message.setContent(this.content);
			message.setOnclick(this.onclick);
			pnb.setMessage(message);
			pnb.setExtend(this.extend);
			// Key names and their order come from the bean classes being serialized; PnMessage
			// fixes its order through JSONField ordinals.
			result = JSON.toJSONString(pr);
			return result;
		}
			
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
		public Integer getMessageType() {
			return messageType;
		}
		public void setMessageType(Integer messageType) {
			this.messageType = messageType;
		}
		public String getSn() {
			return sn;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public Integer getPushBusinessType() {
			return pushBusinessType;
		}
		public void setPushBusinessType(Integer pushBusinessType) {
			this.pushBusinessType = pushBusinessType;
		}
		public String getAppId() {
			return appId;
		}
		public void setAppId(String appId) {
			this.appId = appId;
		}
		public Integer getAppType() {
			return appType;
		}
		public void setAppType(Integer appType) {
			this.appType = appType;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getOnclick() {
			return onclick;
		}
		public void setOnclick(String onclick) {
			this.onclick = onclick;
		}
		public Long getTime() {
			return time;
		}
		public void setTime(Long time) {
			this.time = time;
		}
		public String getCompanyId() {
			return companyId;
		}
		public void setCompanyId(String companyId) {
			this.companyId = companyId;
		}
		public String getSenderId() {
			return senderId;
		}
		public void setSenderId(String senderId) {
			this.senderId = senderId;
		}
		public String getSenderName() {
			return senderName;
		}
		public void setSenderName(String senderName) {
			this.senderName = senderName;
		}
		public String getReceiverIds() {
			return receiverIds;
		}
		public void setReceiverIds(String receiverIds) {
			this.receiverIds = receiverIds;
		}
		public Long getSenderTime() {
			return senderTime;
		}
		public void setSenderTime(Long senderTime) {
			this.senderTime = senderTime;
		}
		public String getObjectId() {
			return objectId;
		}
		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}
		/**
		 * @return the extend
		 */
		public Object getExtend() {
			return extend;
		}
		/**
		 * @param extend the extend to set
		 */
		public void setExtend(Object extend) {
			this.extend = extend;
		}
		
		public String getSubAppId() {
			return subAppId;
		}

		public void setSubAppId(String subAppId) {
			this.subAppId = subAppId;
		}
		
		public int getDeviceType() {
			return deviceType;
		}

		public void setDeviceType(int deviceType) {
			this.deviceType = deviceType;
		}

	}
}
