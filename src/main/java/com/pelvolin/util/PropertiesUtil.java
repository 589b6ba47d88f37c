package com.pelvolin.util;

import com.pelvolin.lib.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * A small properties file of the app ("jp.properties" in its files), for values that must outlive
 * the preferences (e.g. the last sign-in time, "sign").
 */
public class PropertiesUtil {

    private static final String FILE = "jp.properties";

    private static PropertiesUtil instance;

    public static synchronized PropertiesUtil getInstance() {
        if (instance == null) {
            instance = new PropertiesUtil();
        }
        return instance;
    }

    private File file() {
        return new File(AppContextHolder.getContext().getFilesDir(), FILE);
    }

    /** The stored properties; empty when nothing was stored yet. */
    public synchronized Properties getProperties() {
        Properties props = new Properties();
        File f = file();
        if (f.exists()) {
            try (FileInputStream in = new FileInputStream(f)) {
                props.load(in);
                in.close();
            } catch (Exception e) {
                JPLog.e("PropertiesUtil", "load " + e);
            }
        }
        return props;
    }

    public synchronized void setProperties(String key, String value) {
        Properties props = getProperties();
        props.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(file())) {
            props.store(out, null);
            out.close();
        } catch (Exception e) {
            JPLog.e("PropertiesUtil", "store " + e);
        }
    }
}
