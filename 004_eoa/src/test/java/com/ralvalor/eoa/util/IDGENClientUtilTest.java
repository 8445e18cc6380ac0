/*
 * Starts an IDGENClientUtil and expects a single id followed by a batch of three to be strictly
 * rising. It shuts the client down even when an assertion fails.
 */
package com.ralvalor.eoa.util;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class IDGENClientUtilTest {

    @Test
    public void handsOutRisingIds() {
        IDGENClientUtil ids = new IDGENClientUtil();
        ids.initIDGENClient();
        try {
            long first = ids.getId();
            List<Long> more = ids.getMoreId(3);
            assertTrue(first < more.get(0) && more.get(0) < more.get(1) && more.get(1) < more.get(2));
        } finally {
            ids.shutDown();
        }
    }
}
