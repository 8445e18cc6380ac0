/*
 * Mutable event that describes a message-center change. freshEventType picks one of three codes,
 * and the other fields carry the message's content, extra JSON, app name and icon, creation time
 * and id. Callers build it with a constructor and setters before sending it.
 */
package com.ralvalor.eoa.facadeservice.event;

import com.ldy.splitbase.modulecommunication.event.NotificationEvent;

public class MsgCenterListFreshEvent implements NotificationEvent{
    /**
     * pushSign状态改变
     */
    public static final int PUSH_MSG_SIGH_READ = 1;
    /**
     * 消息中心添加消息
     */
    public static final int PUSH_MSG_ADD_ITEM = 2;
    /**
     * 签收所有未签收消息
     */
    public static final int PUSH_MSG_SIGH_READ_ALL = 3;

    /**
     * Defaults to 0, which matches none of the three codes, so set it explicitly after
     * construction.
     */
    private int freshEventType;
    private String messageContent;
    private String extJson;
    private String appName;
    private long createTime;
    private String appIcon;
    private long messageId;

    public MsgCenterListFreshEvent() {
    }

    /**
     * Sets only messageId. Every other field keeps its default of null or 0.
     */
    public MsgCenterListFreshEvent(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * Static accessor that always returns PUSH_MSG_SIGH_READ, which is 1.
     */
    public static int getPushMsgSighRead() {
        return PUSH_MSG_SIGH_READ;
    }

    public int getFreshEventType() {
        return freshEventType;
    }

    public void setFreshEventType(int freshEventType) {
        this.freshEventType = freshEventType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    @Override
    public String toString() {
        // Prints every field except appIcon.
        return "MsgCenterListFreshEvent{" +
                "freshEventType=" + freshEventType +
                ", messageContent='" + messageContent + '\'' +
                ", extJson='" + extJson + '\'' +
                ", appName='" + appName + '\'' +
                ", createTime=" + createTime +
                ", messageId=" + messageId +
                '}';
    }
}
