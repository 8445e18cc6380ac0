package com.ralvalor.eoa.mc.client;

import com.ralvalor.eoa.mc.bean.MessageRequest;

/**
 * PN Push proxy 服务
 */
public interface PushProxyService {
	
	/**
	 * 发送账号push消息
	 * @param req
	 */
	public long sendAccountMsg(MessageRequest req);
	
	/**
	 * 发送单位push消息
	 * @param req
	 */
	public long sendCompanyMsg(MessageRequest req);

}
