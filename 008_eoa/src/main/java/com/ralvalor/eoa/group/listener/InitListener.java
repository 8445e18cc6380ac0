/*
 * At web application startup, reads GROUP_HOST through ConfigLoadSystem and ends the JVM with exit
 * code 1 when it is null or empty, after logging the error between separator lines; shutdown does
 * nothing.
 */
package com.ralvalor.eoa.group.listener;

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
        String projectHttp = ConfigLoadSystem.getStringValue("GROUP_HOST");
        if (StringUtils.isEmpty(projectHttp)) {
            LOG.error("================================");
            LOG.error("【项目启动失败】配置项GROUP_HOST值为空请检查");
            LOG.error("================================");
            System.exit(1);
        }
    }

}
