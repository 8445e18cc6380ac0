/*
 * Declares create, batch create, update, get, list and delete operations for message send-log
 * records, with get and delete keyed by a Long id.
 */
package com.ralvalor.eoa.mc.service;

import com.ralvalor.eoa.mc.bean.MiddlewareMessageSendLog;

import java.util.Collection;
import java.util.List;

public interface IMiddlewareMessageSendLogService {

    /**
     * The implementation returns the long given by the DAO's save.
     */
    long save(MiddlewareMessageSendLog object);
    
    /**
     * Returns the DAO's int array for the whole collection.
     */
    int[] saveBatch(Collection<MiddlewareMessageSendLog> object);

    /**
     * 
     * @param object 更新单条发送记录信息
     */
    void update(MiddlewareMessageSendLog object);

    /**
     * 
     * @param id 根据id获取单条消息发送日志信息
     * @return
     */
    MiddlewareMessageSendLog get(Long id);

    /**
     * 获取所有消息发送日志信息
     */
    List<MiddlewareMessageSendLog> list();

    /**
     * 
     * @param id 根据id删除消息发送日志
     */
    void del(Long id);

}
