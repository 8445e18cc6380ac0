package com.ralvalor.eoa.im.conf;

import com.ralvalor.eoa.conf.ConfigFile;

/**
 * The IM settings: the file named by the system property "im.properties", else the classpath
 * im.properties. Same rules as ConfigLoadSystem.
 */
public final class ConfigLoadIM {

    private static final ConfigFile FILE = new ConfigFile("im.properties");

    private ConfigLoadIM() {
    }

    public static String getStringValue(String key) {
        return FILE.getString(key, null);
    }

    public static String getStringValue(String key, String defaultValue) {
        return FILE.getString(key, defaultValue);
    }

    public static int getIntValue(String key) {
        return FILE.getInt(key);
    }

    public static int getIntValue(String key, int defaultValue) {
        return FILE.getInt(key, defaultValue);
    }
}
