/*
 * Keeps one shared list of the device's images and one shared list of picked images for the whole
 * process. init must hand over a ContentResolver first; without it a scan returns an empty list.
 * loadImages caches the scan. scan reads every thumbnail into a map keyed by image id, then reads
 * the images newest-taken first and attaches each one's thumbnail. release drops the shared
 * instance, so the next getInstance starts with no cache, no resolver and an empty selection.
 */
package com.base.ib.imagepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.base.http.LogUtils;
import com.base.ib.imagepicker.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The images of the device (MediaStore, newest first) and the user's current selection, shared by
 * the picker grid and the preview pager.
 */
public class ImageManager {

    private static final String TAG = "ImageManager";
    /**
     * Created lazily and guarded by the class lock, which getInstance and release both take.
     */
    private static ImageManager instance;

    /** The images the user has picked, in picking order. */
    public ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();

    /**
     * Null until init runs.
     */
    private ContentResolver resolver;
    /**
     * The cached scan result, null before the first load.
     */
    private ArrayList<ImageItem> images;

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * Must run before loadImages.
     */
    public void init(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * The device's images; scanned on the first call, again when refresh is true or the last scan
     * found nothing.
     */
    public synchronized ArrayList<ImageItem> loadImages(boolean refresh) {
        // An empty list counts as not loaded, so on a device with no images every call scans
        // again.
        if (refresh || images == null || images.isEmpty()) {
            images = scan();
        }
        return images;
    }

    private ArrayList<ImageItem> scan() {
        ArrayList<ImageItem> result = new ArrayList<ImageItem>();
        if (resolver == null) {
            return result;
        }
        // Thumbnails are read first so that each image row can look up its thumbnail by id; an id
        // with no thumbnail gets null.
        Map<String, String> thumbnails = loadThumbnails();
        Cursor cursor = null;
        try {
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {
                // getColumnIndexOrThrow throws when a column is absent; the catch below then
                // returns whatever rows were already added.
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String id = cursor.getString(idIndex);
                    result.add(new ImageItem(id, cursor.getString(dataIndex), thumbnails.get(id)));
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "scan#", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private Map<String, String> loadThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
            if (cursor != null) {
                int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                while (cursor.moveToNext()) {
                    // When an image has several thumbnail rows, the one read last replaces the
                    // others in the map.
                    thumbnails.put(cursor.getString(imageIdIndex), cursor.getString(dataIndex));
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "loadThumbnails#", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }

    /**
     * Forgets the scan and the selection; the next picker starts afresh.
     */
    public void release() {
        synchronized (ImageManager.class) {
            // Callers that still hold the old instance keep it; only later getInstance calls build
            // a new one.
            instance = null;
        }
    }
}
