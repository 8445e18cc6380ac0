/*
 * Integration tests for IMSClient against a Thrift server at a fixed host and port. Each test
 * calls init() to build a new client, then sends either an echo request or a JSON-encoded
 * IMMsgBean through sendMsgNew and asserts on the reply. If init() fails in the echo or send
 * tests, only a warning is logged and the test carries on with the call.
 */
package com.ralvalor.imserverclient.start;

import com.alibaba.fastjson.JSON;
import com.ralvalor.imserver.node.data.IMMsgBean;
import com.ralvalor.imserver.thrift.datatype.ResLongListStr;
import com.ralvalor.imserver.thrift.datatype.ResStr;
import com.ralvalor.imserverclient.common.ReturnValues;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IMServerClientTest {

    /**
     * Log lines are recorded under the IMSClient class name, not under this test class.
     */
    private static Logger                   logger      = LoggerFactory.getLogger(IMSClient.class);

    /**
     * Passed as the log id to every client call and never changed, so all requests carry -1.
     */
    private long                            logIndex    = -1;
    /**
     * All tests connect to this one endpoint.
     */
    private static final String             THRIFT_HOST = "203.0.113.39";
	private static final int				THRIFT_PORT = 15855;
    /**
     * Only read for the debug log lines.
     */
    int                                     serverMode  = 3;
    private IMSClient                       imsClient;

    /**
     * Builds a new IMSClient on every call, replacing any earlier one, and returns false when its
     * init() reports failure.
     */
    public boolean init() {
    	String logFlag = "IMServerClient.init";
        logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, THRIFT_PORT, serverMode);
        {
            imsClient = new IMSClient(THRIFT_HOST, THRIFT_PORT);
            if(!imsClient.init())
            	return false;
        }
        return true;
    }
    
    @Test
    public void test_init() {
    	String logFlag = "IMServerClient.test_init";
        logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, THRIFT_PORT, serverMode);

    	Assert.assertTrue(init());
    }

    @Test
    public void test_echo() {
    	
    	String logFlag = "IMServerClient.test_echo";
        logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, THRIFT_PORT, serverMode);

        if (!init()) {
            logger.warn("[lid:{}][{}] init fail!", logIndex, logFlag);
        }

        // 结果值
        String str = "today is Tuesday!";
        // Passes only if the server returns exactly the string that was sent.
        ResStr res = imsClient.echo(logIndex, "test_echo", str);
        System.out.println("res.value: " + res.getValue());
        Assert.assertTrue(res.getValue().equals(str));
    }

    @Test
    public void test_send_sys() {
    	
    	String logFlag = "IMServerClient.test_send_sys";
        logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, THRIFT_PORT, serverMode);

        if (!init()) {
            logger.warn("[lid:{}][{}] init fail!", logIndex, logFlag);
        }
        
        String srcUser = "5060178";
        String dstUser = "5086360";
        int sendMode = 1;
        try {
            //消息
            IMMsgBean imMsgBean = new IMMsgBean();
              
            imMsgBean.setF(srcUser);
            imMsgBean.setFi("1111111");
            imMsgBean.setTo(dstUser);
            imMsgBean.setT(32);
            imMsgBean.setC("add member");
            imMsgBean.setFst(System.currentTimeMillis());
            imMsgBean.setStat(0);
            
            // The destination goes in twice: once inside the JSON body and once as its own
            // argument.
            ResLongListStr res  = imsClient.sendMsgNew(logIndex, "test_send_sys", 
            		            JSON.toJSONString(imMsgBean), dstUser, sendMode, -1L, null);
            System.out.println(res.toString());
            // Compares the numeric res field of the reply with ReturnValues.SUCCESS.
            Assert.assertTrue(res.res == ReturnValues.SUCCESS);
  	        
  	       } catch (Exception ex) {
  		       // Turns any thrown Exception into a failure; the AssertionError from the check
  		       // above is an Error, so it passes by this catch unchanged.
  		       Assert.assertTrue(false);
  	       }
    }
    
    /**
     * Same flow as test_send_sys, but with type 36 and destination 2675.
     */
    @Test
    public void test_send_group_sys() {
    	
    	String logFlag = "IMServerClient.test_send_group_sys";
        logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", -1, logFlag, THRIFT_HOST, THRIFT_PORT, serverMode);

        if (!init()) {
            logger.warn("[lid:{}][{}] init fail!", logIndex, logFlag);
        }
        
        String srcUser = "5060178";
        String dstUser = "2675";
        int sendMode = 1;
        try {
            //消息
            IMMsgBean imMsgBean = new IMMsgBean();
              
            imMsgBean.setF(srcUser);
            imMsgBean.setFi("1111111");
            imMsgBean.setTo(dstUser);
            // Type 36 here, where test_send_sys uses 32.
            imMsgBean.setT(36);
            imMsgBean.setC("add member");
            imMsgBean.setFst(System.currentTimeMillis());
            imMsgBean.setStat(0);
            
            ResLongListStr res  = imsClient.sendMsgNew(logIndex, "test_send_group_sys", 
            		            JSON.toJSONString(imMsgBean), dstUser, sendMode, -1L, null);
            System.out.println(res.toString());
            Assert.assertTrue(res.res == ReturnValues.SUCCESS);
  	        
  	       } catch (Exception ex) {
  		       Assert.assertTrue(false);
  	       }
    }
}
