package com.ralvalor.eoa.mc.service;

import com.ralvalor.eoa.mc.bean.MiddlewareMessage;
import com.ralvalor.eoa.messagecenter.bean.MessageResponse;

import java.util.List;

/**
 * Message CRUD plus cursor paging by id and read state changes; query takes no device type.
 */
public interface IMiddlewareMessageService {

    /**
     * Returns the value the DAO gives back for the saved message.
     */
    long save(MiddlewareMessage object);

    /**
     * 
     * @param object 更新消息记录信息
     */
    void update(MiddlewareMessage object);

    /**
     * 
     * @param id 根据id获取消息信息
     * @return
     */
    MiddlewareMessage get(Long id);

    /**
     * 根据消息状态获取消息信息
     */
    List<MiddlewareMessage> list(int status);

    /**
     * 
     * @param id 根据id删除消息记录
     */
    void del(Long id);

    /**
     * 获取消息 
     */
    MessageResponse query(long accountId,long sequece,int readFlag,long appId,Integer pageSize);
    
    /** 
     * 消息阅读状态修改 
     * @param messageIds
     * @param readFlag
     */
    void update(List<Long> messageIds,int readFlag,long accountId);
}
