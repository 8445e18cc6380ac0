/*
 * On startup, reads six configuration file paths from ConfigLoadApp, publishes each as a JVM
 * system property under the same key, then reloads logback from the logback.xml path. setLogCfg
 * resets the logger context and reconfigures it with Joran, reporting problems through the servlet
 * container log. Shutdown only writes a message to that log.
 */
package com.ralvalor.eoa.listener;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import com.ralvalor.eoa.conf.ConfigLoadApp;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.LoggerFactory;

public class WebAppStartListener implements ServletContextListener{

	/**
	 * 初始化
	 */
	@Override
	public void contextInitialized(ServletContextEvent event) {
		//获取配置文件路径
		String systemProperties =  ConfigLoadApp.getStringValue("system.properties");
		String motanProperties =  ConfigLoadApp.getStringValue("motan.properties");
		String dbProperties =  ConfigLoadApp.getStringValue("db.properties");
		String imProperties =  ConfigLoadApp.getStringValue("im.properties");
		String logbackCfg =  ConfigLoadApp.getStringValue("logback.xml");
		String cacheCloudProperties = ConfigLoadApp.getStringValue("cacheCloudClient.properties");
		// The paths are published before logging is reloaded. A null value from ConfigLoadApp
		// makes System.setProperty throw, which aborts startup.
		System.setProperty("cacheCloudClient.properties", cacheCloudProperties);
		System.setProperty("system.properties", systemProperties);
		System.setProperty("motan.properties", motanProperties);
		System.setProperty("db.properties", dbProperties);
		System.setProperty("im.properties", imProperties);
		System.setProperty("logback.xml", logbackCfg);
		//重新设置日志配置
		setLogCfg(event.getServletContext(), logbackCfg);
	}

	/**
	 * 服务器关闭时的销毁操作
	 */
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		event.getServletContext().log("销毁......");
	}

	/**
	 * 设置日志配置文件路径
	 * logCfgPathString 日志配置文件路径
	 */
	private static boolean setLogCfg(ServletContext sc,String logCfgPathString) {
		//日志配置文件路径，出错打印到容器日志
		File logCfgPathFile = new File(logCfgPathString);
		// Returning before the reset leaves the current logging configuration in place when the
		// file is missing.
		if (!logCfgPathFile.exists()) {
			sc.log("日志配置文件路径：" + logCfgPathString + "读取失败");
			return false;
		}
		// 根据配置文件重新加载logback日志配置
		// 重新assign日志配置文件
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
		JoranConfigurator joranConfigurator = new JoranConfigurator();
		joranConfigurator.setContext(lc);
		// Reset drops existing appenders and loggers, so the file replaces the old setup rather
		// than adding to it.
		lc.reset();
		try {
			joranConfigurator.doConfigure(logCfgPathFile);
			return true;
		} catch (JoranException e) {
			sc.log("日志配置出现异常", e);
		}
		return false;
	}

}
