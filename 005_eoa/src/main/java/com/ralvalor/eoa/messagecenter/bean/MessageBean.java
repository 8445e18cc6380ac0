/*
 * Serializable record of one message-center entry, collected in MessageResponse.messages. It pairs
 * a numeric row id with a separate string messageId and names the sending app and the sender. The
 * text is in content, and any extra data is a raw JSON string in extJson. The read state and the
 * message type are boxed Integers, so null means not set.
 */
package com.ralvalor.eoa.messagecenter.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * This String identifier sits beside the Long id. The two are independent fields, and setting
     * one never fills the other.
     */
    private String messageId;
    private String appId;
    private String subAppId;
    private String appName;
    private String appIcon;
    private String appSmallIcon;
    private String senderId;
    private String senderName;
    private String content;
    /**
     * Stored as an unparsed string. Nothing here checks that it is valid JSON, so readers must
     * parse it and handle bad input themselves.
     */
    private String extJson;
    private Long createTime;
    /**
     * This is an Integer rather than a boolean, so both null and codes beyond two states fit.
     * MessageAccount keeps its readFlag as a Long, so copying between the two classes needs a
     * conversion.
     */
    private Integer readFlag;
    private Integer messageType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppSmallIcon() {
        return appSmallIcon;
    }

    public void setAppSmallIcon(String appSmallIcon) {
        this.appSmallIcon = appSmallIcon;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(Integer readFlag) {
        this.readFlag = readFlag;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }
}
