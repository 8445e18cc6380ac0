/*
 * Provides the message-account service by delegating each storage method to the account DAO and
 * building its paged query from the operate_topic message type. query picks one of three DAO
 * lookups: by sequence alone when action is -1, by page size alone when no sequence is given, and
 * by both otherwise.
 */
package com.ralvalor.eoa.mc.service.impl;

import com.ralvalor.eoa.mc.bean.MiddlewareMessageAccount;
import com.ralvalor.eoa.mc.dao.MiddlewareMessageAccountDao;
import com.ralvalor.eoa.mc.dao.MiddlewareMessageDao;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageAccountService;
import com.ralvalor.eoa.rpc.bean.MessageAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;

@Service
@Repository("middlewareMessageAccountServiceImpl")
public class MiddlewareMessageAccountServiceImpl implements IMiddlewareMessageAccountService{

    /**
     * Every storage method returns this DAO's result as is.
     */
    @Autowired
    private MiddlewareMessageAccountDao dao;

    @Autowired
    private MiddlewareMessageDao messageDao;

    @Override
    public long save(MiddlewareMessageAccount object) {
        return dao.save(object);
    }

    @Override
    public void update(MiddlewareMessageAccount object) {
        dao.update(object);
    }

    @Override
    public MiddlewareMessageAccount get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<MiddlewareMessageAccount> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public int[] saveBatch(Collection<MiddlewareMessageAccount> object) {
        return dao.saveBatch(object);
    }

    /**
     * Returns the argument unchanged.
     */
    public String echo(String echo) {
        return echo;
    }

    @Override
    public List<MessageAccount> query(Long companyId, Long accountId, Long sequence, Integer pageSize,int action,String clientType) {
        
        // The empty list is replaced in both non -1 branches, so the list returned is the one the
        // DAO gave.
        List<MessageAccount> magList = new ArrayList<>();
        // With action -1 pageSize is not passed, so the DAO receives companyId, accountId, the
        // type, sequence and clientType only.
        if (action == -1) {
            return dao.queryMessageAccount(companyId, accountId, MiddlewareMessageAccount.MiddlewareMessageType.operate_topic.value,
                    sequence,clientType);
        } else {
            // A null or zero sequence means no starting point; the null test runs first, so a null
            // sequence does not throw on unboxing.
            if(sequence == null || sequence == 0 ){
                // This DAO overload takes pageSize in the place of sequence.
                magList =  dao.queryMessageAccount(companyId, accountId, MiddlewareMessageAccount.MiddlewareMessageType.operate_topic.value,
                        pageSize,clientType);
            }else{

                // With sequence 500 and pageSize 20, this overload receives both values.
                magList = dao.queryMessageAccount(companyId, accountId, MiddlewareMessageAccount.MiddlewareMessageType.operate_topic.value,
                        sequence,pageSize,clientType);
            }
        }
        return magList;
    }
}
