package com.example.maga.proxylib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * String values kept in a properties file at the given path.
 */
public class KeyValueStore {

    private static final String TAG = KeyValueStore.class.getSimpleName();

    /**
     * One class-wide lock, so within the process the read-modify-write in putValue cannot
     * interleave with another call.
     */
    public static synchronized String getValue(String path, String key) {
        return load(path).getProperty(key);
    }

    public static synchronized void putValue(String path, String key, String value) {
        // Every put reads and rewrites the whole file.
        Properties props = load(path);
        props.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(path)) {
            props.store(out, null);
        } catch (IOException e) {
            Logger.logException(TAG, e);
        }
    }

    private static Properties load(String path) {
        Properties props = new Properties();
        // A missing file reads as empty, so getValue returns null.
        if (new File(path).exists()) {
            try (InputStream in = new FileInputStream(path)) {
                props.load(in);
            } catch (IOException e) {
                Logger.logException(TAG, e);
            }
        }
        return props;
    }
}
