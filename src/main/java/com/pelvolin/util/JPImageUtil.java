package com.pelvolin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvolin.lib.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures kept on the device: a picture downloaded from an address is saved under a file named
 * after that address (folder "jpimg" of the app's files), and read back by the same address.
 */
public class JPImageUtil {

    private static final String DIR = "jpimg";

    /** The file that holds the picture of this address (or this path, if it is a local file). */
    private static File getFile(String urlOrPath) {
        File local = new File(urlOrPath);
        if (local.isAbsolute() && local.exists()) {
            return local;
        }
        File dir = new File(AppContextHolder.getContext().getFilesDir(), DIR);
        return new File(dir, Utils.getInstance().toMd5(urlOrPath));
    }

    public static boolean isExist(String url) {
        return !TextUtils.isEmpty(url) && getFile(url).exists();
    }

    public static boolean deleteImg(String url) {
        return !TextUtils.isEmpty(url) && getFile(url).delete();
    }

    /** The saved picture of the address, or null when none is saved or it can't be read. */
    public static Bitmap getBitmapFromLocal(String url) {
        if (!isExist(url)) {
            return null;
        }
        return BitmapFactory.decodeFile(getFile(url).getAbsolutePath());
    }

    /** Saves the picture (PNG) under the address; false when it could not be written. */
    public static boolean saveBitToSd(Bitmap bitmap, String url) {
        if (bitmap == null || TextUtils.isEmpty(url)) {
            return false;
        }
        File file = getFile(url);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return ok;
        } catch (Exception e) {
            JPLog.e("JPImageUtil", "saveBitToSd " + e);
            return false;
        }
    }

    /** Downloads the picture of the address; null when it fails. Not for the main thread. */
    public static Bitmap getBitmapFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            JPLog.e("JPImageUtil", "getBitmapFromUrl " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The picture file, scaled to at most 640 px on its longer side, as Base64 JPEG text. */
    public static String bitmapToString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > 640) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
