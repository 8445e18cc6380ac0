/*
 * Carries a remove-member request, with the members to remove, the group's IM id and the master's
 * id, plus the reply as a result flag and a long error code. The constructor maps reply codes to
 * messages. These cover bad parameters, server errors, missing permission, a missing group, the
 * owner removing itself (600), a member not in the group (601) and success (200).
 */
package com.ralvalor.eoa.group.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveMemberBean {
    private List<GroupMember> listMembers;
    private String groupImId;
    private long masterId;

    private boolean result;
    private long errCode;

    /**
     * Keyed by long codes to match errCode's type, so the value from getErrCode boxes to Long and
     * finds its entry.
     */
    private Map<Long,String> msg = new HashMap<>();
    public RemoveMemberBean() {
        msg.put(552L, "请求参数非法");
        msg.put(553L, "服务器异常");
        msg.put(550L, "服务器处于无工作状态");
        msg.put(554L, "无权添加群成员");
        msg.put(-3L, "群组不存在");
        msg.put(600L, "群主不能踢自己出群");
        msg.put(601L, "踢的群成员 不是grouId中的群成员");
        msg.put(554L, "无权移除群成员");
        msg.put(200L, "踢人成功");
    }

    public List<GroupMember> getListMembers() {
        return listMembers;
    }

    public void setListMembers(List<GroupMember> listMembers) {
        this.listMembers = listMembers;
    }

    public String getGroupImId() {
        return groupImId;
    }

    public void setGroupImId(String groupImId) {
        this.groupImId = groupImId;
    }

    public long getMasterId() {
        return masterId;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public long getErrCode() {
        return errCode;
    }

    public void setErrCode(long errCode) {
        this.errCode = errCode;
    }

    public Map<Long, String> getMsg() {
        return msg;
    }

    public void setMsg(Map<Long, String> msg) {
        this.msg = msg;
    }
}
