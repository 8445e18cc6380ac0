/*
 * Wraps calls to the message state service behind one process-wide instance that borrows a Thrift
 * client from a pool for each call. init must succeed before echo or initMessageState is used,
 * because both reach the pool field, which stays null until a pool has been built. Each call gets
 * a client through getServiceClient. It hands the client back with returnResource after a normal
 * reply, or with returnBrokenResource on a TException. A metrics timer that is stopped in finally
 * times each call. A missing client or a TException is logged and turns into a null result.
 */
package com.ralvalor.mss.thrift.client;

import com.ralvalor.imserver.common.MetricsTool;
import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.rpcstubpool.RpcClientInfo;
import com.ralvalor.imserver.rpcstubpool.RpcStubMssFactory;
import com.ralvalor.imserver.rpcstubpool.RpcStubPool;
import com.ralvalor.imserver.rpcstubpool.RpcStubPoolConfig;
import com.ralvalor.mss.thrift.MessageStateService;
import com.ralvalor.mx.mxs.thrift.client.MxsClient;
import com.ralvalor.thrift.datatype.ResBool;
import com.ralvalor.thrift.datatype.ResStr;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MssClient {
	
	private static Logger logger = LoggerFactory.getLogger(MssClient.class);

	/**
	 * Endpoint settings kept from the last init that passed the parameter check.
	 */
	private String thriftHost;
	private int thriftPort;
	private int thriftMode;
	
	private RpcStubMssFactory rpcfactory = null;
	/**
	 * Shared by every call on the singleton; null until an init has built a pool successfully.
	 */
	private RpcStubPool<RpcClientInfo<MessageStateService.Client>> rpcstubpool = null;
    
	/**
	 * Built eagerly when the class loads. The constructor is private, so getInstance is the only
	 * way to reach a client.
	 */
	private static MssClient mssInstance = new MssClient();

	private MssClient(){
	}
	
	public static MssClient getInstance(){
    	return mssInstance;
    }
    
    /**
     * Prefix for log tags, e.g. "MssClient.init" or "MssClient.echo".
     */
    private String getClassName(){
    	return "MssClient";
    }
    
	/**
	 * 初始化
	 * 
	 * @param logIndex 日志序号
	 * @param thriftHost MSS服务连接host
	 * @param thriftPort MSS服务连接port
	 * @param thriftMode MSS服务连接mode
	 * @param timeout 连接超时
	 * @param config 连接池配置
	 * @return 初始化结果，true 成功， false 失败
	 */
    public boolean init(long logIndex, String thriftHost, int thriftPort,
    		int thriftMode, int timeout, RpcStubPoolConfig config){
    	String logFlag = getClassName()+".init";
    	//记录MSS连接相关参数
		logger.info("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}",logIndex,logFlag,thriftHost,thriftPort,thriftMode);

		// 参数检查
		if (!Utils.checkPort(thriftPort) || !Utils.checkString(thriftHost)) {
			// Rejected input returns before any field is assigned, so a previous configuration
			// stays in effect.
			logger.error("[lid:{}][{}] parameter error!host:{}, port:{}",logIndex,logFlag,thriftHost,thriftPort);
			return false;
		}
		
		// These fields and the factory are assigned before the pool is built, so they change even
		// when pool init then fails.
		this.thriftHost = thriftHost;
		this.thriftPort = thriftPort;
		this.thriftMode = thriftMode;
		
		//工厂方法
		this.rpcfactory = new RpcStubMssFactory(logIndex, this.thriftHost, this.thriftPort, this.thriftMode, timeout);
		//池方法
		RpcStubPool<RpcClientInfo<MessageStateService.Client>> newPool = new RpcStubPool<RpcClientInfo<MessageStateService.Client>>();
		// On failure the new pool is discarded and any pool from an earlier init is kept.
		if(!newPool.init(logIndex, config, this.rpcfactory)){
			logger.warn("[lid:{}][{}] rpcpool init failed!",logIndex,logFlag);
			return false;
		}
		// The new pool is published only after its init succeeded.
		this.rpcstubpool = newPool;
		
		logger.info("[lid:{}][{}] MssClient init success!",logIndex,logFlag);
		return true;
    }
     
    /**
     * Borrows a pooled client; the caller must give it back with returnResource or
     * returnBrokenResource. Any exception while borrowing is logged and yields null instead of
     * propagating.
     */
    public RpcClientInfo<MessageStateService.Client> getServiceClient(long logIndex) { 
    	String logFlag = getClassName()+".getServiceClient";
    	RpcClientInfo<MessageStateService.Client> rpcconnect = null;
		try {
			rpcconnect = rpcstubpool.getResource(logIndex);	
			return rpcconnect;
		} catch (Exception e) {
			logger.warn("[lid:{}][{}] exception happened! detail:\n{}",logIndex,logFlag,e);			
			//异常处理
			rpcstubpool.returnBrokenResource(logIndex, rpcconnect);
			return null;
		}
	}
	
    /**
     * 测试是否可以与MSS正常通信
     * 
     * @param logIndex 日志序号
     * @param srcStr 回显字符串
     * @return
     */
    public ResStr echo(long logIndex, String srcStr){
    	String logFlag = getClassName()+".echo";
    	logger.debug("[lid:{}][{}] srcStr:{}",logIndex,logFlag,srcStr);
    	RpcClientInfo<MessageStateService.Client> ci = null;
    	// Started before borrowing, so the measured time includes the wait for a pool client. The
    	// finally block stops it on every path, including the early null return.
    	MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MssClient.class, logFlag);
    	try {
			ci = getServiceClient(logIndex);
			
			if (null == ci){
				logger.warn("[lid:{}][{}] id:{} cannot get MSS Client",logIndex,logFlag);
				return null;
			}
			
			ResStr res = ci.getClient().echo(logIndex, "IMServer", srcStr);
			// Reached only when the remote call returned. A TException skips this line and the
			// catch hands the client back as broken instead.
			rpcstubpool.returnResource(logIndex, ci);
			return res;
		} catch (TException e) {
			logger.warn("[lid:{}][{}] exception happened! detail:\n{}",logIndex,logFlag,e);
			rpcstubpool.returnBrokenResource(logIndex, ci);
		}finally{
			mTimer.stop();
		}
		
    	return null;
	}
	
    /**
     * 初始化群消息状态表
     * 
     * @param logIndex 日志序号
     * @param groupId 群ID
     * @param messageId 消息ID
     * @param accountIds 发给消息的群成员列表
     * @param ext 扩展
     * @return
     */
    public ResBool initMessageState(long logIndex, String groupId, String messageId, List<String> accountIds, String ext){
    	String logFlag = getClassName()+".initMessageState";
    	logger.debug("[lid:{}][{}] initMessageState, groupId:{} messageId:{}, accountIds:{}, ext:{}",
    			logIndex,logFlag,groupId,messageId,accountIds,ext);
    	
    	// A blank group or message id, or a null or empty member list, returns null before the
    	// timer starts or a client is borrowed.
    	if (StringUtils.isBlank(groupId) || StringUtils.isBlank(messageId) || null == accountIds || accountIds.size() == 0){
    		logger.error("[lid:{}][{}] parameter error!",logIndex,logFlag);
    		return null;
    	}
    	
    	RpcClientInfo<MessageStateService.Client> ci = null;
    	MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(MssClient.class, logFlag);
    	try {
			ci = getServiceClient(logIndex);
			
			if (null == ci){
				logger.warn("[lid:{}][{}] id:{} cannot get MSS Client",logIndex,logFlag);
				return null;
			}
			
			ResBool res = ci.getClient().initMessageState(logIndex, "IMServer", groupId, messageId, accountIds, ext);
			// Same borrow and return order as echo: returned as healthy after a reply, as broken
			// on a TException.
			rpcstubpool.returnResource(logIndex, ci);
			return res;
		} catch (TException e) {
			logger.warn("[lid:{}][{}] exception happened! detail:\n{}",logIndex,logFlag,e);
			rpcstubpool.returnBrokenResource(logIndex, ci);
		}finally{
			mTimer.stop();
		}
		
    	return null;
	}
}
