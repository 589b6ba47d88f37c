package com.pelvolin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers of the older screens: toasts, soft input, image options, network state, install and
 * the day-based checks. The general helpers come from Utils.
 */
public class JPUtils extends Utils {

    /** Most goods kept in the browse record ("browseRecord" in the cache). */
    public static final int MAX_BROWSE_RECORDS = 50;

    private static JPUtils instance;

    public static JPUtils getInstance() {
        if (null == instance) {
            instance = new JPUtils();
        }
        return instance;
    }

    public int dip(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True on a mobile connection of the second or third generation. */
    public boolean is2Or3GNet(Context context) {
        int netClass = NetWorkUtil.getNetworkClass(context);
        return netClass == NetWorkUtil.NETWORK_2G || netClass == NetWorkUtil.NETWORK_3G;
    }

    public String getIMEI(Context context) {
        return DeviceInfoUtil.getInstance().getDeviceId(context);
    }

    // -------------------------------------------------------------- pictures

    public DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public DisplayImageOptions getSpecialOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public DisplayImageOptions getGoodsInfoBigPicOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /** Listener that leaves a failed picture as it is and logs the failure. */
    public ImageLoadingListener defaultImageLoadingListener() {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                JPLog.e("JPUtils", "image failed " + imageUri);
            }
        };
    }

    /** Shows the verification code picture; the time parameter keeps it from the cache. */
    public void showCodeImage(ImageView image, String url) {
        if (url != null && url.contains("?")) {
            url += "&time=" + System.currentTimeMillis();
        } else if (url != null) {
            url += "?time=" + System.currentTimeMillis();
        }
        GlideImageManager.getInstance().displayImage(image.getContext(), url, 0, image);
    }

    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(dst), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
        return output;
    }

    // -------------------------------------------------------------- text

    public boolean isContainChinese(String str) {
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /** Length of the name in bytes as counted for user names: a Chinese character counts 2. */
    public int getNameInputByteLength(String name) {
        if (name == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < name.length(); i++) {
            length += name.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    /** Turns the literal "\n" sequences of a server text into line breaks. */
    public String formatWrapString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.replace("\\n", "\n");
    }

    public String ReadAssetsDate(Context context, String fileName, String charset) {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = context.getAssets().open(fileName)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (Exception e) {
            JPLog.e("JPUtils", "ReadAssetsDate " + fileName + " " + e);
        }
        return sb.toString();
    }

    public String AESDecode(String cipherText) {
        String clearText = "";
        try {
            clearText = AES256Cipher.AES_Decode(cipherText, toMd5(getKeySign()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clearText;
    }

    // -------------------------------------------------------------- days

    /** Midnight (local time) of the day of the given time, in milliseconds. */
    public long getCurrentTimeZero(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** True when the given time lies before today, i.e. the thing has not yet been done today. */
    public boolean isFirstToday(long time) {
        return time < getCurrentTimeZero(System.currentTimeMillis());
    }

    /** A user who installed the app before today. */
    public boolean isOldUser(Context context) {
        long installTime = JPApiPrefs.getInstance(context).getInstallTime();
        return installTime > 0 && isFirstToday(installTime);
    }

    /** Counts the visits of Taobao pages of the day; a new day starts again at 1. */
    public void setBrowseTbWebTimes(Context context) {
        JPApiPrefs prefs = JPApiPrefs.getInstance(context);
        if (isFirstToday(prefs.getBrowseTbWebDate())) {
            prefs.setBrowseTbWebDate(System.currentTimeMillis());
            prefs.setBrowseTbWebTimes(1);
        } else {
            prefs.setBrowseTbWebTimes(prefs.getBrowseTbWebTimes() + 1);
        }
    }

    public String getAppTicks(Context context) {
        return ConfigPrefs.getInstance(context).getAppTicks();
    }

    // -------------------------------------------------------------- records

    /**
     * Puts the goods at the end of the browse record; an earlier record of the same goods is
     * dropped and the oldest go once there are more than MAX_BROWSE_RECORDS.
     */
    @SuppressWarnings("unchecked")
    public void storageBrowsRecord(JPGoodsBean3 goods) {
        if (goods == null) {
            return;
        }
        List<AdapterGoodsBean> list = (List<AdapterGoodsBean>) CacheManager.get("browseRecord");
        if (list == null) {
            list = new ArrayList<AdapterGoodsBean>();
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            JPGoodsBean3 g = list.get(i).getGoods();
            if (g != null && TextUtils.equals(g.getGoods_id(), goods.getGoods_id())) {
                list.remove(i);
            }
        }
        list.add(new AdapterGoodsBean(goods));
        while (list.size() > MAX_BROWSE_RECORDS) {
            list.remove(0);
        }
        CacheManager.save("browseRecord", list);
    }

    // -------------------------------------------------------------- web

    public void setCookies(CookieManager cookieManager, String url, Context context, String[] cookies) {
        com.pelvolin.ui.webview.util.WebviewUtil.getInstance().setCookies(cookieManager, url, context, cookies);
    }

    /**
     * Works out the click address of a Taobao goods off the main thread and hands it to the
     * handler as message 1 (obj: the address, "" when the goods id is empty).
     */
    public void getTBClickUrl(final Handler handler, final String numIid, final long tick, Activity activity) {
        new Thread() {
            @Override
            public void run() {
                String url = TextUtils.isEmpty(numIid) ? "" : "http://a.m.taobao.com/i" + numIid.trim() + ".htm";
                Message msg = handler.obtainMessage(1, url);
                msg.arg1 = (int) (tick % Integer.MAX_VALUE);
                handler.sendMessage(msg);
            }
        }.start();
    }

    // -------------------------------------------------------------- install

    /** The downloaded apk of that name in the app's apk folder (JPAPP.loadApkPath). */
    private File getApkFile(String apkName) {
        String name = apkName.endsWith(".apk") ? apkName : apkName + ".apk";
        String dir = com.pelvolin.ui.JPAPP.loadApkPath;
        return TextUtils.isEmpty(dir)
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name)
                : new File(dir, name);
    }

    public Intent getInstallIntent(String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(getApkFile(apkName)), "application/vnd.android.package-archive");
        return intent;
    }

    /** Opens the installer for the downloaded apk; nothing happens when the file is not there. */
    public void installApk(Context context, String apkName) {
        if (TextUtils.isEmpty(apkName) || !getApkFile(apkName).exists()) {
            JPLog.e("JPUtils", "installApk: no file " + apkName);
            return;
        }
        context.startActivity(getInstallIntent(apkName));
    }
}
