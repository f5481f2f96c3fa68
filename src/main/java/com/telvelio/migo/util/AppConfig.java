/*
 * Holds one process-wide Properties table, filled in the background from a raw resource, and
 * answers typed lookups from it. loadAsync hands a task to TaskExecutor, and that task opens the
 * resource and loads it under the lock. Lookups made before the task finishes see an empty table
 * and fall back to their defaults. Every typed getter goes through getString, and the numeric
 * getters return -1 when the value is missing or is not a number.
 */
package com.telvelio.migo.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.Properties;

/**
 * A key is resolved in this order: system property, then the loaded properties, then the system
 * property named by "key.fallback", then the caller's default.
 */
public class AppConfig {

    private static AppConfig instance;

    /**
     * Zero-length array used only as a monitor while loading.
     */
    private byte[] lock = new byte[0];
    private Properties properties = new Properties();

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void loadAsync(Context context, int resId) {
        TaskExecutor.getInstance().execute(new LoadConfigTask(context, resId));
    }

    /**
     * Merges the stream's entries into the singleton's table. An IOException is printed, and any
     * entries read before it stay in the table.
     */
    private AppConfig load(InputStream inputStream) {
        try {
            synchronized (lock) {
                instance.properties.load(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * A missing key gives null, which parseBoolean turns into false; only "true", in any letter
     * case, gives true.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public int getInt(String key) {
        String value = getString(key);
        int num = -1;
        try {
            // parseInt(null) also throws NumberFormatException, so a missing key ends here and
            // yields -1, the same as text such as "abc".
            num = Integer.parseInt(value);
        } catch (NumberFormatException e) {

        }
        return num;
    }

    /**
     * The resId is used as the default string, returned when neither a system property nor the
     * file has the key.
     */
    public int getInt(String key, int resId) {
        // With resId 42 and no value for the key, "42" comes back and parses to 42; a stored value
        // that is not a number still gives -1.
        String value = getString(key, String.valueOf(resId));
        int num = -1;
        try {
            num = Integer.parseInt(value);
        } catch (NumberFormatException e) {

        }
        return num;
    }

    public long getLong(String key) {
        String value = getString(key);
        long num = -1;
        try {
            num = Long.parseLong(value);
        } catch (NumberFormatException e) {

        }
        return num;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        String result = null;
        try {
            result = System.getProperty(key);
            if (result == null) {
                result = instance.properties.getProperty(key);
            }
            if (result == null) {
                String fallback = instance.properties.getProperty(key + ".fallback");
                if (fallback != null) {
                    result = System.getProperty(fallback);
                }
            }
        } catch (AccessControlException e) {
            // If a security manager refuses the system property read, the whole lookup returns the
            // default and skips the properties table.
            result = defaultValue;
        }
        return result == null ? defaultValue : result;
    }

    private class LoadConfigTask implements Runnable {

        private Context context;
        private int resId;

        public LoadConfigTask(Context context, int resId) {
            this.context = context;
            this.resId = resId;
        }

        @Override
        public void run() {
            // Runs on a pool thread, so the resource is opened and parsed off the caller's thread.
            InputStream stream = context.getResources().openRawResource(resId);
            load(stream);
        }
    }
}
