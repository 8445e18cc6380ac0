/*
 * Holds a message id, a list of failed entries and a detail string, set once by the constructor;
 * failList is stored as passed, not copied.
 */
package com.ralvalor.imserver.common;

import java.util.List;

/**
 * 发送结果
 */
public class SendResult {

    /**
     * 消息id
     */
    private long msgId;
    /**
     * 失败的列表
     */
    private List<String> failList;
    
    private String detail;

    public long getMsgId() {
        return msgId;
    }

    public List<String> getFailList() {
        return failList;
    }
    
    public String getDetail() {
        return detail;
    }

    public SendResult(long msgId, List<String> failList, String detail) {
        this.msgId = msgId;
        this.failList = failList;
        this.detail = detail;
    }

}
