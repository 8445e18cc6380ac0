/*
 * Checks at web-application startup that the H5_HOST_URL setting has a value, and stops the whole
 * process if it does not; shutdown needs no work.
 */
package com.ralvalor.eoa.business.listener;

import com.ralvalor.eoa.conf.ConfigLoadSystem;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 项目启动监听器
 *
 */
public class InitListener implements ServletContextListener {

    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    public void contextDestroyed(ServletContextEvent sce) {
    }

    public void contextInitialized(ServletContextEvent sce) {
        String projectHttp = ConfigLoadSystem.getStringValue("H5_HOST_URL");
        // Spring's isEmpty treats both null and "" as empty, so a value made only of spaces still
        // passes this check.
        if (StringUtils.isEmpty(projectHttp)) {
            LOG.error("================================");
            LOG.error("【项目启动失败】配置项H5_HOST_URL值为空请检查");
            LOG.error("================================");
            System.exit(1);
        }
    }


}
