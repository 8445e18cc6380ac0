/*
 * Servlet context listener that checks at startup that the H5_HOST_URL setting, read through
 * ConfigLoadSystem, has a value. On shutdown it does nothing.
 */
package com.ralvalor.eoa.open.listener;

import com.ralvalor.eoa.conf.ConfigLoadSystem;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class InitListener implements ServletContextListener {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void contextDestroyed(ServletContextEvent arg0) {

    }

    @Override
    public void contextInitialized(ServletContextEvent arg0) {
        // A missing or empty H5_HOST_URL stops the JVM with exit status 1.
        String projectHttp = ConfigLoadSystem.getStringValue("H5_HOST_URL");
        // Only null or the empty string fail here; a value made only of spaces passes the check.
        if(StringUtils.isEmpty(projectHttp)){
            LOG.error("================================");
            LOG.error("【项目启动失败】配置项H5_HOST_URL值为空请检查");
            LOG.error("================================");
            System.exit(1);
        }
    }

}
