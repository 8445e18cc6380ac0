/*
 * Declares storage operations for message-account records (save, batch save, update, get, list,
 * delete) plus a paged query returning MessageAccount beans, and extends the echo service
 * interface.
 */
package com.ralvalor.eoa.mc.service;

import com.ralvalor.eoa.mc.bean.MiddlewareMessageAccount;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.rpc.service.IRpcEchoService;

import java.util.Collection;
import java.util.List;

public interface IMiddlewareMessageAccountService extends IRpcEchoService {

    /**
     * The implementation returns the long given by the DAO's save.
     */
    long save(MiddlewareMessageAccount object);
    
    /**
     * The implementation returns the DAO's int array for the batch unchanged.
     */
    int[] saveBatch(Collection<MiddlewareMessageAccount> object);

    /**
     * 
     * @param object 更新消息账户记录信息
     */
    void update(MiddlewareMessageAccount object);

    /**
     * 
     * @param id 根据id获取消息账户信息
     * @return
     */
    MiddlewareMessageAccount get(Long id);

    /**
     * 获取所有消息账户信息
     */
    List<MiddlewareMessageAccount> list();

    /**
     * 
     * @param id 根据id删除消息账户记录
     */
    void del(Long id);
    
    /**
     * An action of -1 queries by sequence without a page size; otherwise a null or zero sequence
     * starts without a sequence.
     */
    List<MessageAccount> query( Long companyId,Long accountId,Long sequence,Integer pageSize,int action,String clientType);

}
