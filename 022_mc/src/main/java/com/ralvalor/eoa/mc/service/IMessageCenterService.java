/*
 * Declares the message-center operations: a paged query for one account's messages and a
 * read-state change for a list of message ids.
 */
package com.ralvalor.eoa.mc.service;

import com.ralvalor.eoa.messagecenter.bean.MessageResponse;

import java.util.List;

public interface IMessageCenterService {

    /**
     * The implementation sets the id of the last returned message as the response's sequence.
     */
    MessageResponse query( long accountId,long sequece,int readFlag,long appId,Integer pageSize,String deviceType);
    
    /** 
     * 消息阅读状态修改 
     * @param messageIds
     * @param readFlag
     */
    void update(List<Long> messageIds,int readFlag,long accountId);
}
