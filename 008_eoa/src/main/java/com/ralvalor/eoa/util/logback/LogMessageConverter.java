/*
 * Prefixes each log message with a running line id and the simple class and method name of the
 * first caller frame, giving output such as [lid:0][Foo.bar] followed by the formatted message.
 */
package com.ralvalor.eoa.util.logback;

import ch.qos.logback.classic.spi.ILoggingEvent;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringUtils;

public class LogMessageConverter extends ch.qos.logback.classic.pattern.MessageConverter {
	
	/**
	 * Every event handled by this converter instance draws from this counter, so each gets a
	 * distinct id starting at 0.
	 */
	private AtomicLong al = new AtomicLong(0);

	@Override
	public String convert(ILoggingEvent event) {
		String className = event.getCallerData()[0].getClassName();
		if(StringUtils.isNotEmpty(className)){
			className = className.substring(className.lastIndexOf(".")+1,className.length());
		}
		String methodName = event.getCallerData()[0].getMethodName();
		StringBuffer sb = new StringBuffer();
		sb.append("[lid:").append( al.getAndIncrement()).append("][");	
		sb.append(className).append(".").append(methodName).append("]");
		sb.append(super.convert(event));
		return sb.toString();
	}

}
