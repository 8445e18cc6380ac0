package com.ralvalor.eoa.conf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One settings file (UTF-8 properties) with typed getters. The file is the one named by the JVM
 * system property of the same name (WebAppStartListener sets it from app.properties), else the
 * classpath resource of that name. It is read on first use and read again when the system
 * property points elsewhere. A blank value counts as absent.
 */
public class ConfigFile {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigFile.class);

    private final String name;
    private String source;
    private Properties properties;

    public ConfigFile(String name) {
        this.name = name;
    }

    private synchronized Properties properties() {
        String file = System.getProperty(name);
        String wanted = file != null ? file : "classpath:" + name;
        if (properties == null || !wanted.equals(source)) {
            properties = load(file);
            source = wanted;
        }
        return properties;
    }

    public String getString(String key, String defaultValue) {
        String value = properties().getProperty(key);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    public int getInt(String key) {
        return (int) parse(key, required(key));
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : (int) parse(key, value);
    }

    public Long getLong(String key) {
        String value = getString(key, null);
        return value == null ? null : parse(key, value);
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : parse(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** Comma-separated values, each trimmed. */
    public String[] getStringArray(String key, String[] defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    private String required(String key) {
        String value = getString(key, null);
        if (value == null) {
            throw new IllegalStateException("setting " + key + " is missing in " + source);
        }
        return value;
    }

    private long parse(String key, String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("setting " + key + " is not a number: " + value, e);
        }
    }

    private Properties load(String file) {
        Properties loaded = new Properties();
        try (InputStream in = file != null ? new FileInputStream(file) : classLoader().getResourceAsStream(name)) {
            if (in == null) {
                LOG.warn("{} is not on the classpath; only defaults apply", name);
            } else {
                loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return loaded;
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ConfigFile.class.getClassLoader();
    }

    /**
     * The absolute path of a file: an absolute path stays, a relative one names a classpath
     * resource and becomes that resource's file path (left as it is when there is none).
     */
    public static String resolve(String path) {
        if (path == null || new File(path).isAbsolute()) {
            return path;
        }
        URL url = classLoader().getResource(path);
        if (url == null || !"file".equals(url.getProtocol())) {
            return path;
        }
        try {
            return new File(url.toURI()).getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }
}
