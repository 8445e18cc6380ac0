/*
 * Builds a holder around one Redis client, with its settings taken from configuration. The first
 * factory reads seven keys under a per-node prefix, checks each one, and passes them to the second
 * factory. The second factory initialises a RedisClient and records a summary string. Both
 * factories log and return null on the first failure, so callers must check for null. The private
 * constructor means instances exist only when the client was initialised successfully.
 */
package com.ralvalor.imserver.node.data;

import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.config.ConfigKeys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class DataNode {
	
	/**
	 * Used to build the log tag that starts each error message.
	 */
	private static String getClassName(){
		return "DataNode";
	}
	
	private static Logger logger = LoggerFactory.getLogger(DataNode.class);
	
	/**
	 * Set by the second factory only after rc.init has succeeded.
	 */
	private RedisClient rc = null;
	private DataNode(){}
	
	/**
	 * Holds host, port and pool limits for log output; the user name and password are never put in
	 * it.
	 */
	private String selfInfo = null;
	
	/**
	 * Keys are checked in a fixed order (host, port, user name, password, maxActive, maxIdle,
	 * maxwait), and the first bad one ends the call.
	 */
	public static DataNode CreateDataNode(long logIndex, Config cfg, int rNodeIndex){
		
		String logFlag = getClassName() + "CreateDataNode(cfg)";
		// For rNodeIndex 1, keys read are ConfigKeys.PRIFIX_RNODES followed by "1.redis.host",
		// "1.redis.port" and so on.
		String priFix = ConfigKeys.PRIFIX_RNODES + rNodeIndex + ".";
		
		String paramKey = priFix + "redis.host";
		String host = cfg.getString(paramKey);
		if (!Utils.checkString(host)){
			logger.error("[lid:{}][{}] parameter :{} is null", logIndex, logFlag, paramKey);
			return null;
		}
		
		paramKey = priFix + "redis.port";
		int port = cfg.getInt(paramKey);
		if (!Utils.checkPort(port)){
			logger.error("[lid:{}][{}] parameter :{} is null", logIndex, logFlag, paramKey);
			return null;
		}
		
		paramKey = priFix + "redis.host.userName";
		String userName = cfg.getString(paramKey);
		if (!Utils.checkString(userName)){
			logger.error("[lid:{}][{}] parameter :{} is null", logIndex, logFlag, paramKey);
			return null;
		}
		
		paramKey = priFix + "redis.host.password";
		String password = cfg.getString(paramKey);
		if (!Utils.checkString(password)){
			logger.error("[lid:{}][{}] parameter :{} is null", logIndex, logFlag, paramKey);
			return null;
		}
		
		// The three pool limits must each be positive; zero or negative values are rejected, but
		// they are not checked against each other.
		paramKey = priFix + "redis.pool.maxActive";
		int maxActive = cfg.getInt(paramKey);
		if (maxActive <= 0){
			logger.error("[lid:{}][{}] parameter :{} is null", logIndex, logFlag, paramKey);
			return null;
		}
		
		paramKey = priFix + "redis.pool.maxIdle";
		int maxIdle = cfg.getInt(paramKey);
		if (maxIdle <= 0){
			logger.error("[lid:{}][{}] parameter :{} is null", logIndex, logFlag, paramKey);
			return null;
		}
		
		paramKey = priFix + "redis.pool.maxwait";
		int maxWait = cfg.getInt(paramKey);
		if (maxWait <= 0){
			logger.error("[lid:{}][{}] parameter :{} is null", logIndex, logFlag, paramKey);
			return null;
		}
		
		return CreateDataNode(logIndex, cfg, host, port, userName, password, maxActive, maxIdle, maxWait);
	}
	
	/**
	 * Can be called directly, which skips the key checks above; cfg is still passed through to
	 * rc.init.
	 */
	public static DataNode CreateDataNode(long logIndex, Config cfg, String host, int port, String userName, String password, int maxActive, int maxIdle, int maxWait){
		String logFlag = getClassName() + "CreateDataNode(...)";
		RedisClient rc = new RedisClient();
		if (!rc.init(logIndex, cfg, host, port, userName, password, maxActive, maxIdle, maxWait)){
			logger.error("[lid:{}][{}] init redis client fail!", logIndex, logFlag);
			return null;
		}
		DataNode dn = new DataNode();
		dn.rc = rc;
		dn.selfInfo = String.format("host:%s, port:%d, maxActive:%d, maxIdle:%d, maxWait:%d", host, port, maxActive, maxIdle, maxWait);
		return dn;
	}
	
	public RedisClient getRedisClient(){
		return rc;
	}
	
	public String selfInfo() {
		return this.selfInfo;
	}
	
}
