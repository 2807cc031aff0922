/*
 * Reads settings from properties files in the assets, and reads and rewrites properties files on
 * disk given by path. Each change to a disk file loads the whole file into a Properties object,
 * edits it in memory and writes every key back. The public file methods are static synchronized,
 * so they share one lock on the class and two such load, edit and store cycles cannot interleave
 * and lose an update.
 */
package com.telrelix.PaymentSdkV2.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

import telrelix.ltfee.ads.utils.helper;

/**
 * Properties files: the settings in the assets, and the SDK's data files given by path. The
 * file methods are synchronized, since ad results update the same files from other threads.
 */
public class PropertyUtil {

    public static String getPropertyFromAssets(Context context, String key, String defaultValue, String assetName) {
        // When the loaded asset properties lack key, defaultValue is returned.
        return helper.readAssetsProPerty(assetName, context).getProperty(key, defaultValue);
    }

    /**
     * A missing or unreadable file only prints its IOException and yields an empty Properties, so
     * every caller treats it like a file with no keys.
     */
    private static Properties load(String path) {
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(path);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Replaces the whole file with the keys in properties and writes no header comment; false
     * reports any IOException to the save methods.
     */
    private static boolean store(Properties properties, String path) {
        try {
            OutputStream out = new FileOutputStream(path);
            properties.store(out, null);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static synchronized String getProperty(String key, String defaultValue, String path) {
        return load(path).getProperty(key, defaultValue);
    }

    /**
     * The other keys are kept; on a missing file the load is empty, so the first save creates a
     * file holding only this key.
     */
    public static synchronized boolean saveProperty(String key, String value, String path) {
        Properties properties = load(path);
        properties.setProperty(key, value);
        return store(properties, path);
    }

    /**
     * putAll replaces keys of the same name; Properties.store casts keys and values to String, so
     * non-string entries make the write fail.
     */
    public static synchronized boolean saveProperty(HashMap<Object, Object> map, String path) {
        Properties properties = load(path);
        properties.putAll(map);
        return store(properties, path);
    }

    /**
     * An absent key still rewrites the file unchanged.
     */
    public static synchronized boolean removeProperty(String key, String path) {
        Properties properties = load(path);
        properties.remove(key);
        return store(properties, path);
    }

    /**
     * Writes an empty file rather than deleting it, so later loads see no keys.
     */
    public static synchronized boolean clearProperty(String path) {
        return store(new Properties(), path);
    }

    /**
     * Also true when the file is missing or unreadable, since load then returns nothing.
     */
    public static synchronized boolean isEmptyProperty(String path) {
        return load(path).isEmpty();
    }
}
