/*
 * A row of t_middleware_message held as a plain bean: one stored message with its company, app,
 * sender, receivers, content and status. Status is a primitive int, so a new instance starts at 0,
 * the waiting state, until the push task sets 1. The other numeric fields are boxed so that they
 * can be null when unset.
 */
package com.ralvalor.eoa.mc.bean;

import java.io.Serializable;

/**
 * A message to push (t_middleware_message): n_status 0 = waiting for the push task, 1 = done.
 */
public class MiddlewareMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String companyId;
    private String appId;
    private String appName;
    private String senderId;
    private String senderName;
    /**
     * One string rather than a list; the tests fill it with a single account id for one receiver
     * and leave it null for a message meant for a whole company.
     */
    private String receiverIds;
    private Long sendTime;
    /**
     * The message text, named context here and matching the content that a request carries.
     */
    private String context;
    private String objectId;
    private String extJson;
    /**
     * 0 means waiting for the push task and 1 means done; being primitive, it can never be null
     * and defaults to 0.
     */
    private int status;
    private Integer messageType;
    private Long createTime;
    /**
     * Optional sub-application id, stored next to appId.
     */
    private String subAppId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }
}
