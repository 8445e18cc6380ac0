package com.ralvalor.imserver.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.ralvalor.imserver.node.data.RedisClient;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** The rules of a user's message store in Redis (the Lua scripts of RedisClient). */
public class RedisStoreTest {
    private final RedisClient rc = new RedisClient();
    private final String user = "store" + System.nanoTime();

    @Before
    public void connect() {
        assertTrue(rc.init(0, null, "127.0.0.1", 6379, null, null, 5, 5, 2000));
    }

    private static String msg(String id, String from, int type) {
        return "{\"c\":\"m" + id + "\",\"f\":\"" + from + "\",\"i\":" + id + ",\"stat\":1,\"t\":" + type + ",\"to\":\"x\"}";
    }

    @Test
    public void storesInArrivalOrderAndPagesBackwards() {
        // Messages are kept in call order 30, 10, 20, not sorted by id. Each store returns the new
        // list length; the group store returns one length per user.
        assertEquals(1, rc.setMsgsByLua(0, user, "30", msg("30", "a", 1)));
        assertEquals(2, rc.setMsgsByLua(0, user, "10", msg("10", "a", 1)));
        assertEquals(Arrays.asList(3L, 1L), rc.setGrpMsgsByLua(0, Arrays.asList(user, user + "b"), "20", msg("20", "a", 4)));
        // An empty start id pages from the newest (20, then 10). Starting at 10 yields the older
        // 30, and an id not in the list yields nothing.
        assertEquals(Arrays.asList(msg("20", "a", 4), msg("10", "a", 1)), rc.getMsgsByLua(0, user, "", 2));
        assertEquals(Collections.singletonList(msg("30", "a", 1)), rc.getMsgsByLua(0, user, "10", 5));
        assertEquals(Collections.emptyList(), rc.getMsgsByLua(0, user, "99", 5));
        assertEquals(3, rc.getMsgLenByLua(0, user));
    }

    @Test
    public void statesOnlyRiseAndOnlyTheSenderRecalls() {
        String id = "1781234567890123";
        rc.setMsgsByLua(0, user, id, msg(id, "a", 1));
        // Expected codes: 1 changed, 0 when the state is not higher, -2 for an unknown id, and -3
        // when a 0x80 call names an account other than sender a.
        assertEquals(1, rc.updateMsgStateByLua(0, user, id, 3, "b", 16));
        assertEquals(0, rc.updateMsgStateByLua(0, user, id, 2, "b", 16));
        assertEquals(-2, rc.updateMsgStateByLua(0, user, "404", 3, "b", 16));
        assertEquals(-3, rc.updateMsgStateByLua(0, user, id, 1, "b", 0x80));
        assertEquals(1, rc.updateMsgStateByLua(0, user, id, 1, "a", 0x80));
        assertEquals(0, rc.updateMsgStateByLua(0, user, id, 1, "a", 0x80));
        String stored = rc.getMsgsByLua(0, user, "", 1).get(0);
        // The 0x80 update ORs the bit into type 1, giving 0x81, while stat keeps the 3 set first.
        // The id must come back as the same bare digits.
        assertEquals(0x81, JSON.parseObject(stored).getIntValue("t"));
        assertEquals(3, JSON.parseObject(stored).getIntValue("stat"));
        assertTrue(stored.contains("\"i\":" + id + ","));
    }
}
