/*
 * Logs each ServletRequestHandledEvent that Spring publishes after handling a request, at debug
 * level only; the isDebugEnabled check avoids building the event's string when debug is off.
 */
package com.ralvalor.eoa.group.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.ServletRequestHandledEvent;

/**
 * 访问日志
 */
@Component
public class ServletRequestListener implements ApplicationListener<ServletRequestHandledEvent> {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void onApplicationEvent(ServletRequestHandledEvent event) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(event.toString());
        }
    }
}
