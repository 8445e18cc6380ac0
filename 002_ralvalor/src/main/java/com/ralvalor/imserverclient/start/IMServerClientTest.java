/*
 * Integration tests build an IMSClient against a fixed Thrift host and port, then call echo or
 * sendMsgNew and assert on the reply. Every test first calls init(), which replaces the shared
 * client field. Send tests fill an IMMsgBean, serialize it with fastjson and pass the JSON as the
 * message body.
 */
package com.ralvalor.imserverclient.start;

import com.alibaba.fastjson.JSON;
import com.ralvalor.imserver.node.data.IMMsgBean;
import com.ralvalor.imserver.thrift.datatype.ResLongListStr;
import com.ralvalor.imserver.thrift.datatype.ResStr;
import com.ralvalor.imserverclient.common.DefaultValues;
import com.ralvalor.imserverclient.common.ReturnValues;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IMServerClientTest {
	private static Logger logger = LoggerFactory.getLogger(IMSClient.class);
	
	private static final String THRIFT_HOST = "203.0.113.250";
	private static final int THRIFT_PORT = 9800;
	
	/**
	 * Log index passed to each client call; nothing reassigns it, so it stays -1.
	 */
	private long logIndex = -1;
	/**
	 * Only logged here; the client constructor receives host and port alone.
	 */
	int serverMode = DefaultValues.SERVER_MODE_THREADEDSELECTOR;
	
	private IMSClient imsClient;
	
	/**
	 * Builds a new IMSClient on each call and returns the result of its init, so a test must call
	 * this before using imsClient.
	 */
	public boolean init() {
		String logFlag = "IMServerClient.init";
		logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, 
				THRIFT_PORT, serverMode);
		imsClient = new IMSClient(THRIFT_HOST, THRIFT_PORT);
		if (!imsClient.init()) {
			return false;
		}
		
		return true;
	}
	
	@Test
	public void test_init() {
		String logFlag = "IMServerClient.test_init";
		logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, 
				THRIFT_PORT, serverMode);
		
		Assert.assertTrue(init());
	}
	
	@Test
	public void test_echo() {
		String logFlag = "IMServerClient.test_echo";
		logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, 
				THRIFT_PORT, serverMode);
		
		if (!init()) {
			logger.warn("[lid:{}][{}] init fail!", logIndex, logFlag);
		}
		
		String cmd = "test_echo";
		String param = "today is Tuesday!";
		// The server is expected to return the parameter unchanged, and the assertion below
		// compares the two strings.
		ResStr res = imsClient.echo(logIndex, cmd, param);
		System.out.println("res.value: " + res.getValue());
		
		Assert.assertTrue(res.getValue().equals(param));
	}
	
	@Test
	public void test_send_sys() {
		String logFlag = "IMServerClient.test_send_sys";
		logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, 
				THRIFT_PORT, serverMode);
		
		if (!init()) {
			logger.warn("[lid:{}][{}] init fail!", logIndex, logFlag);
		}
		
		String from = "5060178";
		// For a direct send, the recipients are a JSON array string of user ids; the same string
		// goes into the bean and is also passed as the separate recipient argument.
		String to = JSON.toJSONString(new String[]{"5086360", "5060178"});
		int sendMode = 1;
		
		try {
			IMMsgBean msg = new IMMsgBean();
			msg.setF(from);
			msg.setFi("1111111");
			msg.setTo(to);
			// Plain system type (32), with no group bit set.
			msg.setT(DefaultValues.MSG_TYPE_SYS);
			msg.setC("add member");
			msg.setFst(System.currentTimeMillis());
			msg.setStat(0);
			
			// The serialized bean is the message body; sendMode 1, -1 and null are passed to
			// sendMsgNew as they stand.
			ResLongListStr res = imsClient.sendMsgNew(logIndex, "test_send_sys", JSON.toJSONString(msg), 
					to, sendMode, -1, null);
			System.out.println(res.toString());
			
			// res is an int code, so it is compared by value against SUCCESS (200).
			Assert.assertTrue(res.res == ReturnValues.SUCCESS);
		} catch (Exception ex) {
			Assert.assertTrue(false);
		}
	}
	
	@Test
	public void test_send_group_sys() {
		String logFlag = "IMServerClient.test_send_group_sys";
		logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, 
				THRIFT_PORT, serverMode);
		
		if (!init()) {
			logger.warn("[lid:{}][{}] init fail!", logIndex, logFlag);
		}
		
		String from = "5060178";
		// For a group send, the target is a single group id rather than a JSON array.
		String to = "2675";
		int sendMode = 1;
		
		try {
			IMMsgBean msg = new IMMsgBean();
			msg.setF(from);
			msg.setFi("1111111");
			msg.setTo(to);
			// OR of two flags, 32 | 4 = 36, marks a system message sent to a group.
			msg.setT(DefaultValues.MSG_TYPE_SYS | DefaultValues.MSG_TYPE_GROUP);
			msg.setC("add member");
			msg.setFst(System.currentTimeMillis());
			msg.setStat(0);
			
			ResLongListStr res = imsClient.sendMsgNew(logIndex, "test_send_group_sys", JSON.toJSONString(msg), 
					to, sendMode, -1, null);
			System.out.println(res.toString());
			
			Assert.assertTrue(res.res == ReturnValues.SUCCESS);
		} catch (Exception ex) {
			Assert.assertTrue(false);
		}
	}
}
