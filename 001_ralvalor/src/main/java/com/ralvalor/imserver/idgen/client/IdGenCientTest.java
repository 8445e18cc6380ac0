/*
 * Loads conf/imserver.conf, builds an IDGClient from its idHost and idPort, asserts that init
 * succeeds and then requests an id. The config is an instance field and the client is static.
 * test_init must call loadcfg first because it reads cfg. test_getMsgId calls test_init, so every
 * test reloads the file and creates a new client.
 */
package com.ralvalor.imserver.idgen.client;

import com.ralvalor.idgenclient.start.IDGClient;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.rpcstubpool.RpcStubPoolConfig;

import org.junit.Assert;
import org.junit.Test;

public class IdGenCientTest {
	
	/**
	 * Relative path, so it resolves against the working directory the tests run from.
	 */
	private static final String CONFIG_FILE_PAHT = "conf/imserver.conf";

	Config cfg = null;
	
	private static IDGClient idgClient = null;
	
    
	
	// Loads the config file and creates the ID generator client from it
	public void loadcfg() {	
		cfg = new Config();
		 boolean status = cfg.loadConfig(CONFIG_FILE_PAHT);
		 Assert.assertTrue(status);
		 idgClient = new IDGClient( cfg.getString("idHost"),cfg.getInt("idPort"));
		 if(!idgClient.init())
		 {
			 return;
		 }
	}
	
	@Test
    public void test_init(){
		loadcfg();
		String idHost = cfg.getString("idHost");
		Integer idPort = cfg.getInt("idPort");
		Integer idMode = cfg.getInt("idMode");
		int rpcstub_pool_maxActive =  cfg.getInt("rpcstub.pool.maxActive");
		int rpcstub_pool_maxIdle = cfg.getInt("rpcstub.pool.maxIdle");
		int rpcstub_pool_maxWait = cfg.getInt("rpcstub.pool.maxwait");
		long rpcstub_pool_minEvictableIdleTimeMillis = cfg.getInt("rpcstub.pool.minEvictableIdleTimeMillis");
		int rpcstub_pool_Thrift_socketTimeout = cfg.getInt("rpcstub.pool.Thrift.socketTimeout");
		// A flag is true only when its value is exactly 1; 0 or any other number gives false.
		boolean rpcstub_pool_testWhileIdle= cfg.getInt("rpcstub.pool.testWhileIdle")==1?true:false;
		boolean rpcstub_pool_testOnBorrow = cfg.getInt("rpcstub.pool.ValidateObjOnBorrow")==1?true:false;
		boolean rpcstub_pool_testOnReturn = cfg.getInt("rpcstub.pool.ValidateObjOnReturn")==1?true:false;
		
		 RpcStubPoolConfig config = new RpcStubPoolConfig();
		 config.setMaxActive(rpcstub_pool_maxActive);
		 config.setMaxIdle(rpcstub_pool_maxIdle);
		 config.setMaxWait(rpcstub_pool_maxWait);
		 config.setTestWhileIdle(rpcstub_pool_testWhileIdle);
		 config.setMinEvictableIdleTimeMillis(rpcstub_pool_minEvictableIdleTimeMillis);
		 config.setTestOnBorrow(rpcstub_pool_testOnBorrow);
		 config.setTestOnReturn(rpcstub_pool_testOnReturn);
    	 
    	 boolean	bRet = idgClient.init();
    	 Assert.assertTrue(bRet);
    }
	
	@Test
	public void test_getMsgId(){
		test_init();
		long id = idgClient.getId("messageId", "IMS", null);
		System.out.println("id:"+id);
	}
}
