package com.base.http.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.base.http.LogUtils;

/**
 * Takes a photo with the camera (request code 1) or picks one from the gallery (request code 2)
 * for a screen, and turns the Uri the screen gets back into a file path. The camera writes into a
 * new entry of the media store, whose Uri the screen keeps until the result comes.
 */
public class ImageFileHelper {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    private final Activity activity;

    public ImageFileHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the camera writing into a new picture; returns its Uri, or null when no picture
     * could be created or no camera app is there.
     */
    public Uri takePhoto() {
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            LogUtils.logError("ImageFileHelper", "takePhoto#", e);
            if (uri != null) {
                try {
                    activity.getContentResolver().delete(uri, null, null);
                } catch (Exception ignored) {
                }
                uri = null;
            }
        }
        return uri;
    }

    public Uri startCamera() {
        return takePhoto();
    }

    public Uri createImageUri() {
        return takePhoto();
    }

    public Uri createPhotoUri() {
        return takePhoto();
    }

    /**
     * Opens the gallery to pick one picture.
     */
    public void pickFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            LogUtils.logError("ImageFileHelper", "pickFromGallery#", e);
        }
    }

    public void openGallery() {
        pickFromGallery();
    }

    /**
     * The file path of a picture's Uri: a file Uri's path, or the media store's record of a
     * content Uri; null when there is none.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                return TextUtils.isEmpty(path) ? null : path;
            }
        } catch (Exception e) {
            LogUtils.logError("ImageFileHelper", "getPath# uri=" + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public String getPathFromUri(Uri uri) {
        return getPath(uri);
    }
}
