/*
 * JUnit tests that load the server config from a fixed relative path and then drive ZkClient: each
 * ZooKeeper test calls init with id 1 and the loaded config before any other client call, then
 * reads three nodes, creates one item, or blocks the thread. test_modify checks on the console
 * that Java passes arguments by value.
 */
package com.ralvalor.imserver.zkclienttest;

import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.zkclient.ZkClient;

import org.junit.Assert;
import org.junit.Test;

public class ZkclientTest 
{
   /**
    * Resolved against the working directory, so the tests must run from the folder that holds
    * conf.
    */
   private static final String CONFIG_FILE_PAHT = "conf/imserver.conf";
	@Test
	public void test() 
	{
		Assert.fail("Not yet implemented");
	}
	
	private void modifyParam(String userName,String password)
	{
		// Reassigning a parameter changes only the method's own copy of the reference, so the
		// caller's variables stay untouched.
		userName = "inner name";
		password = "inner password";
	}
	
    @Test
	public void test_modify()
	{
		String strName = "out name";
		String strPassword = "out password";
		modifyParam(strName, strPassword);
		// Prints "out name" and "out password", since modifyParam cannot rebind the caller's
		// locals.
		System.out.println("strName:"+strName);
		System.out.println("strPassword:"+strPassword);
	}
    
    @Test
    public void test_zookeeper()
    {
    	 Config cfg = new Config();
         if(!cfg.loadConfig(CONFIG_FILE_PAHT))
         {
         	// A config that fails to load fails the test at once, before any client is created.
         	Assert.assertTrue(false);
         }
         
    	ZkClient zooKeeper = new ZkClient();
    	zooKeeper.init(1L, cfg);
    	
    	try
         {
             // Integer.MAX_VALUE milliseconds is about 24.8 days, so the thread stays alive for
             // the client; only an interrupt ends it early.
             Thread.sleep(Integer.MAX_VALUE);
         }
         catch (InterruptedException e)
         {
             e.printStackTrace();
         }
    }

   @Test
   public void test_zkget()
   {
	   Config cfg = new Config();
        if(!cfg.loadConfig(CONFIG_FILE_PAHT))
        {
        	Assert.assertTrue(false);
        }
        
   	ZkClient zooKeeper = new ZkClient();
   	zooKeeper.init(1L, cfg);
   	
   	zooKeeper.getZkData(1L, "/mms");
   	zooKeeper.getZkData(1L, "/mms/rnodes3/redishostuserName");
   	zooKeeper.getZkData(1L, "/mms/rnodes3/state");
   }
   
   @Test
   public void test_wr()
   {
	   Config cfg = new Config();
       if(!cfg.loadConfig(CONFIG_FILE_PAHT))
       {
       	Assert.assertTrue(false);
       }
       
  	ZkClient zooKeeper = new ZkClient();
  	zooKeeper.init(1L, cfg);
  	
  	// Unlike the reads above, this path has no leading slash.
  	String path = "rnodes6/testnull";
  	String val = "0";
  	
  	zooKeeper.createZKItem(path, val);
  }
}
