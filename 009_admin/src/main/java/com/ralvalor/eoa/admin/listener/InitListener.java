/*
 * Servlet context listener whose startup and shutdown callbacks run no code; the class is marked
 * deprecated.
 */
package com.ralvalor.eoa.admin.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

@Deprecated
public class InitListener implements ServletContextListener {

    public void contextDestroyed(ServletContextEvent arg0) {
        // TODO 系统停止执行操作
    }

    public void contextInitialized(ServletContextEvent arg0) {
        // TODO 系统初始化准备执行操作
    }

}
