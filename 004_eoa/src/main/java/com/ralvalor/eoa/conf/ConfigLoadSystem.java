package com.ralvalor.eoa.conf;

/**
 * The application settings: the file named by the system property "system.properties", else the
 * classpath system.properties. Getters without a default give null for an absent String, Long or
 * array, and fail for an absent int.
 */
public final class ConfigLoadSystem {

    private static final ConfigFile FILE = new ConfigFile("system.properties");

    private ConfigLoadSystem() {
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

    public static Long getLongValue(String key) {
        return FILE.getLong(key);
    }

    public static long getLongValue(String key, long defaultValue) {
        return FILE.getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return FILE.getBoolean(key, defaultValue);
    }

    public static String[] getStringArray(String key) {
        return FILE.getStringArray(key, null);
    }

    public static String[] getStringArray(String key, String[] defaultValue) {
        return FILE.getStringArray(key, defaultValue);
    }
}
