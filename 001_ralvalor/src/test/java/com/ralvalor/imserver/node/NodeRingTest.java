/*
 * Writes a two-node ring into a temporary properties file, loads it through Config and initialises
 * NodesManagerCenter. It then checks 200 user keys: the same key maps to the same node, the next
 * virtual node lies on another real node, and both real nodes receive users. Last, it changes node
 * states and expects every key on r1.
 */
package com.ralvalor.imserver.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.node.common.NodesManagerCenter;
import com.ralvalor.imserver.node.common.VNode;
import com.ralvalor.imserver.node.common.WorkState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The hash ring of Redis nodes: lookup, the next node and node states. */
public class NodeRingTest {
    /**
     * Each real node gets 40 virtual nodes. The test expects state 1 to read back as NORMAL and
     * state 3 as ADD.
     */
    private static String node(String name, int state) {
        return "{\"name\":\"" + name + "\",\"vnode.num\":40,\"state\":" + state + ",\"redis.host\":\"127.0.0.1\","
                + "\"redis.port\":6379,\"redis.host.userName\":\"0\",\"redis.host.password\":\"0\","
                + "\"redis.pool.maxActive\":5,\"redis.pool.maxIdle\":5,\"redis.pool.maxwait\":2000}";
    }

    @Test
    public void lookupNextNodeAndStates() throws Exception {
        File f = File.createTempFile("ring", ".properties");
        Files.write(f.toPath(), ("baseconfig.source=0\nrnodes.num=2\nrnodes1=" + node("r1", 1) + "\nrnodes2="
                + node("r2", 3) + "\n").getBytes(StandardCharsets.UTF_8));
        Config cfg = new Config();
        assertTrue(cfg.loadConfig(f.getPath()));
        NodesManagerCenter nmc = NodesManagerCenter.getInstance();
        assertTrue(nmc.init(0, cfg));

        Set<String> used = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            String user = "user" + i;
            VNode cur = nmc.getVNode(0, user);
            assertEquals(cur.getNodeName(), nmc.getVNode(0, user).getNodeName());
            // With only two real nodes, a next node on a different real node must be the other
            // one.
            assertNotSame(cur.getRNode(), nmc.getNextVNode(0, user).getRNode());
            assertEquals(cur.getNodeName().startsWith("r1") ? WorkState.NORMAL : WorkState.ADD, cur.getNodeState());
            used.add(cur.getRNode().getNodeName());
        }
        assertEquals(2, used.size());

        assertTrue(nmc.setNodeStatus(0, "r1", WorkState.DEL));
        assertEquals(WorkState.DEL, nmc.getrNodesMap().get("r1").getNodeState());
        // With r1 marked DEL and r2 DESTROY, all 200 keys are expected on r1, so a DEL node still
        // serves lookups.
        nmc.updateNode(0, WorkState.DESTROY, "r2");
        for (int i = 0; i < 200; i++) {
            assertEquals("r1", nmc.getVNode(0, "user" + i).getRNode().getNodeName());
        }
    }
}
