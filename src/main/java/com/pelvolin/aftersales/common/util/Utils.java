/*
 * Gathers unrelated helpers behind a lazily created singleton, plus a few static methods. They
 * cover null and empty checks, network and screen queries, unit conversion, MD5 hashing,
 * full-width character cleanup, phone masking, star-marked text highlighting and AES wrappers.
 * Many methods read app settings through ConfigPrefs. The time methods combine server time saved
 * in SharedPrefsHelper with elapsedRealtime. setTextSpan relies on getSpanList returning offsets
 * into the text after its markers are stripped. Both AES methods derive the same key, so the
 * output of one can be fed to the other.
 */
package com.pelvolin.aftersales.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.pelvolin.aftersales.R;
import com.pelvolin.lib.AppContextHolder;
import com.base.http.utils.PelvolinJni;
import com.pelvolin.util.AES256Cipher;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Lazily created by getInstance without locking. Utils has no instance fields, so every
     * instance behaves the same.
     */
    private static Utils utils;

    public static Utils getInstance() {
        if (utils == null) {
            utils = new Utils();
        }
        return utils;
    }


    public <T> boolean isEmpty(List<T> datas) {
        return datas == null || datas.isEmpty();
    }


    public boolean isEmptyMap(Map<String, Object> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Only null counts as empty here; a JSONObject with no keys returns false. The JSONArray
     * overload, by contrast, also checks length.
     */
    public static boolean isEmpty(final JSONObject map) {
        return (map == null);
    }

    public static boolean isEmpty(final JSONArray array) {
        return (array == null || array.length() == 0);
    }


    public boolean isNetWorkAvailable(Context context) {
        boolean result = false;
        // A null context falls back to the one from AppContextHolder. The result is isAvailable of
        // the active network, and false when there is no active network.
        ConnectivityManager cm = (ConnectivityManager) (context != null ? context : AppContextHolder.get()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            result = true;
        }
        return result;
    }

    /**
     * 查找指定类型的父控件
     *
     * @param parent
     * @param clz
     * @return
     */
    public ViewParent findParent(ViewParent parent, Class<?> clz) {
        // The search starts at parent itself, so a parent that already matches clz is returned.
        // Otherwise the method recurses up the tree and returns null after the root.
        if (parent == null) {
            return null;
        } else if (!clz.isInstance(parent)) {
            return findParent(parent.getParent(), clz);
        }
        return parent;
    }

    /**
     * 判断是否存在SDCard
     *
     * @return
     */
    public boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    public int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Returns the shorter screen side whatever the orientation, while getHeight returns the
        // longer. A 1920x1080 landscape display gives 1080 here and 1920 there.
        return dm.widthPixels > dm.heightPixels ? dm.heightPixels
                : dm.widthPixels;
    }

    public int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels ? dm.widthPixels
                : dm.heightPixels;
    }

    public int dip2px(Context context, float dipValue) {
        // The cast truncates: 10 dp at density 2.75 is 27.5 px, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getApplicationContext().getResources().getDisplayMetrics());
    }

    public int px2dip(Activity context, float pxValue) {
        final float scale = 160;
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Divides by densityDpi against the 160 dpi baseline and rounds up. 100 px at 480 dpi
        // gives 33.33 and returns 34, whereas dip2px rounds down.
        return (int) Math.ceil(scale * pxValue / metrics.densityDpi);
    }

    /**
     * Android 2.3(9)以上关闭越界滚动效果
     */
    @TargetApi(9)
    public void setOverScrollMode(AbsListView absListView) {
        // SDK_INT > 8 means API 9 or later, where setOverScrollMode exists. A null view is
        // ignored.
        if (Build.VERSION.SDK_INT > 8 && absListView != null) {
            absListView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        }
    }

    @TargetApi(9)
    public void setOverScrollMode(ScrollView scrollView) {
        if (Build.VERSION.SDK_INT > 8 && scrollView != null) {
            // OVER_SCROLL_NEVER is inherited from View, so the AbsListView reference also works
            // for a ScrollView.
            scrollView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        }
    }

    /**
     * 获取当前系统时间
     *
     * @return time
     */
    public String getSystemCurrentTime(Context context) {
        // Returns the decimal string of the millisecond value computed by
        // getSystemCurrTimeTypeLong.
        String currTime = String.valueOf(getSystemCurrTimeTypeLong(context));
        return currTime;
    }

    /**
     * 获取当前系统时间
     *
     * @return time
     */
    public long getSystemCurrTimeTypeLong(Context context) {
        // Server time is anchored to elapsedRealtime taken at sync. For example, server 1,000,000,
        // anchor 5,000 and now 8,000 give 1,003,000. A non-positive interval or an anchor from
        // an earlier boot, as after a reboot resets elapsedRealtime, or no server time falls back
        // to wall clock plus the stored delta.
        if (SharedPrefsHelper.contains("sync_config_success")) {
            long mServerTime = SharedPrefsHelper.getLong("server_current_time");
            long mSystemTime = SharedPrefsHelper.getLong("system_current_time");
            long mCurrentTime = SystemClock.elapsedRealtime();
            long interval = mCurrentTime - mSystemTime;
            if (mServerTime > 0 && interval > 0
                    && SharedPrefsHelper.getInt("system_boot_count", -1) == com.base.http.utils.TimeUtil.getBootCount())
                return (mServerTime + interval);

        }
        ConfigPrefs configPrefs = ConfigPrefs.getInstance(context);
        return (System.currentTimeMillis() + configPrefs.getDeltatime());
    }

    public String toMd5(String s) {
        MessageDigest mdInst;
        try {
            mdInst = MessageDigest.getInstance("MD5");
            mdInst.reset();
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding. Any exception, including one from a null s, yields null instead of a hash.
            mdInst.update(s.getBytes());
            byte[] md = mdInst.digest();
            return toHexString(md);
        } catch (Exception e) {
            return null;
        }
    }

    private String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        int v = 0;
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes 255. Values below
            // 16 get a leading zero, so 0x0A becomes "0a". Every byte therefore gives two hex
            // digits, 32 in all for MD5.
            v = (b[i] & 0xFF);
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));

        }
        return sb.toString();
    }

    public String getVerName(Context context) {
        ConfigPrefs configPrefs = ConfigPrefs.getInstance(context);
        return configPrefs.getJpAppVersion();
    }

    /**
     * 获取utm内容
     *
     * @return utm
     */
    public String getUTM(Context context) {
        ConfigPrefs configPrefs = ConfigPrefs.getInstance(context);
        return configPrefs.getUtm();
    }

    /***
     * 获取app名字参数
     *
     * @return
     */
    public String getAppNameParam(Context context) {
        ConfigPrefs configPrefs = ConfigPrefs.getInstance(context);
        return configPrefs.getJpAppName();
    }

    /**
     * 获取平台参数
     *
     * @return
     */
    public String getAppPlatFormParam(Context context) {
        ConfigPrefs configPrefs = ConfigPrefs.getInstance(context);
        int appPlatform = configPrefs.getAppPlatform();
        // Only a stored platform of 1 maps to "AndroidPad"; every other value, 0 included, gives
        // "Android".
        return appPlatform == 1 ? "AndroidPad" : "Android";
    }

    /**
     * AB实验
     *
     * @param userId
     * @return
     */
    public static String getAbAttr(String userId) {
        int abAttr = 0;
        if (!TextUtils.isEmpty(userId)) {
            char[] arr = userId.toCharArray();
            char arr1 = arr[arr.length - 1];
            // Integer.valueOf receives the char widened to its code, not its digit value. A last
            // character '7' (code 55) yields 55, so the result is "5". A null or empty id gives
            // "0".
            abAttr = Integer.valueOf(arr1);
            Logger.log("", "AbAttr ["+userId+"]" + arr1 + ">>" + abAttr);
        }
        return String.valueOf(abAttr % 10);
    }

    public String getMetaStringValue(Context context, String name) {
        String value = null;

        if (null == context || null == name)
            return value;

        try {
            // Returns null for a null argument, a missing key, a metadata value that is not a
            // String, or any exception, which is swallowed.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (null != appInfo)
                bundle = appInfo.metaData;
            if (null != bundle)
                value = bundle.getString(name);

        } catch (Exception e) {
        }

        return value;
    }

    public String getCustomUserAgent(Context mContext) {
        StringBuffer ua = new StringBuffer();
        // Builds six fields separated by ';' with no trailing separator: app name, version, device
        // name, platform, OS version and channel id.
        ua.append(getInstance().getAppNameParam(mContext)).append(";");
        ua.append(getInstance().getVerName(mContext)).append(";");
        ua.append(DeviceInfoUtil.getInstance().getDevicename(mContext)).append(";");
        ua.append(getInstance().getAppPlatFormParam(mContext)).append(";");
        ua.append(DeviceInfoUtil.getInstance().getOsversion(mContext)).append(";");
        ua.append(ChannelUtil.getChannelId(ChannelUtil.DEFULT_ID));
        return ua.toString();
    }

    public boolean isOfficialVersion(Context mContext) {
        return ConfigPrefs.getInstance(mContext).isOfficialVersion();
    }

    public String getToSwitchParams(Context context) {
        int client = ConfigPrefs.getInstance(context).getAppClient();
        // Client 1 maps to "1" for an official build and "2" otherwise. Any other client gives
        // "0".
        return client == 1 ? (isOfficialVersion(context) ? "1" : "2") : "0";
    }

    /**
     * 全角字符转半角字符
     *
     * @param str
     * @return
     */
    public String toDBC(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space, mapped to an ASCII space. Chars from 65281 to 65374
            // are shifted down by 65248 onto 33 to 126, so full-width 'Ａ' (65313) becomes 'A'
            // (65).
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        // No trimming is done; spaces, converted ones included, stay in place.
        String trim = String.valueOf(new String(c));
        return trim;
    }

    /**
     * 转换隐藏文字,手机号隐藏中间的四位数
     * 135****8080
     *
     * @param str
     * @return
     */
    public String convertHiddenText(String str) {
        // Only strings of exactly 11 chars are masked, keeping the first 3 and the last 4, so
        // 12345678901 becomes 123****8901. Anything else, null included, is returned unchanged.
        if (str != null && str.toCharArray().length == 11) {
            StringBuffer sb = new StringBuffer(str.substring(0, 3));
            sb.append("****");
            sb.append(str.substring(7));
            str = sb.toString();
        }
        return str;
    }


    /**
     * An offset range into the text after markers are stripped, start inclusive and end exclusive.
     * In setTextSpan, timerSpan true selects the common_app color and false the grey one.
     */
    class SpanBean {
        public int start;
        public int end;
        public boolean timerSpan = true;

        SpanBean(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public void setTimerSpan(boolean timerSpan) {
            this.timerSpan = timerSpan;
        }
    }

    public SpannableString setTextSpan(Context context, String text) {
        // Offsets come from getSpanList, which counts positions with the '|||' and '*' markers
        // already removed. That matches the string built below.
        List<SpanBean> spanList = getSpanList(text);
        String span = text.replaceAll("\\|\\|\\|", "");
        span = span.replaceAll("\\*", "");
        SpannableString spannableString = new SpannableString(span);
        if (spanList != null && spanList.size() > 0) {
            for (int i = 0; i < spanList.size(); i++) {
                SpanBean spanBean = spanList.get(i);
                if (spanBean.timerSpan) {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_app)), spanBean.start, spanBean.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_grey_33)), spanBean.start, spanBean.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableString;
    }

    public List<SpanBean> getSpanList(String text) {
        List<SpanBean> spanBeanList = new ArrayList<>();
        if (text.contains("|||")) {
            // Only the first '|||' marks the grey prefix. Its length is measured with '*' removed,
            // so "Note|||..." gives a span from 0 to 4.
            int declareIndex = text.substring(0, text.indexOf("|||")).replace("*", "").length();
            SpanBean declareStar = new SpanBean(0, declareIndex);
            declareStar.setTimerSpan(false);
            spanBeanList.add(declareStar);
            text = text.replaceAll("\\|\\|\\|", "");
        }
        int indexStart = 0, indexEnd = -1, posLength = 0;
        String temp = text;
        // temp keeps the text with already handled '*' removed; text is the rest still to scan
        while (text.contains("*")) {
            // Each removed '*' shifts later chars left by one, so searching from the last index
            // still finds the next marker. Even-numbered stars open a span and odd ones close it.
            // In "NotePay *5* now" the first star opens at 8 and the second closes at 9,
            // highlighting "5". A final unpaired '*' adds nothing.
            indexStart = temp.indexOf("*", indexStart);
            if (posLength % 2 == 0) {
                indexEnd = indexStart;
            } else {
                if (indexEnd != -1 && indexStart != -1) {
                    SpanBean spanBean = new SpanBean(indexEnd, indexStart);
                    spanBeanList.add(spanBean);
                }
            }
            posLength++;
            temp = temp.replaceFirst("\\*", "");
            // Math.min keeps the substring in range when the star was the last char. The loop ends
            // once the unscanned rest holds no '*'.
            text = temp.substring(Math.min(indexStart + 1, temp.length()), temp.length());
        }
        return spanBeanList;
    }


    public String getJPID(Context context) {
        // When no id is stored, the first call takes the device id and saves it in ConfigPrefs.
        // Later calls return the saved value.
        String localID = ConfigPrefs.getInstance(context).getJPID();
        if (TextUtils.isEmpty(localID)) {
            localID = DeviceInfoUtil.getInstance().getDeviceId(context);
            ConfigPrefs.getInstance(context).setJPID(localID);
        }
        return localID;
    }

    /**
     * 隐藏软键盘
     *
     * @param view
     */
    public void hideSoftInput(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public String AESEncode(String clearText) {
        String cipherText = "";
        try {
            String key = "";
            // The key is rebuilt on every call as the MD5 hex of the value from PelvolinJni.a(),
            // the same key AESDecode uses, so each method reverses the other. Any exception is
            // printed and "" is returned, so a failure looks the same as empty output.
            key = getInstance().toMd5(PelvolinJni.a());
            cipherText = AES256Cipher.AES_Encode(clearText, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    public String AESDecode(String cipherText) {
        String clearText = "";
        try {
            String key = "";
            key = getInstance().toMd5(PelvolinJni.a());
            // Uses the same key as AESEncode. On any exception the stack trace is printed and ""
            // is returned.
            clearText = AES256Cipher.AES_Decode(cipherText, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clearText;
    }
}
