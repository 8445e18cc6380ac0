/*
 * Loads conf/imserver.conf from the working directory and builds the DataNode for node index 1; it
 * passes only if every key is present and the Redis client initialises.
 */
package com.ralvalor.imserver.node.data;

import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.config.Config;

import org.junit.Assert;
import org.junit.Test;

public class DataNodeTest {
	
	private static final String FILE_PATH = "conf/imserver.conf";
	private Config cfg = null;
	private void loadCfg(){
		cfg = new Config();
		Assert.assertTrue(cfg.loadConfig(FILE_PATH));
	}
	
	@Test
	public void test(){
		loadCfg();
		int rNodeIndex = 1;
		DataNode dn = DataNode.CreateDataNode(DefaultValues.LOG_INDEX_TEST, cfg, rNodeIndex);
		Assert.assertTrue(dn != null);
	}
}
