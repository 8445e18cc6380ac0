/*
 * A row of t_middleware_message_send_log: one attempt to push a message to one device of one
 * account. The device is named by accountPushId together with deviceType, and the route by
 * sendChannel. sendFlag is a primitive int that defaults to 0, and 1 marks a push that was sent.
 */
package com.ralvalor.eoa.mc.bean;

import java.io.Serializable;

/**
 * One push of a message to one device (t_middleware_message_send_log): n_send_flag 1 = sent.
 */
public class MiddlewareMessageSendLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The parent message's id as a string, matched against t_middleware_message's n_id in text
     * form.
     */
    private String messageId;
    private String companyId;
    private String appId;
    private String accountId;
    private Integer sendChannel;
    /**
     * The push id of the device this row is for; an account with several push ids gets one log row
     * per device.
     */
    private String accountPushId;
    /**
     * 1 means the push was sent; being primitive, it defaults to 0 on a new bean.
     */
    private int sendFlag;
    private Integer messageType;
    private Integer deviceType;
    private Long createTime;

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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getSendChannel() {
        return sendChannel;
    }

    public void setSendChannel(Integer sendChannel) {
        this.sendChannel = sendChannel;
    }

    public String getAccountPushId() {
        return accountPushId;
    }

    public void setAccountPushId(String accountPushId) {
        this.accountPushId = accountPushId;
    }

    public int getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
