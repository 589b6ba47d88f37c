package com.pelvolin.im.photo.manager;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvolin.im.photo.model.Photo;

import java.util.ArrayList;

/**
 * The pictures of the device's gallery, newest first, and the ones the user picked to send
 * (selectedPhotos, shared by the list and the preview screens).
 */
public class PhotoManager {

    private static PhotoManager instance;

    /** The pictures picked to send, in the order they were picked. */
    public ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();

    private Context context;

    public static synchronized PhotoManager getInstance() {
        if (instance == null) {
            instance = new PhotoManager();
        }
        return instance;
    }

    /** The screen whose content resolver the queries use. */
    public void setCallback(Context context) {
        this.context = context;
    }

    /**
     * Reads the gallery's pictures, newest first.
     *
     * @param includeGif false leaves GIF pictures out (the chat sends still pictures)
     */
    public ArrayList<Photo> queryPhotos(boolean includeGif) {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        if (context == null) {
            return photos;
        }
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(images, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                String mime = cursor.getString(2);
                if (!includeGif && "image/gif".equals(mime)) {
                    continue;
                }
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                photos.add(new Photo(path, ContentUris.withAppendedId(images, id).toString()));
            }
        } catch (Exception e) {
            // no gallery access: no pictures
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

    /** Forgets the pick and the screen once the list screen goes away. */
    public void release() {
        selectedPhotos = new ArrayList<Photo>();
        context = null;
    }
}
