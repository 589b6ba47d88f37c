/*
 * Static helpers for an Android app that turn strings into numbers or colours with fallbacks,
 * measure the screen and convert units, check the network and installed packages, and build client
 * identifiers and a user-agent string from preferences and device info. They also mask, highlight
 * and convert text and show or hide the keyboard. Most methods reach the application through
 * AppEngine.getApplication(), so that must return a live application before they are called. The
 * only shared state is the pair of volatile flags behind isLongScreen, which
 * getAdjustedScreenWidth reads through. Failures are mostly caught and turned into defaults such
 * as 0, white, null or "".
 */
package com.base.http.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.SessionManager;
import com.pelvolin.res.AppResources;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscUtils {
    /**
     * Set by the first call to isLongScreen; from then on that method returns the cached
     * longScreen without measuring again.
     */
    private static volatile boolean checkedLongScreen = false;

    /**
     * Cached result of the long-screen measurement; it has meaning only once checkedLongScreen is
     * true.
     */
    private static volatile boolean longScreen = false;

    public static boolean isNumeric(String str) {
        // The empty check comes first because "[0-9]*" also matches an empty string. Only ASCII
        // digits pass, so "-1" and "1.5" give false, and there is no length limit: "99999999999"
        // is numeric here even though toInt cannot parse it.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /**
     * Null, empty or unparseable input leaves defaultValue, and so does overflow: "2147483648" and
     * "12a" both return defaultValue. Integer.parseInt accepts a leading sign, so "+5" gives 5.
     */
    public static int toInt(String str, int defaultValue) {
        int data = defaultValue;
        try {
            if (!TextUtils.isEmpty(str)) {
                data = Integer.parseInt(str);
            }
        } catch (Exception e) {
        }

        return data;
    }

    /**
     * Works like toInt with a default of 0L; any exception from parsing, including overflow past
     * Long.MAX_VALUE, is swallowed.
     */
    public static long toLong(String str) {
        long data = 0L;
        try {
            if (!TextUtils.isEmpty(str)) {
                data = Long.parseLong(str);
            }
        } catch (Exception e) {
        }

        return data;
    }

    public static int toColor(String color) {
        String flag = "";
        if (color.startsWith(flag)) {
            color = color.replace(flag, "");
            return parseColor(color);
        }
        return parseColor(color);
    }

    /**
     * Color.parseColor takes forms such as "#RRGGBB" and "#AARRGGBB" plus some colour names;
     * anything it rejects falls back to opaque white 0xffffffff, not to 0.
     */
    public static int parseColor(String s) {
        int color = 0xffffffff;
        try {
            color = Color.parseColor(s);
        } catch (Exception e) {
        }
        return color;
    }

    public static <T> boolean isEmpty(List<T> list) {
        return (list == null || list.isEmpty());
    }

    public static boolean isNull(JSONObject json) {
        return json == null;
    }

    public static boolean isEmpty(JSONArray json) {
        return json == null || json.length() == 0;
    }

    public static boolean isNetworkAvailable() {
        // A missing active network gives false. Any exception from the lookup also gives false,
        // for example when the app lacks the network-state permission. The test uses isAvailable,
        // not isConnected.
        ConnectivityManager connectMgr = (ConnectivityManager) AppEngine.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 返回手机屏幕短边
     */
    public static int getScreenShortSide() {
        DisplayMetrics dm = AppEngine.getApplication().getResources()
                .getDisplayMetrics();

        // Width and height swap when the device rotates; taking the smaller one makes the result
        // the same in either orientation.
        return dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
    }

    /**
     * 返回手机屏幕长边
     */
    public static int getScreenLongSide() {
        DisplayMetrics dm = AppEngine.getApplication().getResources()
                .getDisplayMetrics();

        return dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
    }

    public static String getScreenSizeKey() {
        // Long side then short side with no separator, so 2340 and 1080 give "23401080".
        return getScreenLongSide() + "" + getScreenShortSide();
    }

    public static int dpToPx(float dp) {
        // The cast truncates instead of rounding: 1.5 dp at density 3.0 gives 4.5 and then 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppEngine.getApplication().getResources().getDisplayMetrics());
    }

    public static int pxToDp(float px) {
        float screenDensity = AppEngine.getApplication().getResources().getDisplayMetrics().densityDpi;
        // Divides by densityDpi over the 160-dpi baseline and rounds up: 100 px at 480 dpi gives
        // 33.3 and then 34. Because dpToPx truncates, converting a value there and back can come
        // out one off.
        return (int) Math.ceil(px * 160 / screenDensity);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void disableOverScroll(AbsListView lv) {
        // Over-scroll mode exists from Gingerbread on, so the check for a version above Froyo
        // matches the @TargetApi annotation; a null view is ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && lv != null) {
            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void disableOverScroll(ScrollView lv) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && lv != null) {
            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * The bytes come from the platform default charset and are hex-encoded by bytesToHex. Any
     * exception, including a null text, yields null. encrypt and decrypt use this result as their
     * key.
     */
    public static String hashString(String text) {
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("");

            msgDigest.reset();
            msgDigest.update(text.getBytes());
            byte[] digest = msgDigest.digest();

            return bytesToHex(digest);
        } catch (Exception e) {
        }

        return null;
    }

    private static String bytesToHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes "ff" rather than a
            // negative string; values below 16 get a leading '0' (10 becomes "0a"), giving exactly
            // two lower-case digits per byte.
            int i = b & 0xFF;
            if (i < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(i));
        }

        return sb.toString();
    }

    public static String getChannel() {
        return AppConfig.channel;
    }

    public static String getAppName() {
        CharSequence name = AppEngine.getApplication().getResources().getText(AppResources.string.app_name);
        return name.toString();
    }

    public static int getVersionCode() {
        return AppConfig.versionCode;
    }

    public static String getDeviceId() {
        return ChannelInfo.getValue(ChannelInfo.KEY_DEVICE_ID);
    }

    /**
     * 产品名
     */
    public static String getProductName() {
        return AppConfig.productName;
    }

    /**
     * 设备类型AndroidPad,Android
     */
    public static String getDeviceType() {
        // Only a stored device type of 1 means a tablet; every other value reports a phone.
        if (AppPrefs.getInstance(AppEngine.getApplication()).getDeviceType() == 1) {
            return "AndroidPad";
        }
        return "Android";
    }

    /**
     * 获取 mid 最后一个字符编码值的个位数
     *
     * @param mid
     */
    public static String getCheckDigit(String mid) {
        int resultDigit = 0;
        char tempDigit = ' ';

        if (!TextUtils.isEmpty(mid)) {
            char[] charMid = mid.toCharArray();
            // Integer.valueOf receives the char widened to its UTF-16 code. For "abc7" the last
            // char '7' is 55, so the result is "5". A null or empty mid leaves 0 and returns "0".
            tempDigit = charMid[charMid.length - 1];

            // char 转int
            resultDigit = Integer.valueOf(tempDigit);
            LogUtils.logVerbose("Utils", "AbAttr [" + mid + "]" + tempDigit + ">>" + resultDigit);
        }

        return resultDigit % 10 + "";
    }

    /**
     * string为空或者是字面量 "null"
     */
    public static boolean isNullOrLiteralNull(String string) {
        // The literal check is case-sensitive, so "NULL" and "Null" count as real values.
        return TextUtils.isEmpty(string) || "null".equals(string);
    }

    public static String buildClientId(Context context) {
        String clientId = null;
        String prefix = getProductName();
        PushPrefs pushPrefs = PushPrefs.getInstance(context);

        // A push token type of 1 uses the session manager's device id directly. Otherwise the
        // first of device id, SIM serial number and Android ID that is neither empty nor "0" wins,
        // and the session manager's id is the last fallback. Every branch prefixes the product
        // name and "_". A null product name becomes the text "null" through string concatenation.
        if (1 == pushPrefs.getPushTokenType()) {
            clientId = prefix + "_" + SessionManager.getInstance().getDeviceId();
        } else {
            String deviceId = DeviceInfo.getInstance().getDeviceId();
            String simSerialNumber = DeviceInfo.getInstance().getSimSerialNumber();
            String androidId = AppPrefs.getInstance(context).getAndroidId();

            if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
                clientId = prefix + "_" + deviceId;
            } else if (!TextUtils.isEmpty(simSerialNumber) && !"0".equals(simSerialNumber)) {
                clientId = prefix + "_" + simSerialNumber;
            } else if (!TextUtils.isEmpty(androidId) && !"0".equals(androidId)) {
                clientId = prefix + "_" + androidId;
            } else {
                clientId = prefix + "_" + SessionManager.getInstance().getDeviceId();
            }
        }

        return clientId;
    }

    public static boolean isPackageInstalled(String pn) {
        boolean ret = false;
        PackageInfo pInfo = null;
        try {
            PackageManager pm = AppEngine.getApplication().getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package it cannot find; that
            // exception, or any other, leaves pInfo null and the answer false.
            pInfo = pm.getPackageInfo(pn, 0);
        } catch (Exception e) {
        }

        if (pInfo != null) {
            ret = true;
        }

        return ret;
    }

    public static String buildUserAgent() {
        // Six fields joined by ';' in a fixed order: product, channel, model, device type, OS
        // version and device id. A null field appears as the text "null", because StringBuilder
        // appends null that way.
        StringBuilder userAgent = new StringBuilder();
        userAgent.append(getProductName());
        userAgent.append(";").append(getChannel());
        userAgent.append(";").append(DeviceInfo.getInstance().getModel());
        userAgent.append(";").append(getDeviceType());
        userAgent.append(";").append(DeviceInfo.getInstance().getOsVersion());
        userAgent.append(";").append(ChannelInfo.getValue(ChannelInfo.KEY_DEVICE_ID));
        return userAgent.toString();
    }

    public static String randomDigits(int length) {
        String randomStr = "";
        // Each digit comes from a fresh Random. Leading zeros can occur, so the result is kept as
        // a string, and a length of zero or less gives "".
        for (int i = 0; i < length; i++) {
            randomStr += String.valueOf(new Random().nextInt(10));
        }
        return randomStr;
    }

    /**
     * 拼接 启动参数（例如：start, ,time）和启动时间
     *
     * @param start 启动参数
     * @param time  启动时间
     */
    public static String joinWithTimestamp(String start, String time) {
        // The current time in milliseconds is appended last, so ("a", "b") at millisecond 123
        // gives "a,b,123".
        return start + "," + time + "," + System.currentTimeMillis();
    }

    /**
     * 是否已登录
     */
    public static boolean isUserLoggedIn(Context content) {
        return AppPrefs.getInstance(content).isLoggedIn();
    }

    /**
     * 返回用户登录状态
     * 0:  还不确定是否需要登录的情况
     * 1: 表示已登录(LOGINED)
     * 2: 表示未登录
     *
     * @return loginState
     */
    public static String getLoginState(Context content) {
        boolean needUrlLogin = AppConfig.needUrlLogin;
        // The stored login state is consulted only when the app is configured for URL login;
        // otherwise the state is always "0".
        if (needUrlLogin) {
            return isUserLoggedIn(content) ? "1" : "2";
        } else {
            return "0";
        }
    }

    /**
     * 时间戳转日期
     *
     * @param time
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time) {
        // Each call changes the default time zone of the whole process. Any other code that
        // formats with the default zone afterwards will use Asia/Shanghai too.
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat format = new SimpleDateFormat("");
        return format.format(new Date(time));
    }

    /**
     * 推送开启时返回推送通道，否则返回 "2"
     */
    public static String getUserType(Context context) {
        PushPrefs mPrefs = PushPrefs.getInstance(context);
        return mPrefs.isPushEnabled() ? mPrefs.getPushChannels() : "2";
    }

    /**
     * 全角转半角
     *
     * @param input 含有全角字符的字符串
     * @return 半角字符串
     */
    public static String toHalfWidth(String input) {
        // Null or empty input returns "" rather than null.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000 and becomes an ASCII space. Codes 65281 to
            // 65374 (U+FF01 to U+FF5E) are the full-width forms of ASCII '!' to '~' and move down
            // by 65248: full-width 'A' at 65313 becomes 65, 'A'.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 拨打电话
     *
     * @param context
     * @param phone
     */
    public static void dialPhone(Context context, String phone) {
        // A null phone becomes "" so the startsWith calls below cannot throw.
        phone = TextUtils.isEmpty(phone) ? "" : phone;
        if (phone.startsWith("mailto:") || phone.startsWith("")) {
            phone = phone.split(":")[1];
        }
        Uri uri = phone.startsWith("") ? Uri.parse(phone) : Uri.parse("" + phone);
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the dialer. When no dialer
            // exists, the ActivityNotFoundException is swallowed and nothing happens.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }


    public static boolean launchApp(Context context, String packageName) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A package that is not installed shows a toast and returns false before any intent is
        // built.
        if (packageinfo == null) {
            ToastUtil.showShortToast("未检测到应用，请先下载安装");
            return false;
        } else {
            // Restricting a MAIN/LAUNCHER query to the package finds its launcher activity. The
            // first match is then started by explicit component in a new task.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);

            List<ResolveInfo> resolveinfoList = context
                    .getPackageManager().queryIntentActivities(resolveIntent, 0);

            // A package without a launcher activity gives an empty list, and then false.
            ResolveInfo resolveinfo = resolveinfoList.iterator().hasNext()
                    ? resolveinfoList.iterator().next() : null;
            if (resolveinfo != null) {
                String className = resolveinfo.activityInfo.name;
                System.out.println("className:" + className);
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.LAUNCHER");

                ComponentName cn = new ComponentName(packageName,
                        className);

                intent.setComponent(cn);
                context.startActivity(intent);
                return true;

            }
            return false;
        }
    }

    /**
     * 电话号码脱敏
     *
     * @param phone
     */
    public static String maskPhone(String phone) {
        // Only exactly 11 characters are masked, keeping the first 3 and the last 4: "13812345678"
        // becomes "138****5678". Null or any other length comes back unchanged.
        if (phone != null && phone.toCharArray().length == 11) {
            return (phone.substring(0, 3) + "****" + phone.substring(7));
        }
        return phone;
    }

    /**
     * 身份证脱敏处理
     *
     * @param idCard
     */
    public static String maskIdCard(String idCard) {
        // Only exactly 18 characters are masked, keeping the first 6 and the last 4 around eight
        // stars: "ABCDEF12345678WXYZ" becomes "ABCDEF********WXYZ". Other input comes back
        // unchanged.
        if (idCard != null && idCard.toCharArray().length == 18) {
            return (idCard.substring(0, 6) + "********" + idCard.substring(14));
        }
        return idCard;
    }

    /**
     * 字符串转long并捕获异常
     *
     * @param str
     */
    public static long toLongSafe(String str) {
        // Only NumberFormatException is caught here, unlike toLong, which catches everything; the
        // boxed Long is unboxed on return.
        Long result = 0l;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Long.parseLong(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static SpannableString buildHighlightedText(Context context, String textWithStar) {
        // Ranges are parsed before the '*' markers are stripped, because the parser needs the
        // markers. It reports positions in the marker-free text, so they line up with the string
        // the spans are set on. Highlighted ranges get the app colour and the others grey.
        List<HighlightRange> list = parseHighlightRanges(textWithStar);
        textWithStar = textWithStar.replaceAll("", "").replaceAll("\\*", "");
        SpannableString spannableString = new SpannableString(textWithStar);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HighlightRange range = list.get(i);
                if (range.highlighted) {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(AppResources.color.common_app)), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(AppResources.color.common_grey_33)), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * 成对的 * 之间为高亮区间，区间下标按去掉 * 后的文本计算
     */
    public static List<HighlightRange> parseHighlightRanges(String textWithStar) {
        List<HighlightRange> list = new ArrayList();
        // With a "|||" separator, the text before it, counted without stars, becomes a
        // non-highlighted range starting at 0.
        if (textWithStar.contains("|||")) {
            int indexhl = textWithStar.substring(0, textWithStar.indexOf("|||")).replace("*", "").length();
            HighlightRange hl = new HighlightRange(0, indexhl);
            hl.setHighlighted(false);
            list.add(hl);
            textWithStar = textWithStar.replaceAll("", "");
        }
        int i = 0;
        int count = 0;
        int start = -1;
        String temp = textWithStar;
        // Each pass removes the first '*' from temp, so indexOf on temp gives positions in
        // star-free coordinates. Even-numbered stars open a range and odd-numbered ones close it.
        // For "ab*cd*e": i=2 opens, temp becomes "abcd*e"; the next star is found at 4, closing
        // range (2,4), which is "cd" in "abcde"; then no star remains in the rest. A final
        // unmatched star only sets start and adds nothing.
        for (String rest = textWithStar; rest.contains("*"); rest = temp.substring(Math.min(i + 1, temp.length()), temp.length())) {
            i = temp.indexOf("*", i);
            if (count % 2 == 0) {
                start = i;
            } else if (start != -1 && i != -1) {
                list.add(new HighlightRange(start, i));
            }
            count++;
            temp = temp.replaceFirst("\\*", "");
        }
        return list;
    }

    /**
     * A span over marker-free text: start is inclusive and end exclusive, as setSpan uses them.
     * highlighted stays true except for the range before "|||".
     */
    static class HighlightRange {

        HighlightRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int start;
        public int end;
        public boolean highlighted = true;

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }


    public static String randomAlphanumeric(int bit) {
        // Draws uniformly from 36 symbols, lower-case letters and digits, using java.util.Random;
        // a count of zero or less gives "".
        Random random = new Random();
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bit; i++) {
            buffer.append(str.charAt(random.nextInt(str.length())));
        }
        return buffer.toString();
    }

    public static String getPackageName2() {
        String packageName = null;
        try {
            // Returns null instead of throwing when the application lookup fails.
            packageName = AppEngine.getApplication().getPackageName();
        } catch (Exception e) {
        }

        return packageName;
    }

    public static int getStatusBarHeight() {

        int result = 0;
        // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0
        // when it is not found, and then the height stays 0.
        int resourceId = AppEngine.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AppEngine.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 将参数名和参数值转换为json格式的string
     *
     * @param values 键值对为参数名和参数值, values中元素个数应该为偶数
     */
    public static String toJsonString(String... values) {
        JSONObject object = new JSONObject();
        // Null or an odd number of values gives "{}". nullToEmpty turns null keys and values into
        // "", so ("a", "1", "b", null) gives {"a":"1","b":""}. A repeated key keeps its last
        // value, because put overwrites.
        if (values != null && values.length % 2 == 0) {
            for (int i = 0; i < values.length; i += 2) {
                try {
                    object.put(nullToEmpty(values[i]), nullToEmpty(values[i + 1]));
                } catch (JSONException e) {
                }
            }
        }
        return object.toString();
    }

    private static String nullToEmpty(String o) {
        return o == null ? "" : o;
    }


    /**
     * The given parent is tested before its ancestors, and the walk ends with null at the top of
     * the hierarchy; cls must not be null.
     */
    public static ViewParent findParentOfType(ViewParent parent, Class<?> cls) {
        if (parent == null) {
            return null;
        } else if (cls.isInstance(parent)) {
            return parent;
        } else {
            return findParentOfType(parent.getParent(), cls);
        }
    }

    public static String extractParenthesized(String str) {
        String data = "";
        if (!TextUtils.isEmpty(str)) {
            // The lookarounds keep the parentheses out of the match, and the lazy .+? stops at the
            // first ')'. So "a(b)c(d)" gives "b", "(a(b))" gives "a(b", and "()" finds nothing and
            // returns "".
            Pattern pattern = Pattern.compile("(?<=\\()(.+?)(?=\\))");
            Matcher matcher = pattern.matcher(str);
            if (matcher.find()) {
                data = matcher.group();
            }
        }

        return data;
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's application window token; a null view is a no-op.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void showKeyboard(final View view) {
        if (view != null) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, usually the main thread. The forced show runs 200 ms after the
            // call, not at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED); // 强制显示键盘
                }
            }, 200);
        }
    }

    public static String encrypt(String value) {
        String result = "";
        try {
            // The key is the hash of a native value. Any failure prints the stack trace and
            // returns "", which toMobile treats as a failed decrypt.
            result = CipherUtils.encrypt(value, hashString(PelvolinJni.a()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decrypt(String value) {
        String result = "";
        try {
            // Uses the same key as encrypt, so a value round-trips only through this pair; failure
            // returns "".
            result = CipherUtils.decrypt(value, hashString(PelvolinJni.a()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String removeNewlines(String str) {
        // Removes only '\n'; a '\r' stays, and a null argument throws.
        return str.replace("\n", "");
    }

    /**
     * 用于html标签富文本展示
     *
     * @param html html字符串
     * @return 富文本
     */
    public static CharSequence fromHtmlText(String html) {
        // Null or empty input comes back as it is, so null stays null.
        if (!TextUtils.isEmpty(html)) {
            return Html.fromHtml(removeNewlines(html));
        }
        return html;
    }

    public static boolean isLongScreen() {
        // The measurement runs once. Before Lollipop the flag is still set and longScreen stays
        // false, so later calls return the cached false.
        if (checkedLongScreen) {
            return longScreen;
        } else {
            checkedLongScreen = true;
            longScreen = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    WindowManager wm = (WindowManager) AppEngine.getApplication().getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        Display display = wm.getDefaultDisplay();

                        // 取真实像素
                        Point point = new Point();
                        // getRealSize includes the system bars, so the ratio describes the whole
                        // panel, not the usable area.
                        display.getRealSize(point);

                        float fx = 0;
                        float fy = 0;

                        if (point.x < point.y) {
                            fx = point.x;
                            fy = point.y;
                        } else {
                            fx = point.y;
                            fy = point.x;
                        }

                        float div = fy / fx;
                        // The long side is divided by the short side: 1080x2340 gives about 2.17
                        // and counts as long, while 1080x1920 gives about 1.78 and does not. Any
                        // exception during the measurement leaves false.
                        if (div >= 1.97f) {
                            longScreen = true;
                        }
                    }
                } catch (Exception e) {
                }
                return longScreen;
            } else {
                return false;
            }
        }
    }

    public static int getAdjustedScreenWidth() {
        int screenWidth = getScreenLongSide();

        if (isLongScreen()) {
            // The long side is scaled by 1.125 on long screens and truncated: 2340 gives 2632.5
            // and then 2632.
            return (int) (screenWidth * 1.125);
        } else {
            return screenWidth;
        }
    }

    /**
     * The MD5 of text as 32 lower-case hex digits; null for null text.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Encodes the text as UTF-8 explicitly, unlike hashString, which uses the default
            // charset. A failure is logged and gives null.
            return bytesToHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtils.logError("MiscUtils", "md5#", e);
            return null;
        }
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        // Unlike getScreenShortSide, this follows the current orientation, so it gives the long
        // side in landscape.
        return AppEngine.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isEmptyArray(JSONArray json) {
        return isEmpty(json);
    }

    public static String getAppPackageName() {
        return getPackageName2();
    }

    /**
     * The height a screen drawn under the status bar must leave free at its top: the status bar's
     * height from Lollipop on, where the screens draw under it, else 0.
     */
    public static int getStatusBarHeightPadding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight() : 0;
    }

    /**
     * The width of the screen held upright (its short side), which long screens share with the
     * others; dialogs size themselves from it.
     */
    public static int checkedLongScreen() {
        return getScreenShortSide();
    }

    /**
     * A mobile number as the server sends it (encrypted) in plain text; a plain number stays as
     * it is.
     */
    public static String toMobile(String mobile) {
        // Exactly 11 digits are taken as a plain number and returned as is. Anything else is
        // decrypted, and an empty decrypt result, which is what a failure returns, falls back to
        // the input unchanged.
        if (TextUtils.isEmpty(mobile) || mobile.matches("\\d{11}")) {
            return mobile;
        }
        String plain = decrypt(mobile);
        return TextUtils.isEmpty(plain) ? mobile : plain;
    }

    /** A mobile number for display, with its middle four digits hidden. */
    public static String displayMobile(String mobile) {
        return maskPhone(mobile);
    }

    public static boolean isAppInstalled(String packageName) {
        return isPackageInstalled(packageName);
    }
}
