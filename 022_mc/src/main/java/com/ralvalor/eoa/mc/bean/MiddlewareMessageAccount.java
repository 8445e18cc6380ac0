/*
 * A row of t_middleware_message_account, one receiver's copy of a message, with the parent
 * message's id kept as a string in messageId. The read flag is a primitive int, so it starts at 0
 * (unread) until it is set to 1 (read) or -1 (deleted). The nested enum maps the symbolic message
 * types to the integers stored in n_message_type.
 */
package com.ralvalor.eoa.mc.bean;

import java.io.Serializable;

/**
 * One receiver's copy of a message (t_middleware_message_account): n_read_flag 0 unread, 1 read, -1 deleted.
 */
public class MiddlewareMessageAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Holds the parent message's numeric id as a string, so lookups compare it with the id's text
     * form, as the tests do with id + "".
     */
    private String messageId;
    private String companyId;
    private String appId;
    private String accountId;
    private String context;
    private String objectId;
    /**
     * 0 unread, 1 read, -1 deleted; a new bean defaults to 0, unread.
     */
    private int readFlag;
    private Long readTime;
    /**
     * Boxed, so values outside the enum below can be stored; the tests read back rows with -2 for
     * kicked-off logins.
     */
    private Integer messageType;
    private Integer deviceType;
    private Long createTime;
    private String subAppId;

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

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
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

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    /**
     * Message types (n_message_type), the same values as com.ralvalor.eoa.rpc.bean.MessageAccount.MiddlewareMessageType.
     */
    public enum MiddlewareMessageType {
        third_party(0), approve_app(1), publish_topic(3), operate_topic(4), device_manager(5), group_chat(6),
        app_angle(7), chip_set(10);

        /**
         * The stored code for each constant, for example device_manager.value is 5 and
         * chip_set.value is 10.
         */
        public final int value;

        MiddlewareMessageType(int value) {
            this.value = value;
        }
    }
}
