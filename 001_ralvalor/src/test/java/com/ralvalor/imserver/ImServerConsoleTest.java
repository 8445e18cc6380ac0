/*
 * start launches an ImServerProcess with check.oa.send.permission set to 0, plus a second
 * redis-server on a free port with snapshots off, and waits until it listens; stop ends both. The
 * tests drive the server through its telnet console, its JMX HTTP port and its JMX RMI connector,
 * and read Redis keys directly to see which node holds a user's data after addnode and delnode.
 */
package com.ralvalor.imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.imserver.node.data.IMMsgBean;
import com.ralvalor.imserverclient.start.IMService;
import com.ralvalor.stubs.imservers.Directory;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The operators' side: the telnet console (info, nodes, add and delete a ring node with the
 * users' messages moving between nodes, shutdown) and the JMX observer.
 */
public class ImServerConsoleTest {
    private static ImServerProcess server;
    private static Process redis2;
    private static int redis2Port;

    @BeforeClass
    public static void start() throws Exception {
        server = new ImServerProcess(Collections.singletonMap("check.oa.send.permission", "0"));
        redis2Port = ImServerProcess.freePort();
        redis2 = new ProcessBuilder("redis-server", "--port", "" + redis2Port, "--bind", "127.0.0.1", "--save", "")
                .redirectErrorStream(true).redirectOutput(new java.io.File(server.dir, "redis2.log")).start();
        // Polls every 100 ms until the second Redis accepts connections, with no time limit.
        while (!ImServerProcess.listening(redis2Port)) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stop() {
        server.stop();
        redis2.destroy();
    }

    private static String jmxWeb(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.jmxWebPort + "/" + query).openStream();
                Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body yields an empty
            // string.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    @Test
    public void info() throws Exception {
        assertTrue(server.telnet("info").contains("listen Port: " + server.thriftPort));
    }

    @Test
    public void nodes() throws Exception {
        // The configured node must be listed with 160 virtual nodes in NORMAL state.
        assertTrue(server.telnet("nodes").contains("nodeName:redis1, vNodeNum:160, nodeState: NORMAL"));
    }

    @Test
    public void addAndDeleteNodeMoveTheUsersMessages() throws Exception {
        IMService.Client client = server.client();
        String node2 = "127.0.0.1:" + redis2Port;
        // Forty fresh names make it likely that some user lands on redis2 once it joins; if none
        // does, moved stays null and the key checks below fail.
        String[] users = new String[40];
        for (int i = 0; i < users.length; i++) {
            users[i] = "ring" + System.nanoTime();
            IMMsgBean m = new IMMsgBean();
            m.setF("ring");
            m.setTo(users[i]);
            m.setT(32);
            m.setC("kept");
            m.setStat(0);
            assertEquals(200, client.sendMsgNew(1, "test", JSON.toJSONString(m), users[i], 1, 1, null).res);
        }
        // Arguments follow the console's order: name, virtual-node count, host, port.
        assertTrue(server.telnet("addnode redis2 160 127.0.0.1 " + redis2Port).contains("add node suc!"));
        assertTrue(server.telnet("nodes").contains("nodeName:redis2, vNodeNum:160, nodeState: ADD"));
        String moved = null;
        for (String u : users) {
            // getNodeForUser answers host:port, so it is compared with node2.
            if (jmxWeb("?op=getNodeForUser&p=" + u).equals(node2)) {
                moved = u;
                break;
            }
        }
        try (Jedis r1 = new Jedis("127.0.0.1", 6379); Jedis r2 = new Jedis("127.0.0.1", redis2Port)) {
            // Checking r1 before the first read shows the data moves on that read, not at addnode.
            assertTrue(r1.exists("ims." + moved + ".z"));
            // in ADD state the node takes the user's messages over from the next node on first use
            assertEquals("kept", JSON.parseObject(client.getMsg(1, "test", moved, "", 5, "all", null).value.get(0)).getString("c"));
            assertTrue(r2.exists("ims." + moved + ".h"));
            assertFalse(r1.exists("ims." + moved + ".z"));
            // group messages reach the user on the added node; a recall by another than the sender is refused
            Directory.Group g = server.stubs.directory.createGroup("ring", "ringsender", Collections.singletonList(moved));
            // ImServerJobsTest.msg builds the full message JSON, here with the group id as
            // receiver.
            long id = client.sendMsgNew(1, "test", ImServerJobsTest.msg("ringsender", "" + g.id, 4, "to group"), "" + g.id, 1, 1,
                    null).valueLong;
            assertEquals(id, JSON.parseObject(client.getMsg(1, "test", moved, "", 5, "all", null).value.get(0)).getLongValue("i"));
            assertEquals(608, client.sendMsgNew(1, "test", ImServerJobsTest.msg("intruder", moved, 0x80, "" + id), moved, 1, 1,
                    "{\"checkFri\":0}").res);

            // The direct message's id is kept for the read receipt sent after delnode.
            long direct = client.sendMsgNew(1, "test", ImServerJobsTest.msg("ringsender", moved, 1, "direct"), moved, 1, 1,
                    "{\"checkFri\":0}").valueLong;

            assertTrue(server.telnet("delnode redis2").contains("delete node suc!"));
            // in DEL state they go back to the next node, where a recall finds the message
            assertEquals(200, client.sendMsgNew(1, "test", ImServerJobsTest.msg("ringsender", moved, 0x80, "" + id), moved, 1, 1,
                    "{\"checkFri\":0}").res);
            // Newest first: the two entries sent after the group message come first, then the
            // group message, its type 4 now carrying the recall bit (4 | 0x80 = 132), then 'kept'.
            List<String> msgs = client.getMsg(1, "test", moved, "", 5, "all", null).value;
            assertEquals(4 | 0x80, JSON.parseObject(msgs.get(2)).getIntValue("t"));
            assertEquals("kept", JSON.parseObject(msgs.get(3)).getString("c"));
            // After these calls the user's data is back on the first Redis and gone from redis2.
            assertTrue(r1.exists("ims." + moved + ".z"));
            assertFalse(r2.exists("ims." + moved + ".z"));
            // and so does a read receipt
            String read = "{\"fi\":\"card" + moved + "\",\"fst\":\"1\",\"i\":\"-1\",\"content\":[{\"f\":\"" + moved
                    + "\",\"to\":\"ringsender\",\"c\":\"" + direct + "\",\"stat\":3,\"t\":16}]}";
            // c holds the direct message's id, so the receipt has to find that message on the node
            // the user has returned to.
            assertEquals("[]", client.updateMsgsStat(1, "test", read, 9, "{\"checkFri\":0}").value);
        }
    }

    @Test
    public void jmxObserver() throws Exception {
        // The HTTP port wraps the echoed parameter as value:hi.
        assertTrue(jmxWeb("?op=echo&p=hi").contains("value:hi"));
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + server.jmxRmiPort + "/jmxrmi");
        try (JMXConnector jmx = JMXConnectorFactory.connect(url)) {
            ObjectName name = new ObjectName("ObserverMBean:type=Observer");
            String info = (String) jmx.getMBeanServerConnection().getAttribute(name, "mqNodeInfo");
            assertTrue(info.contains("url:127.0.0.1:5672"));
            // The signature array must list the operation's parameter types, or the MBean server
            // can't match the login operation.
            Object res = jmx.getMBeanServerConnection().invoke(name, "login", new Object[] {"t", "{\"user\":\"u\",\"device\":\"d\"}"},
                    new String[] {String.class.getName(), String.class.getName()});
            // The Thrift result's toString begins with its res field.
            assertTrue(res.toString().startsWith("ResStr(res:200"));
        }
    }
}
