package com.ralvalor.eoa.conf;

/**
 * Where a web app's settings files are: the classpath app.properties that each app ships maps
 * system.properties, motan.properties, db.properties, im.properties, logback.xml and
 * cacheCloudClient.properties to file paths. A relative path names a classpath resource and is
 * given as that resource's absolute file path.
 */
public final class ConfigLoadApp {

    private static final ConfigFile FILE = new ConfigFile("app.properties");

    private ConfigLoadApp() {
    }

    public static String getStringValue(String key) {
        return ConfigFile.resolve(FILE.getString(key, null));
    }
}
