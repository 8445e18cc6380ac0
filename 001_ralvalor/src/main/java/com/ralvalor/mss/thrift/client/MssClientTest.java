/*
 * Integration tests that load a properties file, build the pool configuration and MSS endpoint
 * from it, initialise the shared client, and then make real calls to the service. Each test runs
 * init itself, so the singleton is initialised again for every test and a successful init replaces
 * its pool. The tests assert only that a non-null result came back, and they print its value.
 */
package com.ralvalor.mss.thrift.client;

import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.config.ConfigKeys;
import com.ralvalor.imserver.rpcstubpool.RpcStubPoolConfig;
import com.ralvalor.thrift.datatype.ResBool;
import com.ralvalor.thrift.datatype.ResStr;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class MssClientTest {
	/**
	 * Resolved relative to the working directory the tests run from.
	 */
	private final static String CONFIG_FILE_PAHT = "detachedConf/dependence.properties";
	Config cfg = null;
	RpcStubPoolConfig rpcStubPoolConfig = null;
	
	public void loadcfg(){
		//装载配置
		cfg = new Config();
		// Fails the test at once if the properties file cannot be loaded.
		Assert.assertTrue(cfg.loadConfig(CONFIG_FILE_PAHT));
	}
	
	public void init(){
		loadcfg();
		//IMSERVER ID 产生模式
		cfg.getInt("idMode");
		//获得RPC连接池的参数
		int maxActive= cfg.getInt("rpcstub.pool.maxActive");
		int maxIdle = cfg.getInt("rpcstub.pool.maxIdle");
		int maxWait = cfg.getInt("rpcstub.pool.maxwait");
		// Read as an int and widened to long for the pool setter.
		long minEvictableIdleTimeMillis = cfg.getInt("rpcstub.pool.minEvictableIdleTimeMillis");
		int socketTimeout = cfg.getInt("rpcstub.pool.Thrift.socketTimeout");
		// A flag is on only when the configured value is exactly 1; any other number turns it off.
		boolean bTestWhileIdle = (1 == cfg.getInt("rpcstub.pool.testWhileIdle"))?true:false;
		boolean bValidateObjOnBorrow = (1 == cfg.getInt("rpcstub.pool.ValidateObjOnBorrow"))?true:false;
		boolean bValidateObjOnReturn = (1 == cfg.getInt("rpcstub.pool.ValidateObjOnReturn"))?true:false;
		RpcStubPoolConfig rpcStubPoolConfig = new RpcStubPoolConfig();
		rpcStubPoolConfig.setMaxActive(maxActive);
		rpcStubPoolConfig.setMaxIdle(maxIdle);
		rpcStubPoolConfig.setMaxWait(maxWait);
		rpcStubPoolConfig.setTestWhileIdle(bTestWhileIdle);
		rpcStubPoolConfig.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
		rpcStubPoolConfig.setTestOnBorrow(bValidateObjOnBorrow);
		rpcStubPoolConfig.setTestOnReturn(bValidateObjOnReturn);	
		
		String mssHost = cfg.getString(ConfigKeys.MSS_HOST);
		int mssPort = cfg.getInt(ConfigKeys.MSS_PORT);
		int mssMode = cfg.getInt(ConfigKeys.MSS_MODE);
		// The test stops here if the port or host is rejected or the pool cannot be built.
		Assert.assertTrue(MssClient.getInstance().init(DefaultValues.LOG_INDEX_TEST, mssHost, mssPort, mssMode, socketTimeout, rpcStubPoolConfig));
	}
	
	@Test
	public void test_echo() {
		init();
		
		ResStr echoStr = MssClient.getInstance().echo(DefaultValues.LOG_INDEX_TEST, "Hello MSS");
		// Null means either no pooled client was available or the remote call threw a TException.
		Assert.assertTrue(echoStr != null);
		System.out.println(echoStr.value);
	}
		
	@Test
	public void test_initMessageState() {
		init();
		
		// Group "111", message "321", two members and a null ext pass initMessageState's checks,
		// so the request reaches the service.
		ResBool res = MssClient.getInstance().initMessageState(DefaultValues.LOG_INDEX_TEST, "111", "321", Arrays.asList("111111","222222"), null);
		Assert.assertTrue(res != null);
		System.out.println(res.value);
	}
}
