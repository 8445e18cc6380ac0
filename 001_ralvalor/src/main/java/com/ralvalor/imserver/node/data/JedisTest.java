/*
 * Runs Redis Lua scripts through Jedis against a live server. Each test first calls test_Init to
 * connect, then loads a script with scriptLoad and runs it by its SHA with evalsha. Message
 * storage is modelled per user as a list "<user>.list" of message ids and a hash "<user>.lib" that
 * maps each id to its text. The read and delete tests use the user "111" data that test_set_msg
 * writes, so their output depends on what earlier runs left on the server.
 */
package com.ralvalor.imserver.node.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class JedisTest {
	/**
	 * Default target used by test_Init; init stores the values it is given back into these fields.
	 */
	private String jedisHost = "192.168.1.203";
	private int jedisPort = 6379;
	private Jedis jedis;
	/**
	 * The Jedis object is created once per instance, but connect runs on every call. The method
	 * always returns true, so a failed connection shows up as an exception from connect.
	 */
	public boolean init(String jedisHost, int jedisPort) {
		if (jedis == null){
			jedis = new Jedis(jedisHost, jedisPort);
		}
		jedis.connect();
		this.jedisHost = jedisHost;
		this.jedisPort = jedisPort;
		return true;
	}
	
	/**
	 * Runs after every test, so each test's connection is closed even when the test throws.
	 */
	@After
	public void tearDown() {
		if (jedis != null) {
			jedis.disconnect();
		}
	}
	
	@Test
	public void test_Init(){
		Assert.assertTrue(this.init(jedisHost, jedisPort));
	}
	
	@Test
	public void test_LoadLua1(){
		// The script reads no keys, which is why evalsha is given a key count of 0.
		String script = "local msg = \"hello world...\";  return msg";
		test_Init();
		// Exceptions are printed and rethrown, so this test fails when Redis fails.
		try {
			String sha = jedis.scriptLoad(script);
			String v = (String)jedis.evalsha(sha, 0);
			System.out.println("v = " + v);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	
	@Test
	public void test_LoadLua2(){
		test_Init();
		// GET on key "t1"; if the key is missing, the nil reply comes back as null and "v = null"
		// is printed.
		String script = "return redis.call(\"GET\", KEYS[1])";
		String sha = jedis.scriptLoad(script);
		String v = (String) jedis.evalsha(sha, 1, "t1");
		System.out.println("v = " + v);
	}
	
	@Test
	public void test_func(){
		test_Init();
		// Returns the list length measured before deletion and deletes the key only when that
		// length is above 0; an empty or missing list gives 0. Integer replies arrive as Long,
		// hence the long cast.
		String get_script = "local function f_clearMessage(key)\n"
						  + "local messageRemoved = redis.call(\"LLEN\", key)\n"
						  + "if messageRemoved > 0 then\n"
						  + "  redis.call(\"DEL\", key)\n"
						  + "end\n"
						  + "return messageRemoved\n"
						  + "end\n"
						  + "return f_clearMessage(KEYS[1])\n";
		String sha = jedis.scriptLoad(get_script);
		long res = (long)jedis.evalsha(sha, 1, "111.list");
		System.out.println("res = " + res);
	}
	
	@Test
	public void test_get_len(){
		test_Init();
		// For key "111", reads "111.list" and "111.lib", fetching each message by index, but the
		// script's return value is only the list length.
		String get_script = "local function get_msg(key)\t\t\t\t\t\t\t\t\t\n"
						  + " local msg_list = tostring(key)..\".list\"\t\t\t\t\t\t\t\n"
						  + " local msg_lib = tostring(key)..\".lib\"\t\t\t\t\t\t\t\t\n"
						  + " local len = redis.call(\"LLEN\", msg_list); \t\t\t\t\t\t\n"
						  + " local curIndex = 0; \t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " local result = {};\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " while curIndex < len do \t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tlocal curId = redis.call(\"LINDEX\", msg_list, curIndex)\t\t\n"
						  + "\t\tlocal curMsg = redis.call(\"HGET\", msg_lib, curId)\t\t\t\t\n"
						  + "\t\tresult[curIndex] = curMsg;\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tcurIndex = curIndex +1;\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " return len;\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "end\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "return get_msg(KEYS[1])\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  ; 
						
		String sha = jedis.scriptLoad(get_script);
		long res = (long)jedis.evalsha(sha, 1, "111");
		System.out.println("res = " + res);
	}
	
	@Test
	public void test_get_msg(){
		test_Init();
		// Fills a Lua table at indexes 1 to len, which Redis returns as an array reply. Redis
		// stops converting at the first nil, so an id with no hash entry cuts the result short at
		// that point.
		String get_script = "local function get_msg(user)\t\t\t\t\t\t\t\t\t\n"
						  + " local msg_list = tostring(user)..\".list\"\t\t\t\t\t\t\t\n"
						  + " local msg_lib = tostring(user)..\".lib\"\t\t\t\t\t\t\t\n"
						  + " local len = redis.call(\"LLEN\", msg_list); \t\t\t\t\t\t\n"
						  + " local curIndex = 0; \t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " local result = {};\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " while curIndex < len do \t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tlocal curId = redis.call(\"LINDEX\", msg_list, curIndex)\t\t\n"
						  + "\t\tlocal curMsg = redis.call(\"HGET\", msg_lib, curId)\t\t\t\t\n"
						  + "\t\tresult[curIndex+1] = curMsg;\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tcurIndex = curIndex +1;\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " return result;\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "end\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "return get_msg(KEYS[1])\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  ; 
						
		String sha = jedis.scriptLoad(get_script);
		ArrayList<String> res = (ArrayList<String>)jedis.evalsha(sha, 1, "111");
		System.out.println("res = " + res);
	}
	
	@Test
	public void test_get_msg_num(){
		test_Init();
		// quantity arrives as KEYS[2] and is converted with tonumber. Each message is stored
		// before the limit check, so "20" against a 50-entry list yields 20 messages from the
		// head. A quantity of 0 or less still yields 1 message.
		String get_script = "local function get_msg(user, quantity)\t\t\t\t\t\t\t\n"
						  + " local msg_list = tostring(user)..\".list\"\t\t\t\t\t\t\t\n"
						  + " local msg_lib = tostring(user)..\".lib\"\t\t\t\t\t\t\t\n"
						  + "\tlocal get_num = tonumber(quantity);\t\t\t\t\t\t\t\t\t\n"
						  + " local len = redis.call(\"LLEN\", msg_list); \t\t\t\t\t\t\n"
						  + " local cur_index = 0; \t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " local get_index = 1; \t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " local result = {};\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " while cur_index < len do \t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tlocal curId = redis.call(\"LINDEX\", msg_list, cur_index)\t\t\n"
						  + "\t\tlocal curMsg = redis.call(\"HGET\", msg_lib, curId)\t\t\t\t\n"
						  + "\t\tresult[get_index] = curMsg;\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tif get_index >= get_num then\t\t\t\t\t\t\t\t\t\n"
						  + "\t\t\tbreak;\t\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tcur_index = cur_index + 1;\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tget_index = get_index + 1;\t\t\t\t\t\t\t\t\t\t\n"
						  + "\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " return result;\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "end\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "return get_msg(KEYS[1], KEYS[2])\t\t\t\t\t\t\t\t\t\t\n"
						  ; 
						
		String sha = jedis.scriptLoad(get_script);
		ArrayList<String> res = (ArrayList<String>)jedis.evalsha(sha, 2, "111", "20");
		System.out.println("message of user 111");
		for (String aMsg: res){
			System.out.println(" " + aMsg);
		}
	}
	
	@Test
	public void test_get_msg_with_id_num(){
		test_Init();
		// Skips entries up to and including start_id, then collects the following ones and stops
		// once num have been gathered. For list [a,b,c,d] with start_id b and num 1, a and b are
		// skipped, c is stored, res_index becomes 2 > 1 and the loop breaks, returning [c]. If
		// start_id is absent, the result is empty.
		String get_script = "local function get_msg(user, start_id, num)\t\t\t\t\t\n"
						  + " local msg_list = tostring(user)..\".list\"\t\t\t\t\t\t\t\n"
						  + " local msg_lib = tostring(user)..\".lib\"\t\t\t\t\t\t\t\n"
						  + "\tlocal get_num = tonumber(num);\t\t\t\t\t\t\t\t\t\t\n"
						  + " local len = redis.call(\"LLEN\", msg_list); \t\t\t\t\t\t\n"
						  + " local cur_index = 0; \t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\tlocal res_index = 1;\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " local result = {};\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\tlocal start_id_index = -1;\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " while cur_index < len do \t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tlocal cur_id = redis.call(\"LINDEX\", msg_list, cur_index)\t\t\n"
						  + "\t\tif start_id_index >= 0 then\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\t\tlocal curMsg = redis.call(\"HGET\", msg_lib, cur_id)\t\t\n"
						  + "\t\t\tresult[res_index] = curMsg;\t\t\t\t\t\t\t\t\t\n"
						  + "\t\t\tres_index = res_index + 1;\t\t\t\t\t\t\t\t\t\n"
						  + "\t\telse\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\t\tif cur_id == start_id then\t\t\t\t\t\t\t\t\t\n"
						  + "\t\t\t\tstart_id_index = cur_index;\t\t\t\t\t\t\t\t\n"
						  + "\t\t\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tif res_index > get_num then\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\t\tbreak;\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "\t\tcur_index = cur_index + 1;\t\t\t\t\t\t\t\t\t\t\n"
						  + "\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + " return result;\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "end\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
						  + "return get_msg(KEYS[1], KEYS[2], KEYS[3])\t\t\t\t\t\t\t\n"
						  ; 
						
		String sha = jedis.scriptLoad(get_script);
		ArrayList<String> res = (ArrayList<String>)jedis.evalsha(sha, 3, "test-user", "311833713", "20");
		System.out.println("message of user 111");
		for (String aMsg: res){
			System.out.println(" " + aMsg);
		}
	}
	
	@Test
	public void test_set_msg(){
		
		test_Init();
		// LPUSH puts each new id at the head, so the list runs newest first while the hash holds
		// the text; the script returns nothing.
		String set_script = "local function set_msg(dst_user, msgId, msg)\t\t\t\t\t\n"
				  + " local msg_list = tostring(dst_user)..\".list\"\t\t\t\t\t\t\n"
				  + " local msg_lib = tostring(dst_user)..\".lib\"\t\t\t\t\t\t\n"
				  + " redis.call(\"LPUSH\", msg_list, msgId); \t\t\t\t\t\t\t\n"
				  + " redis.call(\"HSET\", msg_lib, msgId, msg); \t\t\t\t\t\t\t\n"
				  + "end\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "return set_msg(KEYS[1], KEYS[2], KEYS[3])\t\t\t\t\t\t\t\n"
				  ; 
		String sha = jedis.scriptLoad(set_script);
		
		int testNum = 50;
		String user = "111";
		for (int i=0; i<testNum; i++){
			// The int 770000 is concatenated with the index as a string, so i=3 gives "7700003"
			// and i=37 gives "77000037", the id test_del_msg targets.
			String msgId = 770000 + String.valueOf(i);
			String msg = "this is msg " + i;
			jedis.evalsha(sha, 3, user, msgId, msg);
		}
		
	}
	
	@Test
	public void test_del_msg(){
		test_Init();
		// Finds msgId and deletes the hash entries for it and every entry after it (the older
		// ones), then LTRIM keeps indexes 0 to start-1. With 50 pushes, "77000037" sits at index
		// 12 (49-37), so 38 entries are removed, 12 are kept and 38 is returned. When the match is
		// at index 0, LTRIM 0 -1 would keep the whole list, so DEL removes it instead. No match
		// changes nothing and returns 0.
		String set_script = "local function del_msg(user, msgId)\t\t\t\t\t\t\t\n"
				  + " local msg_list = tostring(user)..\".list\";\t\t\t\t\t\t\t\n"
				  + " local msg_lib = tostring(user)..\".lib\";\t\t\t\t\t\t\t\n"
				  + " local del_num = 0;\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + " local list_len = redis.call(\"LLEN\", msg_list); \t\t\t\t\t\n"
				  + " local curIndex = 0; \t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "\tlocal startDelIndex = -1;\t\t\t\t\t\t\t\t\t\t\t\n"
				  + " while curIndex < list_len do \t\t\t\t\t\t\t\t\t\t\n"
				  + "\t\tlocal curId = redis.call(\"LINDEX\", msg_list, curIndex);\t\t\n"
				  + "\t\tif startDelIndex < 0 then\t\t\t\t\t\t\t\t\t\t\n"
				  + "\t\t\tif curId == msgId then\t\t\t\t\t\t\t\t\t\t\n"
				  + "\t\t\t\tstartDelIndex = curIndex;\t\t\t\t\t\t\t\t\n"
				  + "\t\t\t\tredis.call(\"HDEL\", msg_lib, curId);\t\t\t\t\t\n"
				  + "\t\t\t\tdel_num = del_num + 1;\t\t\t\t\t\t\t\t\t\n"
				  + "\t\t\tend \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "\t\telse\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "\t\t\tredis.call(\"HDEL\", msg_lib, curId);\t\t\t\t\t\t\n"
				  + "\t\t\tdel_num = del_num + 1;\t\t\t\t\t\t\t\t\t\t\n"
				  + "\t\tend \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "\t\tcurIndex = curIndex + 1;\t\t\t\t\t\t\t\t\t\t\n"
				  + " end\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "\tif del_num > 0 then \t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "\t\tlocal del_end_index = startDelIndex-1;\t\t\t\t\t\t\t\n"
				  + "\t\tredis.call(\"LTRIM\", msg_list, 0, del_end_index);\t\t\t\t\n"
				  + " \tif del_end_index < 0 then\t\t\t\t \t\t\t\t\t\t\n"
				  + "\t\t\tredis.call(\"DEL\", msg_list);\t\t\t\t\t\t\t\t\n"
				  + "\t\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "\tend\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "\treturn del_num\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "end\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"
				  + "return del_msg(KEYS[1], KEYS[2])\t\t\t\t\t\t\t\t\t\t\n"
				  ; 
		String sha = jedis.scriptLoad(set_script);
		long delNum = (long)jedis.evalsha(sha, 2, "111", "77000037");
		System.out.println("delNum = " + delNum);
	}
	
	
	@Test
	public void test_zrange(){
		test_Init();
		// Reads every member of the sorted set, from index 0 to -1; the reply is not used.
		jedis.zrange("User10.sortedSet", 0, -1);
	}
	
	@Test
	public void test_zadd(){
		test_Init();
		// Maps score to member, so id 20000 becomes score 20000.0 for member "tt", and the println
		// shows 20000.0.
		Map<Double, String> scoreMembers = new HashMap<Double, String>();
		long id = 20000;
		scoreMembers.put((double)id, "tt");
		jedis.zadd("test", scoreMembers);
		System.out.println(((double)id));
	}

}
