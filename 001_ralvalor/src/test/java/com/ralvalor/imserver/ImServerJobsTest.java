/*
 * Runs the IM server's jobs over Thrift against one ImServerProcess started with
 * expel.stat.keep.len set to 2. start imports five fresh accounts, a to e, and opens two clients:
 * the generated IMService.Client and the IMSClient wrapper. Helpers build a message's JSON (msg),
 * send it with fixed arguments (send), read a user's newest 20 messages (messages) and look one up
 * by id (find). account and storeOld write straight to Redis at 6379 and MySQL to clear or seed a
 * user's stored messages.
 */
package com.ralvalor.imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.imserver.node.data.IMMsgBean;
import com.ralvalor.imserver.thrift.datatype.ResInt;
import com.ralvalor.imserver.thrift.datatype.ResListStr;
import com.ralvalor.imserver.thrift.datatype.ResLongListStr;
import com.ralvalor.imserver.thrift.datatype.ResStr;
import com.ralvalor.imserverclient.start.IMSClient;
import com.ralvalor.imserverclient.start.IMService;
import com.ralvalor.stubs.imservers.Directory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** Each job of the IM server called over Thrift, against the server started by Starter. */
public class ImServerJobsTest {
    private static ImServerProcess server;
    private static IMService.Client client;
    private static IMSClient imsClient;
    private static Directory dir;
    private static String a, b, c, d, e;

