/*
 * Exercises PushUtil after init: echo, sending to push ids, and deleting stored messages per id.
 * It also sends with no ids, which the test expects to return -1. shutDown runs in finally.
 */
package com.ralvalor.eoa.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PushUtilTest {

    @Test
    public void sendsThroughThePushClient() throws Exception {
        PushUtil push = new PushUtil();
        push.init();
        try {
            assertEquals("echo", push.echo(null));
            assertEquals(0L, push.sendMsg("{\"notify_origin\":1}", "p-1", "p-1", "p-2"));
            // stored once per push id, on the OA_OFFLINE_<id> topic
            assertEquals(1, push.delMsg("ad", "", 10, null, "p-1"));
            assertEquals(0, push.delMsg("ad", "", 10, null, "p-1"));
            assertEquals(1, push.delMsg("ad", "", 10, null, "p-2"));
            assertEquals(-1L, push.sendMsg("{}"));
        } finally {
            push.shutDown();
        }
    }
}
