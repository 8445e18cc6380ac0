/*
 * JUnit tests that exercise RedisClient against a live Redis server. loadCfg fills cfg from the
 * config file. test_Init reads the host, port, credentials and pool settings of Redis node 1 from
 * that config and calls init on a new client. The counter, delete, eval and bulk-delete tests call
 * test_Init first, because each test method starts with its own empty fields. The Lua message
 * tests skip the config lookups and pass fixed connection values to init.
 */
package com.ralvalor.imserver.node.data;

import com.alibaba.fastjson.JSON;
import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.config.ConfigKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class RedisClientTest {
	//配置文件路径
	private final static String FILE_PATH = "conf/imserver.conf";
	
	/**
	 * Stays null until loadCfg runs.
	 */
	private Config cfg = null;
	/**
	 * Assigned inside each test, either by test_Init or directly, so no test relies on state left
	 * by another.
	 */
	RedisClient redisClient = null;
	
	/**
	 * Asserts that loading succeeds, so a missing or unreadable file fails the test before any key
	 * is read.
	 */
	private void loadCfg() {
		//初始化配置信息
		cfg = new Config();
		Assert.assertTrue(cfg.loadConfig(FILE_PATH));
	}
	
	@Test
	public void test_Init() {
		//加载配置文件
		loadCfg();
		//redis节点的编号
		int rNodeIndex = 1;
		redisClient = new RedisClient();
		
		//redis服务器的IP
		String paramKey = ConfigKeys.PRIFIX_RNODES + rNodeIndex + ".redis.host";
		String host = cfg.getString(paramKey);
		// An invalid value only prints a message and returns without an assertion, so the test
		// ends as passed without connecting.
		if (!Utils.checkString(host)) {
			System.out.println(String.format("<lid:%d>[%s] parameter :%s is null", DefaultValues.LOG_INDEX_TEST, "test", paramKey));
			return;
		}
		//redis服务器的端口
		paramKey = ConfigKeys.PRIFIX_RNODES + rNodeIndex + ".redis.port";
		int port = cfg.getInt(paramKey);
		if (!Utils.checkPort(port)) {
			System.out.println(String.format("<lid:%d>[%s] parameter :%s is null", DefaultValues.LOG_INDEX_TEST, "test", paramKey));
			return;
		}
		//redis服务器登录名称
		paramKey = ConfigKeys.PRIFIX_RNODES + rNodeIndex + ".redis.host.userName";
		String userName = cfg.getString(paramKey);
		if (!Utils.checkString(userName)) {
			System.out.println(String.format("<lid:%d>[%s] parameter :%s is null", DefaultValues.LOG_INDEX_TEST, "test", paramKey));
			return;
		}
		//redis服务器的密码
		paramKey = ConfigKeys.PRIFIX_RNODES + rNodeIndex + ".redis.host.password";
		String password = cfg.getString(paramKey);
		if (!Utils.checkString(password)) {
			System.out.println(String.format("<lid:%d>[%s] parameter :%s is null", DefaultValues.LOG_INDEX_TEST, "test", paramKey));
			return;
		}
		
		//redis服务的最大连接数
		paramKey = ConfigKeys.PRIFIX_RNODES + rNodeIndex + ".redis.pool.maxActive";
		int maxActive = cfg.getInt(paramKey);
		// Zero or a negative value is treated like a missing setting.
		if (maxActive <= 0) {
			System.out.println(String.format("<lid:%d>[%s] parameter :%s is null", DefaultValues.LOG_INDEX_TEST, "test", paramKey));
			return;
		}
		
		paramKey = ConfigKeys.PRIFIX_RNODES + rNodeIndex + ".redis.pool.maxIdle";
		int maxIdle = cfg.getInt(paramKey);
		if (maxIdle <= 0) {
			System.out.println(String.format("<lid:%d>[%s] parameter :%s is null", DefaultValues.LOG_INDEX_TEST, "test", paramKey));
			return;
		}
		
		paramKey = ConfigKeys.PRIFIX_RNODES + rNodeIndex + ".redis.pool.maxwait";
		int maxWait = cfg.getInt(paramKey);
		if (maxWait <= 0) {
			System.out.println(String.format("<lid:%d>[%s] parameter :%s is null", DefaultValues.LOG_INDEX_TEST, "test", paramKey));
			return;
		}
		
		//建立与redis服务器的连接池
		Assert.assertTrue(redisClient.init(DefaultValues.LOG_INDEX_TEST, cfg, host, port, userName, password, maxActive
				, maxIdle, maxWait));
	}
	
	@Test
	public void test_GetId() {
		// Needed so that redisClient is built and initialized before use.
		test_Init();
		String test_key = "test_key";
		//删除测试内容
		redisClient.del(DefaultValues.LOG_INDEX_TEST, test_key);
		//获取id,从1开始
		Assert.assertTrue(redisClient.incr(DefaultValues.LOG_INDEX_TEST, test_key) == 1L);
		Assert.assertTrue(redisClient.incr(DefaultValues.LOG_INDEX_TEST, test_key) == 2L);
		//删除测试内容
		redisClient.del(DefaultValues.LOG_INDEX_TEST, test_key);
	}
	
	@Test
	public void test_DelId() {
		test_Init();
		String test_key = "test_key";
		//删除测试内容
		Assert.assertTrue(redisClient.del(DefaultValues.LOG_INDEX_TEST, test_key));
	}
	
	@Test
	public void test_lua1() {
		test_Init();
		String test_key = "test-key-lua";
		String test_value = "test-value...";
		redisClient.set(DefaultValues.LOG_INDEX_TEST, test_key, test_value);
		
		// Defines a local Lua function that issues GET. Because eval is given one key, KEYS[1] is
		// test_key and the script returns the value stored just above.
		String luaScript = "local function get(key)\n"
				+ "\treturn redis.call(\"get\", key)\n"
				+ "end\n"
				+ "return get(KEYS[1])";
		Object obj = redisClient.eval(DefaultValues.LOG_INDEX_TEST, luaScript, 1, new String[]{test_key});
		// The result is printed only when it comes back as a String; nothing is asserted.
		if (obj instanceof String) {
			System.out.println("result: " + obj);
		}
	}
	
	@Test
	public void test_Del() {
		test_Init();
		
		// Deletes the keys "test-user0.msg" through "test-user9999.msg", one call each.
		for (int i = 0; i < 10000; i++) {
			String dstUser = "test-user" + i + ".msg";
			redisClient.del(DefaultValues.LOG_INDEX_TEST, dstUser);
		}
	}
	
	@Test
	public void test_getMsgsByLua() {
		loadCfg();
		
		// Fixed connection and pool values replace the config lookups, but cfg is still loaded
		// because init takes it as an argument.
		String host = "192.168.1.203";
		int port = 6381;
		String userName = "0";
		String password = "0";
		int maxActive = 500;
		int maxIdle = 60000;
		int maxWait = 3000;
		
		redisClient = new RedisClient();
		// The boolean returned by init is ignored here, unlike in test_Init.
		redisClient.init(DefaultValues.LOG_INDEX_TEST, cfg, host, port, userName, password, maxActive
				, maxIdle, maxWait);
		List<String> msgs = redisClient.getMsgsByLua(DefaultValues.LOG_INDEX_TEST, "6666664", "", 10);
		// The returned list is only printed, not checked.
		System.out.println(msgs);
	}
	
	@Test
	public void test_expelMsgsByLua() {
		loadCfg();
		
		String host = "192.168.1.203";
		int port = 6381;
		String userName = "0";
		String password = "0";
		int maxActive = 500;
		int maxIdle = 60000;
		int maxWait = 3000;
		
		redisClient = new RedisClient();
		redisClient.init(DefaultValues.LOG_INDEX_TEST, cfg, host, port, userName, password, maxActive
				, maxIdle, maxWait);
		
		List<String> msgs = redisClient.expelMsgsByLua(DefaultValues.LOG_INDEX_TEST, "100000006", 3, 6);
		// Prints whatever list expelMsgsByLua returns; nothing is asserted.
		System.out.println(msgs);
	}
	
	@Test
	public void test_setMsgsByLua() {
		loadCfg();
		String host = "203.0.113.205";
		int port = 6388;
		String userName = "0";
		String password = "0";
		int maxActive = 500;
		int maxIdle = 60000;
		int maxWait = 3000;
		
		// Five recipients are passed to the group write in one call.
		List<String> dstUser = new ArrayList<>();
		dstUser.add("user1");
		dstUser.add("user2");
		dstUser.add("user3");
		dstUser.add("user4");
		dstUser.add("user5");
		String srcUser = "user";
		
		// Builds the message bean that fastjson serializes into the JSON string passed to
		// setGrpMsgsByLua.
		IMMsgBean imMsgBean = new IMMsgBean();
		imMsgBean.setI(10001L);
		imMsgBean.setF(srcUser);
		imMsgBean.setFi("sdfasd");
		imMsgBean.setTo("group");
		imMsgBean.setT(5);
		imMsgBean.setC("05 to 07");
		imMsgBean.setFst(System.currentTimeMillis());
		imMsgBean.setStat(0);
		
		redisClient = new RedisClient();
		redisClient.init(DefaultValues.LOG_INDEX_TEST, cfg, host, port, userName, password, maxActive
				, maxIdle, maxWait);
		// The elapsed time covers only the setGrpMsgsByLua call.
		long startTime = System.currentTimeMillis();
		List<Long> msgsNum = redisClient.setGrpMsgsByLua(DefaultValues.LOG_INDEX_TEST, dstUser, "10001", JSON.toJSONString(imMsgBean));
		System.out.println("cost time:" + (System.currentTimeMillis() - startTime));
		System.out.println(msgsNum);
		// Only checks that a result list came back, not its contents.
		Assert.assertTrue(msgsNum != null);
	}
}