    @BeforeClass
    public static void start() throws Exception {
        server = new ImServerProcess(Collections.singletonMap("expel.stat.keep.len", "2"));
        dir = server.stubs.directory;
        a = account();
        b = account();
        c = account();
        d = account();
        e = account();
        client = server.client();
        imsClient = new IMSClient("127.0.0.1", server.thriftPort);
        // init must succeed before imsClient is used in echo and sendSystemAsTheEoaAppsDo.
        assertTrue(imsClient.init());
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** A new IM account without messages left by earlier runs (the stand-in numbers them anew). */
    static String account() throws Exception {
        String user = dir.importAccount("test", String.valueOf(System.nanoTime()));
        try (Jedis jedis = new Jedis("127.0.0.1", 6379);
                Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/imserver?useSSL=false", "eoa", "eoa");
                PreparedStatement st = conn.prepareStatement("DELETE FROM t_im_msg WHERE user_id = ?")) {
            // Both Redis keys and the t_im_msg rows must go, since getMsg continues into the
            // database once Redis runs out, as getMsgContinuesFromTheDatabase shows.
            jedis.del("ims." + user + ".z", "ims." + user + ".h");
            st.setString(1, user);
            st.executeUpdate();
        }
        return user;
    }

    static String msg(String from, String to, int type, String content) {
        IMMsgBean m = new IMMsgBean();
        m.setF(from);
        m.setFi("card" + from);
        m.setTo(to);
        m.setT(type);
        m.setC(content);
        m.setStat(0);
        m.setFst(System.currentTimeMillis());
        return JSON.toJSONString(m);
    }

    static ResLongListStr send(String from, String to, int type, String content) throws Exception {
        // Every send goes through the generated client with the same fixed arguments; only the
        // message JSON and receiver vary.
        return client.sendMsgNew(1, "test", msg(from, to, type, content), to, 1, 7, null);
    }

    static List<String> messages(String user) throws Exception {
        ResListStr res = client.getMsg(1, "test", user, "", 20, "all", null);
        // Any non-200 answer reads as no messages, so find then returns null instead of throwing.
        return res.res == 200 ? res.value : Collections.<String>emptyList();
    }

    static JSONObject find(String user, long id) throws Exception {
        // Only the newest 20 messages are searched; the result is null when the id isn't among
        // them.
        for (String m : messages(user)) {
            JSONObject o = JSON.parseObject(m);
            if (o.getLongValue("i") == id) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void echo() {
        ResStr res = imsClient.echo(1, "test", "today");
        assertEquals(200, res.res);
        assertEquals("today", res.value);
    }

    @Test
    public void login() throws Exception {
        ResStr res = client.login(1, "test", "{\"user\":\"" + a + "\",\"device\":\"card" + a + "\"}", null);
        assertEquals(200, res.res);
        assertEquals(0, JSON.parseObject(res.value).getIntValue("chg"));
        // The second login lacks device and is refused with 552.
        assertEquals(552, client.login(1, "test", "{\"user\":\"" + a + "\"}", null).res);
    }

    @Test
    public void logout() throws Exception {
        assertEquals(200, client.logout(1, "test", "{\"user\":\"" + a + "\"}", null).res);
    }

    @Test
    public void sendOneToOneStoresForBothSides() throws Exception {
        ResLongListStr res = send(a, b, 1, "hello b");
        assertEquals(200, res.res);
        // The receiver's copy carries the content, while the sender's own copy comes back with
        // stat 1.
        assertEquals("hello b", find(b, res.valueLong).getString("c"));
        assertEquals(1, find(a, res.valueLong).getIntValue("stat"));
    }

    @Test
    public void sendToUnknownReceiverIsRefused() throws Exception {
        // A receiver the directory doesn't know is refused with 703.
        assertEquals(703, send(a, "nobody", 1, "hi").res);
    }

    @Test
    public void sendGroupReachesMembersAndInitsReceipts() throws Exception {
        Directory.Group g = dir.createGroup("g", a, Arrays.asList(b, c));
        // Type 4 | 0x1000 = 4100; the receipt states are then expected for b and c in that order,
        // and a non-member sender, d, gets 703.
        ResLongListStr res = send(a, String.valueOf(g.id), 4 | 0x1000, "hello group");
        assertEquals(200, res.res);
        assertEquals("hello group", find(c, res.valueLong).getString("c"));
        assertEquals(Arrays.asList(b, c), Arrays.asList(dir.messageStates(String.valueOf(res.valueLong)).keySet().toArray()));
        assertEquals(703, send(d, String.valueOf(g.id), 4, "not a member").res);
    }

    @Test
    public void sendSystemAsTheEoaAppsDo() throws Exception {
        // Sent through IMSClient with -1, "oa" and checkFri 0 in the extra JSON, the way the
        // test's name says the eoa apps call it.
        ResLongListStr res = imsClient.sendMsgNew(-1, "oa", msg(a, b, 32, "added"), b, 1, -1, "{\"checkFri\":0}");
        assertEquals(200, res.res);
        assertEquals("added", find(b, res.valueLong).getString("c"));
    }

    @Test
    public void sendSystemGroup() throws Exception {
        Directory.Group g = dir.createGroup("sys", b, Arrays.asList(c, d));
        ResLongListStr res = send(a, String.valueOf(g.id), 36, "group changed");
        assertEquals(200, res.res);
        assertEquals("group changed", find(d, res.valueLong).getString("c"));
    }

    @Test
    public void sendSubscribeFansOut() throws Exception {
        // e sends to itself, and c gets the message only through the server's asynchronous
        // fan-out, hence the poll of up to 10 s.
        ResLongListStr res = send(e, e, 0x400, "news");
        assertEquals(200, res.res);
        long until = System.currentTimeMillis() + 10000;
        while (find(c, res.valueLong) == null && System.currentTimeMillis() < until) {
            Thread.sleep(100);
        }
        assertEquals("news", find(c, res.valueLong).getString("c"));
    }

    @Test
    public void getMsgPagesNewestFirst() throws Exception {
        long first = send(c, e, 1, "one").valueLong;
        long second = send(c, e, 1, "two").valueLong;
        // Paging from second with a count of 1 returns first, so the start id itself is excluded
        // and older messages follow.
        ResListStr res = client.getMsg(1, "test", e, String.valueOf(second), 1, "all", null);
        assertEquals(200, res.res);
        assertEquals(first, JSON.parseObject(res.value.get(0)).getLongValue("i"));
    }

    @Test
    public void getMsgNewAnswersAJsonArray() throws Exception {
        long id = send(a, c, 1, "as array").valueLong;
        ResStr res = client.getMsgNew(1, "test", c, "", 1, "all", null);
        assertEquals(200, res.res);
        // getMsgNew answers the same page as one JSON array string instead of a list.
        assertEquals(id, JSONArray.parseArray(res.value).getJSONObject(0).getLongValue("i"));
    }

    /** Older messages of the user from a, in the shard database with ids 1, 2, ..., then two new ones in Redis. */
    static void storeOld(String user, String... contents) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/imserver?useSSL=false", "eoa", "eoa");
                PreparedStatement st = conn.prepareStatement(
                        "INSERT INTO t_im_msg (user_id, msg_id, src_user, stat, msg) VALUES (?, ?, ?, 1, ?)")) {
            for (int i = 0; i < contents.length; i++) {
                st.setString(1, user);
                // Ids 1, 2, ... are below the ids the server gives new messages, so newest-first
                // reads list these rows last.
                st.setInt(2, i + 1);
                st.setString(3, a);
                st.setString(4, "{\"c\":\"" + contents[i] + "\",\"f\":\"" + a + "\",\"i\":" + (i + 1) + ",\"stat\":1,\"t\":1}");
                st.executeUpdate();
            }
        }
        send(a, user, 1, "new 1");
        send(a, user, 1, "new 2");
    }

    @Test
    public void getMsgContinuesFromTheDatabase() throws Exception {
        String user = account();
        storeOld(user, "old");
        List<String> all = messages(user);
        // One database message plus the two storeOld sends makes 3, and newest first puts 'old' at
        // index 2.
        assertEquals(3, all.size());
        assertEquals("old", JSON.parseObject(all.get(2)).getString("c"));
    }

    @Test
    public void concurrentReadersGetOnlyTheirOwnOlderMessages() throws Exception {
        String[] users = {account(), account()};
        for (String user : users) {
            storeOld(user, user + " old", user + " old", user + " old");
        }
        List<Callable<String>> readers = new ArrayList<>();
        // Four readers, two per user (r % 2), each reading 50 times; every read must show 5
        // messages, 3 old plus 2 new, with all 3 old ones the reader's own.
        for (int r = 0; r < 4; r++) {
            String user = users[r % 2];
            readers.add(() -> {
                IMService.Client own = server.client();
                for (int n = 0; n < 50; n++) {
                    List<String> got = own.getMsg(1, "test", user, "", 20, "all", null).value;
                    if (got.size() != 5 || got.stream().filter(m -> m.contains("\"" + user + " old\"")).count() != 3) {
                        // A non-empty string describes the first bad read and is what the
                        // assertion below reports.
                        return user + " got " + got;
                    }
                }
                return "";
            });
        }
        ExecutorService pool = Executors.newFixedThreadPool(readers.size());
        try {
            // invokeAll waits at most 60 s; a task cut off then is cancelled, and its get throws.
            for (Future<String> answer : pool.invokeAll(readers, 60, TimeUnit.SECONDS)) {
                assertEquals("", answer.get());
            }
        } finally {
            pool.shutdownNow();
        }
    }

    @Test
    public void delMsgDropsTheGivenAndOlder() throws Exception {
        send(b, d, 1, "1");
        long second = send(b, d, 1, "2").valueLong;
        long third = send(b, d, 1, "3").valueLong;
        int before = messages(d).size();
        // Deleting from second drops it and everything older, so before - 1 messages are removed
        // and only third remains; e.g. before = 3 gives value 2.
        ResInt res = client.delMsg(1, "test", d, String.valueOf(second), 1);
        assertEquals(200, res.res);
        assertEquals(before - 1, res.value);
        assertEquals(third, JSON.parseObject(messages(d).get(0)).getLongValue("i"));
        assertEquals(1, messages(d).size());
    }

    @Test
    public void expelMsgRemovesAllButTheNewest() throws Exception {
        String user = account();
        for (int i = 1; i <= 5; i++) {
            send(a, user, 1, "m" + i);
        }
        // Five messages with arguments 2 and 3: the 3 oldest come back, oldest first (m1), 2 stay,
        // and repeating the call on the 2 left answers 551.
        ResListStr res = client.expelMsg(1, "test", user, 2, 3);
        assertEquals(200, res.res);
        assertEquals(3, res.value.size());
        assertEquals("m1", JSON.parseObject(res.value.get(0)).getString("c"));
        assertEquals(2, messages(user).size());
        assertEquals(551, client.expelMsg(1, "test", user, 2, 3).res);
    }

    @Test
    public void updateMsgsStatRaisesTheSendersCopy() throws Exception {
        long id = send(a, b, 1, "read me").valueLong;
        // In content, c holds the id of a's message and stat 3 is the state to set.
        String params = "{\"fi\":\"card" + b + "\",\"fst\":\"" + System.currentTimeMillis() + "\",\"i\":\"-1\","
                + "\"content\":[{\"f\":\"" + b + "\",\"to\":\"" + a + "\",\"c\":\"" + id + "\",\"stat\":3,\"t\":16}]}";
        ResStr res = client.updateMsgsStat(1, "test", params, 9, null);
        assertEquals(200, res.res);
        // Both the sender's and the receiver's copies end at stat 3.
        assertEquals(3, find(a, id).getIntValue("stat"));
        assertEquals(3, find(b, id).getIntValue("stat"));
        // the same state again is no change and no failure
        assertEquals("[]", client.updateMsgsStat(1, "test", params, 9, null).value);
    }

    @Test
    public void recallOnlyBySender() throws Exception {
        long id = send(a, b, 1, "oops").valueLong;
        // A recall (0x80) carries the target id as its content; from c it gets 608, from the
        // sender 200, after which b's copy has type 1 | 0x80 = 0x81.
        assertEquals(608, send(c, b, 0x80, String.valueOf(id)).res);
        assertEquals(200, send(a, b, 0x80, String.valueOf(id)).res);
        assertEquals(0x81, find(b, id).getIntValue("t"));
    }
}
