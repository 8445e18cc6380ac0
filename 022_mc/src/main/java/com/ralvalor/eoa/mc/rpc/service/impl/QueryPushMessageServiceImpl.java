/*
 * Exposes message-account queries under the bean name queryPushMessageServiceImpl by passing every
 * argument unchanged to the injected account service, which picks the query by action and
 * sequence.
 */
package com.ralvalor.eoa.mc.rpc.service.impl;

import com.ralvalor.eoa.mc.service.IMiddlewareMessageAccountService;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.rpc.service.IQueryPushMessageService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("queryPushMessageServiceImpl")
public class QueryPushMessageServiceImpl implements IQueryPushMessageService {

    @Autowired
    private IMiddlewareMessageAccountService accountService;
    
    /**
     * Returns the argument as given, reading and changing no state.
     */
    public String echo(String echo) {
        return echo;
    }

    /**
     * Adds no logic of its own: paging, the action switch and the fixed topic type are all decided
     * in the account service's query.
     */
    public List<MessageAccount> queryMessageAccount(Long companyId,Long accountId,Long sequence,Integer pageSize,int action,String clientType){
        return accountService.query(companyId, accountId, sequence, pageSize, action, clientType);
    }
}
