package com.ralvalor.eoa.rpc.service;

import com.ralvalor.eoa.messagecenter.bean.MessageResponse;

import java.util.List;

/**
 * Message center over RPC. It extends the echo service, so callers can check connectivity with
 * echo before calling query or update.
 */
public interface IMessageCenterRpcService extends IRpcEchoService {
	/**
	 * 查询消息列表
	 * @param companyId
	 * @param accountId
	 * @param pageNo
	 * @param pageSize
	 * @param type
	 * @param keyword
	 * @return
	 */
	MessageResponse query(long companyId, long accountId, int pageNo, long pageSize, Integer type, String keyword);
	
	/**
	 * 更新消息状态
	 * @param ids
	 * @param status
	 * @param accountId
	 */
	void update(List<Long> ids, int status, long accountId);
}
