package com.cyvotia.app247821.config;

import android.content.Context;

import com.cyvotia.app247821.error.ErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App-wide settings from assets/system.properties. Callers pass their own default for every key,
 * so the file only holds the keys whose defaults do not fit.
 */
public final class SystemConfig {

    private static final String FILE_NAME = "system.properties";

    private static final SystemConfig instance = new SystemConfig();

    /**
     * Values read from the file; replaced on each init.
     */
    private final Properties properties = new Properties();

    /**
     * Values set at runtime with setProperty; they win over the file and survive init.
     */
    private final Properties overrides = new Properties();

    private SystemConfig() {
    }

    public static SystemConfig getInstance() {
        return instance;
    }

    /**
     * (Re)loads assets/system.properties. A missing or unreadable file leaves every key at its
     * caller's default.
     */
    public synchronized void init(Context context) {
        properties.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            properties.load(in);
        } catch (IOException e) {
            ErrorHandler.logException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorHandler.logException(e);
                }
            }
        }
    }

    /**
     * Sets a value that wins over the file, e.g. for tests; a null value removes it again.
     */
    public synchronized void setProperty(String key, String value) {
        if (value == null) {
            overrides.remove(key);
        } else {
            overrides.setProperty(key, value);
        }
    }

    /**
     * @return the trimmed value, or null when the key is not set
     */
    public synchronized String getProperty(String key) {
        String value = overrides.getProperty(key);
        if (value == null) {
            value = properties.getProperty(key);
        }
        return value == null ? null : value.trim();
    }

    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : value;
    }

    public String getStringProperty(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    /**
     * @return the value as an int, or the default when unset or not a number
     */
    public int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                ErrorHandler.logException(e);
            }
        }
        return defaultValue;
    }

    /**
     * @return the value as a long, or the default when unset or not a number
     */
    public long getLongProperty(String key, long defaultValue) {
        String value = getProperty(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                ErrorHandler.logException(e);
            }
        }
        return defaultValue;
    }

    /**
     * @return true for "true" (any case), false for any other value, the default when unset
     */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        return value == null || value.length() == 0 ? defaultValue : Boolean.parseBoolean(value);
    }
}
