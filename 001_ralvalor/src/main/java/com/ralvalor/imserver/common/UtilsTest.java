/*
 * Runs ad hoc JUnit checks that mostly print or log values instead of asserting. They feed JSON
 * strings to Utils.str2IMMsgBean and Utils.str2Json, and they show plain Java behaviour: array
 * printing, references held in lists, long overflow and rethrown exceptions. Only test_str2Json
 * asserts anything, and the tests share nothing but the static logger.
 */
package com.ralvalor.imserver.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.imserver.node.data.IMMsgBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UtilsTest {
    /**
     * Shared by every test; output goes out at error level so it shows under any threshold that
     * lets errors through.
     */
    private static Logger logger = LoggerFactory.getLogger(UtilsTest.class); 
    
    @Test
    public void test_log_exception()
    {
        try {
            throw new Exception("hello");
        } catch (Exception e) {
            // Passes the exception as the second placeholder argument to show how SLF4J renders it
            // next to a plain string.
            logger.error("param:{}, exception:{}", "ppp", e);
        }
    }
    
    @Test
    public void test_array()
    {
        String arr[] = new String[2];
        arr[0] = "test-value1;";
        arr[1] = "test-value2;";
        // An array's own toString gives its type and identity hash, not its elements;
        // Arrays.toString on the next line prints them as [test-value1;, test-value2;].
        logger.error("-------->arr.toString:{}", arr.toString());
        logger.error("=========>java.util.Arrays.toString:{}", Arrays.toString(arr));
    }
    
    @Test
    public void test_map()
    {
        Map<String, String> testMap = new HashMap<String, String>();
        testMap.put("test-key1", "test-value1");
        testMap.put("test-key2", "test-value2");
        testMap.put("test-key3", "test-value3");
        logger.error("-------->testMap.toString:{}", testMap.toString());
    }
    
    @Test
    public void test_str2IMMsgBean(){
        String jsonStr="{\"i\":\"10001\",\"f\":\"lucifer\",\"to\":\"sbb\",\"t\":1,\"c\":\"hello sbb\",\"st\":1444642550745,\"stat\":1}";
        System.out.println(Utils.str2IMMsgBean(-1L,jsonStr));
    }

    @Test
    public void test_str2IMMsgBean2(){
        String jsonStr="abc";
        String topic = "/xdja/d/user1/im";
        System.out.println(topic);
    }

    @Test
    public void test_long(){
        long n = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        // The sum overflows silently: Java wraps, so Long.MAX_VALUE + 1 is Long.MIN_VALUE, and the
        // printed value is Long.MIN_VALUE + now - 1, a negative number.
        long l = n+now;
        System.out.println(l);
    }
    
    @Test
    public void test_str2Json()
    {
        // Keys are unquoted and joined to values with '=' instead of ':', so the assertion holds
        // only if str2Json accepts this loose form.
        String jsonStr = "{cardNo=\"111111111111111114\", ticketPeriod=1450861561993, account=\"100000001\"}";
        JSONObject jsonObj = Utils.str2Json(DefaultValues.LOG_INDEX_TEST, jsonStr);
        Assert.assertTrue(jsonObj != null);
    }
    
    @Test
    public void test_List(){
    	String pp = "test1";
    	List list = new ArrayList();
    	list.add(pp);
    	// Reassigning the local only rebinds the variable, so the list still prints [test1]; p
    	// below works the same way and prints [10].
    	pp = "test2";
    	System.out.println(list.toString());
    	
    	
    	Integer p = new Integer(10);
    	List list1 = new ArrayList();
    	list1.add(p);
    	p = 8;
    	System.out.println(list1.toString());
    	
    	ErrorDetailBean mm = new ErrorDetailBean(1,"1");
    	List list2 = new ArrayList();
    	list2.add(mm);
    	mm.setMessage("2");
    	System.out.println(list2.toString());
    }
    
    @Test
    public void exception(){
    	try{
	    	try{
	    		throw new Exception("this a exception!");
	    	}catch(Exception e){
	    		System.out.println("1:      "+e);
	    		// Rethrows the same instance, so the outer catch prints the exception that was
	    		// already printed with the prefix 1.
	    		throw e;
	    	}
    	}catch(Exception pp){
    		System.out.println("2:      "+pp);
    	}
    }
    
    @Test
    public void testBean(){
    	JSONObject json = new JSONObject();
    	json.put("f", "ff");
    	json.put("fi", "78646a6178646a613652313032122f79");
    	json.put("to", "tt");
    	json.put("t", 16);
    	json.put("c", "con");
    	json.put("fst", System.currentTimeMillis());
    	json.put("stat", "3");
    	IMMsgBean bean = Utils.str2IMMsgBean(-1L, JSON.toJSONString(json));
    	System.out.println("bean:      "+bean);
    }
    
    @Test
    public void testtime(){
    	System.out.println("time:      "+System.currentTimeMillis());
    }
    
    @Test
    public void testJson1(){
    	String pp = null;
    	System.out.println(pp);
    	try{
    		// Any exception from parsing null text is only printed, so the test passes whether
    		// parseObject throws or not.
    		JSONObject.parseObject(null, ErrorDetailBean.class);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    @Test
    public void testStr2IMMsgBean(){
    	// Each doubled backslash becomes \/ in the JSON text, which JSON decoding turns into a
    	// plain slash inside c; the input has no t key.
    	String json = "{\"fst\":1490261455312,\"lc\":0,\"rst\":0,\"f\":\"5037650\",\"i\":58527924,\"seq\":1254997379,\"to\":\"3435\",\"fi\":\"140e010b0012001e0801000eac044708\",\"sst\":1490261507448,\"stat\":1,\"c\":\"no\\/\\/\\/wEAIAAAAAAAAAABAGsAAAC5PoH6WgEAAAAAAAAAAAAAJQAzNDM1IzllNWI1YTA0ZWU0MjRhMWE5ZTUyY2Y4NDcyNzQ0MGYxAQoQALvu4fmj6mqV4wgqfGamd1N3mhoRXRiGyWlZkPkFV5NUfSbN28Y4BeK93\\/utxL3uaAJaKxog6AEC5GCYlhfZiEtE6L9Xgg4tA9I8r7rlgF1W\"}";
    	IMMsgBean bean = Utils.str2IMMsgBean(-1L, json);
    	System.out.println(bean);
    	System.out.println(bean.getT());
    	System.out.println(false);
    	System.out.println(true);
    	System.out.println(Long.MAX_VALUE);
    }
}
