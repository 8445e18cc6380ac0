/*
 * Serializable record pairing an account with a message object, carrying a context string, a read
 * flag and a creation time. It also holds the MiddlewareMessageType codes.
 */
package com.ralvalor.eoa.rpc.bean;

import java.io.Serializable;

/**
 * A message as one account received it (t_middleware_message_account).
 */
public class MessageAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * accountId and objectId are Strings here, while beans such as CompanyInterflowLeader hold
     * account ids as Long. Values must be converted when moving between them.
     */
    private String accountId;
    private String objectId;
    private String context;
    private Long readFlag;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Long getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(Long readFlag) {
        this.readFlag = readFlag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Message types (n_message_type). The message center lists the types below publish_topic,
     * and 10; the work-circle types publish_topic and operate_topic are 3 and 4.
     */
    public enum MiddlewareMessageType {
        third_party(0), approve_app(1), publish_topic(3), operate_topic(4), device_manager(5), group_chat(6),
        app_angle(7), chip_set(10);

        /**
         * The code is a public final field, not the ordinal. The codes skip 2, 8 and 9, so
         * ordinal() gives wrong numbers from publish_topic onward: publish_topic has ordinal 2 but
         * value 3.
         */
        public final int value;

        MiddlewareMessageType(int value) {
            this.value = value;
        }
    }
}
