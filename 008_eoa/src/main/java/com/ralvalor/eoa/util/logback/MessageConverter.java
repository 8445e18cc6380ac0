/*
 * Returns the event's message with its placeholder arguments filled in; LogMessageConverter adds
 * its prefix in front of this output.
 */
package com.ralvalor.eoa.util.logback;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

/**
 * logback转化输出：输出格式化后的日志消息
 */
public class MessageConverter extends ClassicConverter {

	@Override
	public String convert(ILoggingEvent event) {
		return event.getFormattedMessage();
	}
	

}
