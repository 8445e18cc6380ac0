/*
 * Carries one push message as a serializable bean: each of its eleven properties is a private
 * field with a getter and setter that store and return the value exactly as given, with no checks
 * or conversion, so any validation happens wherever the bean is filled or read.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

/**
 * A message a third-party app pushes: appId is the app id DES-encrypted; receiverIds empty sends to the whole company.
 */
public class MessageBean implements Serializable {

    /**
     * Fixed at 1; changing it makes Java deserialization reject forms written with the old value.
     */
    private static final long serialVersionUID = 1L;

    private String appId;
    private String appName;
    /**
     * An Integer rather than an int, so an unset type stays null instead of reading as 0.
     */
    private Integer appType;
    private String title;
    private String content;
    private String onclick;
    private String objectId;
    private String senderId;
    private String senderName;
    private String receiverIds;
    /**
     * Typed Object, so Java-serializing the bean throws NotSerializableException unless whatever
     * is stored here is serializable too.
     */
    private Object extend;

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

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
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

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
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

    public Object getExtend() {
        return extend;
    }

    public void setExtend(Object extend) {
        this.extend = extend;
    }
}
