package com.base.http.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.base.http.AppEngine;
import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.http.ResultCallback2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Decodes, shrinks and encodes pictures for upload, and saves pictures to the gallery.
 * Pictures go up as JPEG, at most 480x800 pixels, in Base64 text.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";
    public static final int UPLOAD_WIDTH = 480;
    public static final int UPLOAD_HEIGHT = 800;
    public static final int JPEG_QUALITY = 90;

    /**
     * The picture at path, or null when it cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return decodeSampledBitmap(path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
        }
    }

    /**
     * The picture at path, decoded at the largest power-of-two reduction that still covers
     * reqWidth x reqHeight; null when it cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The picture at path, shrunk for upload, as Base64 JPEG text; "" when it cannot be read.
     */
    public static String encodeImage(String path) {
        Bitmap bitmap = decodeSampledBitmap(path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
        if (bitmap == null) {
            LogUtils.logWarning(TAG, "encodeImage# cannot decode " + path);
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String compressImage(String path) {
        return encodeImage(path);
    }

    /**
     * The picture at a path or a file uri, shrunk for upload, as Base64 JPEG text (what the avatar
     * upload sends); "" when it cannot be read.
     */
    public static String saveImage(String pathOrUri) {
        if (pathOrUri != null && pathOrUri.startsWith("file://")) {
            pathOrUri = pathOrUri.substring("file://".length());
        }
        return encodeImage(pathOrUri);
    }

    /**
     * Downloads the picture at url (a local path is read directly) and saves it to the gallery,
     * off the main thread; callback gets true when the picture was saved.
     */
    public static void saveImage(final String url, final ResultCallback2<Boolean> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final boolean saved = saveToGallery(AppEngine.getApplication(), url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.call(saved);
                        }
                    }
                });
            }
        });
    }

    private static boolean saveToGallery(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Bitmap bitmap;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            DownloadHttpClient.HttpResponse response = new DownloadHttpClient(url).get();
            if (response.statusCode != 200 || response.body == null) {
                return false;
            }
            bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
        } else {
            bitmap = decodeFile(url.startsWith("file://") ? url.substring("file://".length()) : url);
        }
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            android.net.Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                out = context.getContentResolver().openOutputStream(uri);
            }
            if (out == null) {
                // Without a media store the picture goes to the pictures folder of the app.
                File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = context.getFilesDir();
                }
                dir.mkdirs();
                out = new FileOutputStream(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
            }
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (Exception e) {
            LogUtils.logError(TAG, "saveToGallery# url=" + url, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
