/*
 * Holds message-queue connection settings. init reads username, password, URL and queue name from
 * ConfigLoadSystem, each with a default, then rejects blank values. The getters return null until
 * init or a setter has run.
 */
package com.ralvalor.eoa.sc.mq;

import com.ralvalor.eoa.conf.ConfigLoadSystem;

import org.apache.commons.lang3.StringUtils;

public class MQConfig {
	private String username;
	
	private String password;
	
	private String mqUrl;
	
	private String queueName;
	
	/**
	 * The checks run in the order username, URL, queue name and throw on the first blank one; the
	 * password is read but not checked.
	 */
	public void init() throws Exception{
		this.username = ConfigLoadSystem.getStringValue("MQ_USERNAME", "mquser");
		this.password = ConfigLoadSystem.getStringValue("MQ_PASSWORD", "<MQ_PASSWORD>");
		// The default is empty, so init throws unless MQ_URL is configured.
		this.mqUrl = ConfigLoadSystem.getStringValue("MQ_URL", "");
		this.queueName = ConfigLoadSystem.getStringValue("QUEUE_NAME", "OA-SERVER");
		
		if(StringUtils.isBlank(username)){
			throw new Exception("MQ username not config ");
		}
		if(StringUtils.isBlank(mqUrl)){
			throw new Exception("MQ mqUrl not config ");
		}
		if(StringUtils.isBlank(queueName)){
			throw new Exception("MQ queueName not config ");
		}
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMqUrl() {
		return mqUrl;
	}

	public void setMqUrl(String mqUrl) {
		this.mqUrl = mqUrl;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
	
	
}
