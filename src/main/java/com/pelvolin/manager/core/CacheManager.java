/*
 * Stores objects as Java-serialized files in an app cache subdirectory, one file per key. save,
 * get and delete all turn a key into a file name the same way, so whatever save writes, get finds
 * and delete removes. cache applies the rule that the list requests share: save on success, read
 * the stored copy on failure.
 */
package com.pelvolin.manager.core;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

public class CacheManager {
	
	/**
	 * Resolved at class load, so AppEngine's application must exist before any CacheManager call.
	 */
	private static Context context = AppEngine.getApplication();
	public static final String CACHE_SERIALIZATION_VERSION = "0";
	/**
	 * Changing the version gives a new directory name, so files written under the old name are no
	 * longer read.
	 */
	public static final String CACHE_SERIALIZATION_DIR = "Cache_Serialization" + CACHE_SERIALIZATION_VERSION;
	private static File cacheDir = new File(context.getCacheDir(), CACHE_SERIALIZATION_DIR);

	static {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
	
	private CacheManager() {
	}
	
	public static void save(String key, Object cache) {
		if (TextUtils.isEmpty(key))
			return;
		try {
			// The key goes through toMd5 and URL encoding to become a file name. If either step
			// throws, the exception is ignored and the raw key is used.
			key = URLEncoder.encode(Utils.getInstance().toMd5(key), "utf-8");
		} catch (Exception e) {
		}
		JPLog.i("CacheManager", "CacheManager save key=" + key);
		File f = new File(cacheDir, key);
		serialization(f.getAbsolutePath(), cache);
	}
	
	
	public static Object get(String key) {
		if (TextUtils.isEmpty(key))
			return null;
		try {
			key = URLEncoder.encode(Utils.getInstance().toMd5(key), "utf-8");
		} catch (Exception e) {
		}
		JPLog.i("CacheManager", "CacheManager get key=" + key);
		Object c = null;
		File f = new File(cacheDir, key);
		// A missing file yields null. So does a file that fails to deserialize, for example after
		// the stored class changes.
		if (f.exists()) {
			c = deserialization(f.getAbsolutePath());
		}
		return c;
	}
	
	public static void delete(String key) {
		if (TextUtils.isEmpty(key))
			return;
		try {
			key = URLEncoder.encode(Utils.getInstance().toMd5(key), "utf-8");
		} catch (Exception e) {
		}
		JPLog.i("CacheManager", "CacheManager delete key=" + key);
		File f = new File(cacheDir, key);
		f.delete();
	}
	
	public static MapBean cache(String cacheKey, MapBean response) {
		// HTTP success with a non-success code returns the response unchanged and saves nothing.
		// Only an HTTP failure reads the cache, and the live response is kept when no cached copy
		// exists.
		if(response.isHttpCodeSuccess()) {
			if(response.isCodeSuccess()) {
				CacheManager.save(cacheKey, response);
			}
		}else {
			MapBean cacheResponse = (MapBean) CacheManager.get(cacheKey);
			if(null != cacheResponse) {
				response = cacheResponse;
			}
		}
		
		return response;
	}
	
	public static void serialization(String filePath, Object obj) {
		ObjectOutputStream oos = null;
		try {
			// The file is opened afresh on each call, replacing any earlier copy. Write errors are
			// printed and swallowed.
			oos = new ObjectOutputStream(new FileOutputStream(filePath));
			oos.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 通过反序列化本地缓存，得到对应的对象
	 */
	public static Object deserialization(String filePath) {
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			ois = new ObjectInputStream(fis);
			// Any failure, such as a missing or corrupt file, is printed, and the method falls
			// through to return null.
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
}
