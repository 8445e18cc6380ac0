/*
 * Logs each request that the Spring web context reports as handled, at debug level only.
 */
package com.ralvalor.eoa.business.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.ServletRequestHandledEvent;

@Component
public class ServletRequestListener implements ApplicationListener<ServletRequestHandledEvent> {

    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Override
    public void onApplicationEvent(ServletRequestHandledEvent servletRequestHandledEvent) {
        // Checking the level first avoids building the event's text when debug logging is off.
        if(LOG.isDebugEnabled()) {
            LOG.debug(servletRequestHandledEvent.toString());
        }
    }
}
