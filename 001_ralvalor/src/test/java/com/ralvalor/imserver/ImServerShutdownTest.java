/*
 * Starts the server without setting overrides and sends shutdown over the telnet console. It then
 * expects the child JVM to exit within 30 seconds with its Thrift port closed.
 */
package com.ralvalor.imserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The console's shutdown ends the server. */
public class ImServerShutdownTest {
    @Test
    public void shutdown() throws Exception {
        ImServerProcess server = new ImServerProcess(Collections.<String, String>emptyMap());
        try {
            server.telnet("shutdown");
            assertTrue(server.process.waitFor(30, TimeUnit.SECONDS));
            assertFalse(ImServerProcess.listening(server.thriftPort));
        } finally {
            // Runs even when an assertion fails, so the child never outlives the test.
            server.stop();
        }
    }
}
