/*
 * Stores string settings in a Java properties file named "config" in a directory on external
 * storage, reached through one lazily created instance. Nothing is cached: load reads the whole
 * file into a new Properties object on every call. saveValue reads the file, sets one key and
 * writes every entry back. getConfigFile creates the directory and an empty file when they are
 * missing, so the first read gives an empty set instead of failing.
 */
package com.base.http.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class PropertyConfig {
    private static final String configDir = Environment.getExternalStorageDirectory() + "/jiukuaiyou/";
    private static PropertyConfig instance ;

    public static PropertyConfig getInstance() {
        if ( instance == null ) {
            instance = new PropertyConfig();
        }
        return instance;
    }

    /**
     * Any failure, such as missing storage or an unreadable file, is printed and returns whatever
     * was read so far, possibly an empty Properties, never null.
     */
    public Properties load() {
        Properties props = new Properties();
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(getConfigFile());
            props.load(inStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inStream);
        }
        return props;
    }

    /** The stored settings (load). */
    public Properties getProperties() {
        return load();
    }


    public void saveValue(String key, String value) {
        Properties props = new Properties();
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(getConfigFile());
            props.load(inStream);
            // Opening with append set to false truncates the file, but load has already read it,
            // so the old entries are held in props and written back by store below.
            outStream = new FileOutputStream(getConfigFile(),
                    false);
            Enumeration<?> enume = props.propertyNames();
            if ( enume.hasMoreElements() ) {
                while (enume.hasMoreElements()) {
                    String strKey = (String) enume.nextElement();
                    if (!strKey.equals(key)) {
                        String value1 = props.getProperty(strKey);
                        props.setProperty(strKey, value1);
                    }
                }
            }
            // The new key is added, or an existing one is overwritten, and store rewrites the
            // whole file without a header comment.
            props.setProperty(key, value);
            props.store(outStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inStream);
            closeQuietly(outStream);
        }
    }

    /**
     * The results of mkdirs and createNewFile are not checked. If creation fails, opening the
     * stream afterwards throws, and the callers catch that.
     */
    private static File getConfigFile() throws Exception {
        File dirFile = new File(configDir);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        File configFile = new File(configDir, "config");
        if(!configFile.exists()){
            configFile.createNewFile();
        }
        return configFile;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
