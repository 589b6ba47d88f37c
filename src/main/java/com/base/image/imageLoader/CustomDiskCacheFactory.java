/*
 * Disk-cache factory that Glide uses to place its cache under external app cache storage when it
 * is mounted and available, and under internal cache otherwise, in a subfolder named
 * diskCacheName, with diskCacheSize as the size limit.
 */
package com.base.image.imageLoader;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public class CustomDiskCacheFactory extends DiskLruCacheFactory {

    public CustomDiskCacheFactory(final Context context, final String diskCacheName, int diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                File cacheDir = null;
                // getExternalCacheDir can still return null while the storage is mounted, so the
                // null check below covers both cases.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    cacheDir = context.getExternalCacheDir();
                }
                if (cacheDir == null) {
                    cacheDir = context.getCacheDir();
                }
                // A null name uses the cache root itself instead of a subfolder.
                if (diskCacheName != null) {
                    return new File(cacheDir, diskCacheName);
                }
                return cacheDir;
            }
        }, diskCacheSize);
    }
}
