/*
 * Serializable payload of a group push notification, naming the event type, the group and its chat
 * ID, the group type, the operator and the members text. The numeric fields are primitives, so an
 * unset one reads as 0 rather than null.
 */
package com.ralvalor.eoa.group.bean.push;

import java.io.Serializable;

public class GroupChatPushContent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;                    //通知类型
    private long groupId;                   //群id
    private long operatorAccountId;         //操作人id
    private long groupImId;                 //群聊ID
    private int  groupType;                 //群聊类型
    private String members;
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    
    public long getGroupId() {
        return groupId;
    }
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
    /**
     * Boxes the primitive field, so the result is never null; an operator that was never set reads
     * as 0.
     */
    public Long getOperatorAccountId() {
        return operatorAccountId;
    }
    /**
     * Unboxes its argument, so passing null throws NullPointerException; a call with a primitive
     * long argument resolves to the long overload below instead of this one.
     */
    public void setOperatorAccountId(Long operatorAccountId) {
        this.operatorAccountId = operatorAccountId;
    }
    public String getMembers() {
        return members;
    }
    public void setMembers(String members) {
        this.members = members;
    }
    public long getGroupImId() {
        return groupImId;
    }
    public void setGroupImId(long groupImId) {
        this.groupImId = groupImId;
    }
    public int getGroupType() {
        return groupType;
    }
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
    public void setOperatorAccountId(long operatorAccountId) {
        this.operatorAccountId = operatorAccountId;
    }
    
}
