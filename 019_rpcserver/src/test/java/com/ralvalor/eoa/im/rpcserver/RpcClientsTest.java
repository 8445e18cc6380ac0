/*
 * Drives the apps' UIS, contact and IM clients against a locally started IM server process and its
 * stub services, over Thrift. The setup writes a temporary properties file that points each client
 * at the server's ports, publishes its path as the im.properties system property, and only then
 * initialises the three clients. The shared server and clients are used by every test, and the
 * server is stopped once after all of them. Each test builds run-unique ids from System.nanoTime
 * so that repeated runs do not collide on accounts or messages.
 */
package com.ralvalor.eoa.im.rpcserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.contactclient.bean.CreateGroupRequest;
import com.ralvalor.contactclient.start.Result;
import com.ralvalor.imserver.ImServerProcess;
import com.ralvalor.imserver.node.data.IMMsgBean;
import com.ralvalor.imserver.thrift.datatype.ResLongListStr;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The eoa apps' clients against the IM server (started by Starter) and the contact and UIS
 * stand-ins, configured through im.properties as in the apps.
 */
public class RpcClientsTest {
    /**
     * Set once in start() and shared by every test; its thriftPort and stubs ports feed the
     * generated properties file.
     */
    private static ImServerProcess server;
    private static UisClient uis = new UisClient();
    private static ContactClient contact = new ContactClient();
    private static IMClient im = new IMClient();

    @BeforeClass
    public static void start() throws Exception {
        // An empty map gives the server process no extra settings, so its ports and stubs are
        // whatever it picks by itself.
        server = new ImServerProcess(Collections.<String, String>emptyMap());
        // The temporary file carries the same keys the apps read, with the server's actual ports
        // spliced in, so the clients need no fixed ports.
        File f = File.createTempFile("imclient", ".properties");
        Files.write(f.toPath(), ("IM_OPEN_FLAG=1\nIM_THRIFT_HOST=127.0.0.1\nIM_THRIFT_PORT=" + server.thriftPort
                + "\nIM_THRIFT_CALLER=oa\nUIS_THRIFT_HOST=127.0.0.1\nUIS_THRIFT_PORT=" + server.stubs.uisPort
                + "\nUIS_THRIFT_TIMEOUT=5000\nCONTACT_THRIFT_HOST=127.0.0.1\nCONTACT_THRIFT_PORT="
                + server.stubs.contactPort + "\nCONTACT_THRIFT_TIMEOUT=5000\n").getBytes(StandardCharsets.UTF_8));
        // Must come before the init calls below, which are expected to read their settings from
        // this path.
        System.setProperty("im.properties", f.getPath());
        // Each init must return true, or the class fails before any test runs.
        assertTrue(uis.init());
        assertTrue(contact.init());
        assertTrue(im.init());
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void uisImportsAndDeletesImAccounts() {
        // A nanosecond timestamp as the eoa id keeps each run's import from meeting an account
        // made by an earlier run.
        String eoaId = String.valueOf(System.nanoTime());
        Map<String, String> ims = uis.importThirdPartyAccount(Arrays.asList(eoaId));
        assertTrue(server.stubs.directory.hasAccount(ims.get(eoaId)));
        // Importing the same id again must give back the identical id-to-IM-account map, so a
        // repeated import reuses the account instead of creating another.
        assertEquals(ims, uis.importThirdPartyAccount(Arrays.asList(eoaId)));
        // Only ids that were actually deleted are returned, so "never", which was never imported,
        // is absent from the result.
        assertEquals(Arrays.asList(eoaId), uis.delThirdAccount(Arrays.asList(eoaId, "never")));
        assertEquals("echo", uis.echo("echo"));
    }

    @Test
    public void contactGroupLifecycle() throws Exception {
        CreateGroupRequest request = new CreateGroupRequest();
        request.setGroupName("研发");
        request.setOwner("1");
        request.setMembers(Arrays.asList("2", "3"));
        Result<String> created = contact.createGroup(request, "1");
        assertEquals(200, created.getErrcode());
        JSONObject group = JSON.parseObject(created.getValue());
        // The group's name comes back together with its pinyin form, which the test expects to be
        // "yanfa".
        assertEquals("yanfa", group.getString("groupNamePinyin"));
        long id = group.getLongValue("groupId");
        // A member who is not the owner is refused with 554 and nothing changes; the owner's same
        // call then succeeds with 200.
        assertEquals(554, contact.removeGroupMembers("2", id, Arrays.asList("3")));
        assertEquals(200, contact.removeGroupMembers("1", id, Arrays.asList("3")));
        assertEquals(Arrays.asList("1", "2"), JSON.parseObject(contact.queryGroupDetail(id, "1").getValue())
                .getJSONArray("members").toJavaList(String.class));
        assertEquals(554, contact.doDismissGroup("2", id));
        assertEquals(200, contact.doDismissGroup("1", id));
        // Dismissing a group that is already gone gives -3 rather than 200 or 554.
        assertEquals(-3, contact.doDismissGroup("1", id));
    }

    @Test
    public void imClientSendsSystemMessages() throws Exception {
        String run = String.valueOf(System.nanoTime());
        Map<String, String> ims = uis.importThirdPartyAccount(Arrays.asList(run + "a", run + "b"));
        String to = ims.get(run + "b");
        try (redis.clients.jedis.Jedis jedis = new redis.clients.jedis.Jedis("127.0.0.1", 6379)) {
            // Clearing the receiver's two Redis keys empties its message store, so the first
            // message read back below can only be the one sent here.
            jedis.del("ims." + to + ".z", "ims." + to + ".h");
        }
        IMMsgBean bean = new IMMsgBean();
        bean.setF(ims.get(run + "a"));
        bean.setTo(to);
        bean.setC("{\"type\":\"approve\"}");
        ResLongListStr res = im.sendSysMsg(bean);
        assertEquals(200, res.getRes());
        // Reads up to five messages for the receiver straight from the server; the returned list
        // is null if nothing is found.
        List<String> msgs = server.client().getMsg(1, "test", to, "", 5, "all", null).value;
        assertNotNull(msgs);
        // The id that sendSysMsg returns must equal the "i" field of the stored message, which
        // ties the send to the stored copy.
        assertEquals(res.getValueLong(), JSON.parseObject(msgs.get(0)).getLongValue("i"));
    }
}
