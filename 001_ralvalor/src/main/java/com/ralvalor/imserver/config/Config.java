package com.ralvalor.imserver.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings read from properties files (UTF-8). Several files may be merged into one Config.
 */
public class Config {
    private static Logger logger = LoggerFactory.getLogger(Config.class);

    private final Properties props = new Properties();

    /**
     * Loads a file; with append false the settings loaded before are dropped first.
     */
    public boolean loadConfig(String path, boolean append) {
        if (!append) {
            props.clear();
        }
        if (path == null) {
            return false;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            props.load(reader);
            return true;
        } catch (IOException e) {
            logger.error("cannot load config file {}: {}", path, e.toString());
            return false;
        }
    }

    public boolean loadConfig(String path) {
        return loadConfig(path, false);
    }

    /** The value, or null when the key is missing. */
    public String getString(String key) {
        String value = props.getProperty(key);
        return value == null ? null : value.trim();
    }

    /** The value, or 0 when the key is missing or not a number. */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
