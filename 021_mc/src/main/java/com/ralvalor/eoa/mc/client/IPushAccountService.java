package com.ralvalor.eoa.mc.client;

/**
 * userId and simulatorId are boxed Long values, so callers may pass null.
 */
public interface IPushAccountService {
	
	 /**
     * 发送登录push消息
     *
     * @param companyId            单位id
     * @param userId               账号id
     * @param simulatorId
     * @param imessage             内容
     * @param title
     * @param messageType
     */
    public void sendLoginMsg(String companyId, Long userId, Long simulatorId,String imessage, String title, Integer messageType);
	
}
