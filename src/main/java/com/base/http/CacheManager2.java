package com.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.utils.MiscUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's object cache: values by key, kept in memory and, when Serializable, written to the
 * cache folder so that they outlive the process. A value that cannot be written stays in memory
 * only. get looks in memory first, then on disk.
 * <p>
 * get/getCache/getObject, put/saveCache/putCache/putObject and remove/removeCache are the names
 * the callers use for these three calls.
 */
public class CacheManager2 {

    private static final String TAG = "CacheManager2";

    /** Changing the version moves the cache to a new folder, so old files are never read back. */
    public static final String CACHE_DIR = "Cache_Serialization2";

    private static final Map<String, Object> memory = new ConcurrentHashMap<String, Object>();

    private CacheManager2() {
    }

    private static File cacheDir() {
        Context context = AppEngine.getApplication();
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File fileOf(String key) {
        // The hash turns any key into a valid file name.
        String name = MiscUtils.md5(key);
        return new File(cacheDir(), TextUtils.isEmpty(name) ? String.valueOf(key.hashCode()) : name);
    }

    /**
     * Keeps value under key; a null value removes the key.
     */
    public static void put(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        memory.put(key, value);
        File file = fileOf(key);
        if (value instanceof Serializable) {
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new FileOutputStream(file));
                out.writeObject(value);
            } catch (Exception e) {
                LogUtils.logError(TAG, "put# key=" + key, e);
                file.delete();
            } finally {
                close(out);
            }
        } else {
            // An older value on disk must not come back after a restart.
            file.delete();
        }
    }

    public static void saveCache(String key, Object value) {
        put(key, value);
    }

    public static void putCache(String key, Object value) {
        put(key, value);
    }

    public static void putObject(String key, Object value) {
        put(key, value);
    }

    /**
     * The value under key as the type the caller assigns it to, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object value = memory.get(key);
        if (value != null) {
            return (T) value;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            value = in.readObject();
            if (value != null) {
                memory.put(key, value);
            }
            return (T) value;
        } catch (Exception e) {
            // A partial or outdated file is dropped.
            LogUtils.logError(TAG, "get# key=" + key, e);
            file.delete();
            return null;
        } finally {
            close(in);
            close(fileIn);
        }
    }

    public static Object getCache(String key) {
        return get(key);
    }

    public static Object getObject(String key) {
        return get(key);
    }

    public static void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        memory.remove(key);
        fileOf(key).delete();
    }

    public static void removeCache(String key) {
        remove(key);
    }

    /**
     * Caches an API answer when it succeeded; when the request failed on the network, the cached
     * answer (if any) is returned instead.
     */
    public static MapBean cache(String key, MapBean response) {
        if (response.isHttpCodeSuccess()) {
            if (response.isCodeSuccess()) {
                put(key, response);
            }
        } else {
            Object cached = get(key);
            if (cached instanceof MapBean) {
                response = (MapBean) cached;
            }
        }
        return response;
    }

    public static MapBean cacheResult(String key, MapBean response) {
        return cache(key, response);
    }

    /** Empties the cache, in memory and on disk. */
    public static void clear() {
        memory.clear();
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
