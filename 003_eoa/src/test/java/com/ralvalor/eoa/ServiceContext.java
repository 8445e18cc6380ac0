package com.ralvalor.eoa;

import com.ralvalor.eoa.conf.ConfigLoadApp;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The service layer as an app loads it: the settings files named in app.properties become system
 * properties (as WebAppStartListener does), then spring/eoa-service.xml and
 * spring/eoa-mc-referers.xml make one context, shared by the tests of a run.
 */
public final class ServiceContext {

    private static final String[] FILES = {"system.properties", "motan.properties", "db.properties",
            "im.properties", "logback.xml", "cacheCloudClient.properties"};

    private static ClassPathXmlApplicationContext context;

    private ServiceContext() {
    }

    public static synchronized <T> T get(Class<T> type) {
        if (context == null) {
            for (String file : FILES) {
                System.setProperty(file, ConfigLoadApp.getStringValue(file));
            }
            context = new ClassPathXmlApplicationContext("spring/eoa-service.xml", "spring/eoa-mc-referers.xml");
        }
        return context.getBean(type);
    }
}
