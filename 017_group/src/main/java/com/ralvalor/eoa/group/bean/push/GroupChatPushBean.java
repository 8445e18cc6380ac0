/*
 * Serializable envelope for a group push notification: type starts as "group" and changes only
 * through setType, while message carries the GroupChatPushContent with the event details and stays
 * null until set.
 */
package com.ralvalor.eoa.group.bean.push;

import java.io.Serializable;

public class GroupChatPushBean implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /**群通知*/
    private String type = "group";
    /**群通知内容*/
    private GroupChatPushContent message;
    
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public GroupChatPushContent getMessage() {
        return message;
    }
    public void setMessage(GroupChatPushContent message) {
        this.message = message;
    }
    
}
