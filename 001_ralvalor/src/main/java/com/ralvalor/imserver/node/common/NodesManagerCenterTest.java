/*
 * JUnit tests that run against a live setup. Each test loads conf/imserver.conf, initialises the
 * shared NodesManagerCenter, then looks up virtual nodes for keys and reads or writes through the
 * owning real node's RedisClient. Each test calls testInit itself, because JUnit makes a new
 * instance per test method, so cfg and nmc do not carry over. testDelNode marks one real node DEL
 * and copies its keys to the node that getNextVNode picks.
 */
package com.ralvalor.imserver.node.common;

import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.node.data.RedisClient;

import org.junit.Assert;
import org.junit.Test;

public class NodesManagerCenterTest{
    /**
     * Used only for init; lookups use DefaultValues.LOG_INDEX_TEST instead.
     */
    int TEST_LOG_INDEX = -1;
    private static final String CONFIG_FILE_PAHT = "conf/imserver.conf";

    Config cfg = null;
    NodesManagerCenter nmc = null;

    @Test
    public void testInitConfig(){
        cfg = new Config();
        Assert.assertTrue(cfg.loadConfig(CONFIG_FILE_PAHT));
    }

    @Test
    public void testInit(){
        testInitConfig();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The same singleton is returned every time, and init keeps existing maps, so nodes from
        // earlier tests in the JVM stay on the ring.
        nmc = NodesManagerCenter.getInstance();
        Assert.assertTrue(nmc.init(TEST_LOG_INDEX, cfg));
    }

    @Test
    public void testGetVNode(){

        testInit();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String testKey = "test-key1";
        // getVNode throws NoSuchElementException on an empty ring, so nodes must already be on it
        // here.
        VNode vNode = nmc.getVNode(DefaultValues.LOG_INDEX_TEST, testKey);

        System.out.println("get v Node of " + testKey + ": " + vNode.getNodeName());

        Assert.assertTrue(vNode != null);
    }

    @Test
    public void testGetNextVNode(){

        testInit();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String testKey = "test-key1";
        // This needs virtual nodes from at least two real nodes; with only one, getNextVNode
        // returns null.
        VNode vNode = nmc.getNextVNode(DefaultValues.LOG_INDEX_TEST, testKey);

        System.out.println("get next v Node of " + testKey + ": " + vNode.getNodeName());

        Assert.assertTrue(vNode != null);
    }

    @Test
    public void testGetValue(){

        testInit();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String testKey = "test-key1";
        String testValue = "test-value1";
        VNode vNode = nmc.getVNode(DefaultValues.LOG_INDEX_TEST, testKey);

        RedisClient rc = vNode.getRNode().getDataNode().getRedisClient();

        // The same owner is used for set and get, so the read goes to the server that took the
        // write.
        rc.set(DefaultValues.LOG_INDEX_TEST, testKey, testValue);

        String res = rc.get(DefaultValues.LOG_INDEX_TEST, testKey);

        System.out.println("get next v Node of " + testKey + ": " + res);

        Assert.assertTrue( res.equals(testValue) );
    }

    @Test
    public void testDelNode(){

        testInit();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int maxTestValue = 10000;

        // Writes 1000 keys (0, 10, ..., 9990), each with its own text as the value, on the owner
        // the ring picks.
        for(int i = 0; i < maxTestValue; i += 10){
            String testKey = String.valueOf(i);

            VNode vNode = nmc.getVNode(DefaultValues.LOG_INDEX_TEST, testKey);

            RNode rNode = vNode.getRNode();

            RedisClient rc = rNode.getDataNode().getRedisClient();

            rc.set(DefaultValues.LOG_INDEX_TEST, testKey, testKey);

            System.out.println(testKey + "\t| V: " + vNode.getNodeName() + "\t| R: " + rNode.getNodeName());
        }

        System.out.println("\n=============================节点删除=============================");

        // 获取一个 节点
        VNode vNode = nmc.getVNode(DefaultValues.LOG_INDEX_TEST, "sdfssdaf");
        RNode rNode = vNode.getRNode();

        //删除这个节点
        rNode.setNodeState(-1, WorkState.DEL);

        System.out.println("\n删除节点：" + rNode.getNodeName());

        for(int i = 0; i < maxTestValue; i += 10){
            String testKey = String.valueOf(i);

            VNode vNode1 = nmc.getVNode(DefaultValues.LOG_INDEX_TEST, testKey);
            VNode vNode2 = null;
            RNode rNode1 = vNode1.getRNode();
            RNode rNode2 = null;

            // 判断该节点的运行情况，如果删除
            if(vNode1.getNodeState().equals(WorkState.DEL)){
                // 获得下一个 节点
                vNode2 = nmc.getNextVNode(DefaultValues.LOG_INDEX_TEST, testKey);
                rNode2 = vNode2.getRNode();

                System.out.println(String.format("数据迁移\tkey(%s) : v(%s):r(%s)  -> v(%s):r(%s)", testKey,
                        vNode1.getNodeName(), rNode1.getNodeName(),
                        vNode2.getNodeName(), rNode2.getNodeName()));

                rNode2.getDataNode().getRedisClient().set(DefaultValues.LOG_INDEX_TEST, testKey,
                        rNode1.getDataNode().getRedisClient().get(DefaultValues.LOG_INDEX_TEST, testKey));

                String value = rNode2.getDataNode().getRedisClient().get(DefaultValues.LOG_INDEX_TEST, testKey);

                Assert.assertTrue(testKey.equals(value));
                // getNextVNode only returns a virtual node whose real node name differs, so the
                // two RNode objects differ.
                Assert.assertTrue(!rNode2.equals(rNode1));

            }else{

                Assert.assertTrue(testKey.equals(rNode1.getDataNode().getRedisClient().get(DefaultValues.LOG_INDEX_TEST, testKey)));

            }

        }

    }

}
