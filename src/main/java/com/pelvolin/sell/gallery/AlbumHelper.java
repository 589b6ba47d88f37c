package com.pelvolin.sell.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's pictures grouped by album (the folder MediaStore names as their bucket), for the
 * picture choice of the refund and complaint screens. The albums are read once and kept until a
 * refresh is asked for.
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private ContentResolver resolver;
    private List<ImageBucket> buckets;

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    private AlbumHelper() {
    }

    /** Keeps the application's content resolver; needed before the albums are read. */
    public void init(Context context) {
        if (resolver == null) {
            resolver = context.getApplicationContext().getContentResolver();
        }
    }

    /**
     * The albums with their pictures, newest picture first; refresh reads them again. Empty when
     * the pictures cannot be read.
     */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (buckets != null && !refresh) {
            return buckets;
        }
        Map<String, ImageBucket> byName = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(2);
                ImageBucket bucket = byName.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    byName.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                item.thumbnailPath = item.imagePath;
                bucket.imageList.add(item);
                bucket.count++;
            }
        } catch (RuntimeException e) {
            // no access to the pictures: no albums
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        buckets = new ArrayList<ImageBucket>(byName.values());
        return buckets;
    }
}
