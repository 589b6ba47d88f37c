package com.pelvolin.im.common.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the camera app for the chat, and turns the picture's Uri into a file path.
 * The camera answers in the activity's onActivityResult with request code 1.
 */
public class ImagePicker {

    public static final int REQUEST_CAPTURE = 1;

    private final Activity activity;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the camera with a new file in the app's pictures folder as its output, and returns
     * that file's Uri (null when the folder cannot be made).
     */
    public Uri capture() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File photo = new File(dir, "im_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
        return uri;
    }

    /** The file path of a file: or content: Uri, or null when it has none. */
    public String getImagePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
