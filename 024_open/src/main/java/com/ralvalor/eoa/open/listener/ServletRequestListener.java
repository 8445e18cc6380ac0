/*
 * Spring application listener that logs, at debug level, the text of each
 * ServletRequestHandledEvent that Spring publishes after handling a request.
 */
package com.ralvalor.eoa.open.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.ServletRequestHandledEvent;

@Component
public class ServletRequestListener implements ApplicationListener<ServletRequestHandledEvent> {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void onApplicationEvent(ServletRequestHandledEvent event) {
        LOG.debug(event.toString());
    }

}
