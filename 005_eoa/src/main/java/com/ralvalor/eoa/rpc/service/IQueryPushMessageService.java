package com.ralvalor.eoa.rpc.service;

import com.ralvalor.eoa.rpc.bean.MessageAccount;

import java.util.List;

/**
 * Looks up the accounts to notify. The echo method it inherits lets callers test RPC connectivity
 * first.
 */
public interface IQueryPushMessageService extends IRpcEchoService{

	/**
	 * 根据查询条件获取对应的用户信息，通知到对应的用户
	 * @param companyId
	 * @param accountId
	 * @param roleId
	 * @param online
	 * @return
	 */
	List<MessageAccount> queryMessageAccount(Long companyId, Long accountId, Long roleId, Integer online, int type, String keyword);
	
}
