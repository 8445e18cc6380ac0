/*
 * Exposes the message-center query and read-flag update as an RPC service by passing every
 * argument unchanged to the injected IMessageCenterService, plus an echo call that returns its
 * input.
 */
package com.ralvalor.eoa.mc.rpc.service.impl;

import com.ralvalor.eoa.mc.service.IMessageCenterService;
import com.ralvalor.eoa.messagecenter.bean.MessageResponse;
import com.ralvalor.eoa.rpc.service.IMessageCenterRpcService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("messageCenterRpcServiceImpl")
public class MessageCenterRpcServiceImpl implements IMessageCenterRpcService {
	
	@Autowired
	private IMessageCenterService messageCenterService;
	
	@Override
	public MessageResponse query(long accountId, long sequece, int readFlag,
			long appId, Integer pageSize, String deviceType) {
		return messageCenterService.query(accountId, sequece, readFlag, appId, pageSize, deviceType);
	}

	@Override
	public void update(List<Long> messageIds, int readFlag, long accountId) {
		messageCenterService.update(messageIds, readFlag, accountId);
	}

	/**
	 * Returns its argument as is, with no service or storage call behind it.
	 */
	@Override
	public String echo(String echo) {
		return echo;
	}

}
