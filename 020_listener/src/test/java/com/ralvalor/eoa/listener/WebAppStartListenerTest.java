/*
 * Checks that starting the web app's listener sets up the JVM's settings. A ServletContext proxy
 * answers null to every call, and the test passes it to contextInitialized. Afterwards the
 * system.properties property must point to an absolute, existing file, ConfigLoadSystem must read
 * the app's PROJECT_NAME from it, logback.xml must point to a file, and that logging setup must
 * leave WARN disabled for a test logger.
 */
package com.ralvalor.eoa.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvalor.eoa.conf.ConfigLoadSystem;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.slf4j.LoggerFactory;

public class WebAppStartListenerTest {

    @Test
    public void pointsTheJvmAtTheAppsSettingsFiles() {
        // A dynamic proxy that returns null from every method, so the listener sees no init
        // parameters or attributes and must work out its paths by itself.
        ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ServletContext.class}, (proxy, method, args) -> null);
        new WebAppStartListener().contextInitialized(new ServletContextEvent(context));

        File system = new File(System.getProperty("system.properties"));
        assertTrue(system.isAbsolute() && system.isFile());
        assertEquals("EOA-LISTENER", ConfigLoadSystem.getStringValue("PROJECT_NAME"));
        assertTrue(new File(System.getProperty("logback.xml")).isFile());
        // A false answer shows the logback configuration was applied with a level above WARN,
        // which the default setup would not give.
        assertFalse(LoggerFactory.getLogger("eoa.listener.test").isWarnEnabled());
    }
}
