/*
 * Checks ConfigLoadSystem's typed lookups against the test configuration. It covers string, int,
 * long, boolean and array values, and the defaults used when a key is absent. It also covers the
 * exception for an absent int without a default, and a file named by the system property
 * system.properties taking the place of the default file.
 */
package com.ralvalor.eoa.conf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

public class ConfigLoadSystemTest {

    @Test
    public void typedValuesAndDefaults() {
        assertEquals("EOA-TEST", ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA"));
        assertEquals("EOA", ConfigLoadSystem.getStringValue("NO_SUCH_KEY", "EOA"));
        // EOA_HOST gives the empty default here but null without one, so the lookup treats that
        // key as having no value.
        assertEquals("", ConfigLoadSystem.getStringValue("EOA_HOST", ""));
        assertNull(ConfigLoadSystem.getStringValue("EOA_HOST"));
        assertEquals(30, ConfigLoadSystem.getIntValue("PDA_SYNC_SPACE_TIME"));
        assertEquals(5, ConfigLoadSystem.getIntValue("NO_SUCH_KEY", 5));
        assertEquals(Long.valueOf(20200101L), ConfigLoadSystem.getLongValue("EOA_START_DATE"));
        assertNull(ConfigLoadSystem.getLongValue("EOA_VISITOR_COMPANY_ID"));
        assertEquals(180L, ConfigLoadSystem.getLongValue("QR_EXPIRE_TIME", 180L));
        assertFalse(ConfigLoadSystem.getBoolean("EOA_TASK_SWITCH", true));
        assertArrayEquals(new String[] {"1", "2", "3"}, ConfigLoadSystem.getStringArray("OA_DEVICE_TYPE_LIST"));
        assertArrayEquals(new String[] {"preview"}, ConfigLoadSystem.getStringArray("NO_SUCH_KEY", new String[] {"preview"}));
    }

    @Test(expected = IllegalStateException.class)
    public void absentIntWithoutDefaultFails() {
        ConfigLoadSystem.getIntValue("NO_SUCH_KEY");
    }

    @Test
    public void systemPropertyNamesTheFile() throws Exception {
        File file = File.createTempFile("system", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), Collections.singletonList("PROJECT_NAME=平台"), StandardCharsets.UTF_8);
        // The property is global to the JVM, so the finally block clears it before other tests
        // run. The last assertion expects the default file to be read again once the property is
        // gone, so lookups must not keep the file chosen first.
        System.setProperty("system.properties", file.getAbsolutePath());
        try {
            assertEquals("平台", ConfigLoadSystem.getStringValue("PROJECT_NAME"));
        } finally {
            System.clearProperty("system.properties");
        }
        assertEquals("EOA-TEST", ConfigLoadSystem.getStringValue("PROJECT_NAME"));
    }
}
