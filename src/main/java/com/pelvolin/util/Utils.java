/*
 * Helpers, mostly reached through one lazily created shared instance with a few static ones, for
 * parsing strings and numbers with zero or white fallbacks, screen sizes and density conversions,
 * package, meta-data and network queries, device and request identifiers, text masking and
 * colouring, and toasts. Most methods stand alone. The user agent and device token are built from
 * getAppNameParam, getVerName, DeviceInfoUtil, ConfigPrefs, PushPrefs and ChannelUtil. Every toast
 * request from any thread goes through showToast, which moves the work to the main thread.
 * setTextSpan must receive the marked-up text: getSpanList finds positions against that text with
 * its markers removed, and setTextSpan strips the markers only afterwards.
 */
package com.pelvolin.util;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.R;
import com.pelvolin.ui.push.manager.PushPrefs;
import com.pelvolin.ui.statist.JPStatistical;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static int TAG = 0;

    /**
     * Created on the first getInstance call and reused for every later one.
     */
    private static Utils instance;
    public static Utils getInstance() {
        if (null == instance) {
            instance = new Utils();
        }
        return instance;
    }


    /**
     * The pattern allows zero digits, so an empty string returns true. Only ASCII 0-9 count, so
     * "-1" or "1.5" return false, and a null str throws.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range text; "2147483648" exceeds int and
     * also yields 0, so 0 cannot be told apart from a failed parse.
     */
    public int parseInt(String value){
        int ret = 0;
        try{
            if(!TextUtils.isEmpty(value)){
                ret = Integer.parseInt(value);
            }
        }catch(Exception e){}
        return ret;
    }

    /**
     * Same fallbacks as parseInt, with the long range.
     */
    public long parseLong(String value){
        long ret = 0;
        try{
            if(!TextUtils.isEmpty(value)){
                ret = Long.parseLong(value);
            }
        }catch(Exception e){}
        return ret;
    }


    /**
     * A "0x" prefix becomes "#ff", giving the colour full alpha: "0x336699" turns into
     * "#ff336699". Other text such as "#336699" goes straight to parseColor. A null value throws
     * here before any fallback applies.
     */
    public int getColorDecode(String value){
        int ret = 0;
        if(value.startsWith("0x")){
            ret = parseColor(value.replace("0x", "#ff"));
        }else{
            ret = parseColor(value);
        }
        return ret;
    }


    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and some colour names; any failure, including
     * null, falls back to white.
     */
    public static int parseColor(String value){
        int ret=Color.WHITE;
        try{
            ret=Color.parseColor(value);
        }catch(Exception e){}
        return ret;
    }

    public <T> boolean isEmpty(List<T> data) {
        return data == null || data.isEmpty();
    }

    public boolean isEmptyMap(Map<String, Object> data) {
        return data == null || data.isEmpty();
    }


    /**
     * Only null counts as empty here, so an object with no keys returns false. The JSONArray
     * overload also checks the length.
     */
    public static boolean isEmpty(JSONObject datajson) {
        if (null == datajson) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(JSONArray products) {
        if (null == products || products.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Uses the application context from AppContextHolder. True only when an active network exists
     * and reports itself available.
     */
    public boolean isNetWorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwrokInfo = manager.getActiveNetworkInfo();
        return (netwrokInfo != null && netwrokInfo.isAvailable());
    }

    /**
     * Only the fully mounted state counts; read-only or absent storage returns false.
     */
    public boolean hasSDCard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the shorter side of the display in pixels whatever the orientation, while getHeight
     * returns the longer side. A 1080x1920 screen gives 1080 here in both portrait and landscape.
     */
    public int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels ? dm.heightPixels
                : dm.widthPixels;
    }

    public int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels ? dm.widthPixels
                : dm.heightPixels;
    }

    /**
     * Longer side first, e.g. "1920x1080".
     */
    public String getMobileResolution(Context context) {
        return getHeight(context) + "x" + getWidth(context);
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates: 10.5dp at density
     * 2.0 gives 21px, and 10.3dp gives 20 (20.6 truncated).
     */
    public int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getApplicationContext().getResources()
                        .getDisplayMetrics());
    }

    /**
     * Divides by densityDpi/160 and rounds up: 25px at 320 dpi gives ceil(12.5) = 13.
     */
    public int px2dip(Context context, float pxValue) {
        float scale = context.getApplicationContext().getResources()
                .getDisplayMetrics().densityDpi;
        return (int) Math.ceil((pxValue * 160) / scale);
    }

    /**
     * Above FROYO means API 9 or later, where setOverScrollMode exists. Older devices and a null
     * view are skipped.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setOverScrollMode(AbsListView view) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO && view != null) {
            view.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Same version and null guard as the list overload.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setOverScrollMode(ScrollView scrollView) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO && scrollView != null) {
            scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Hashes the bytes of input in the platform default charset and returns 32 lowercase hex
     * characters. Any failure, including a null input, returns null.
     */
    public String toMd5(String input) {
        String bigPass = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input.getBytes());
            bigPass = toHexString(md.digest());
        } catch (Exception e) {
        }
        return bigPass;
    }

    /**
     * Each byte is masked to 0-255 and padded to two digits, so 0x0A becomes "0a" rather than "a"
     * and every byte keeps a fixed width.
     */
    private String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int value = b[i] & 0xff;
            if (value < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * Reads an integer meta-data entry from the manifest and returns it as text. Bundle.getInt
     * gives 0 for a missing key or a non-integer value, so the result is "0" in those cases too,
     * as it is for null arguments or a failed lookup.
     */
    public String getMetaValue(Context context, String metaKey) {
        String metaValueStr = "0";
        if (context == null || metaKey == null) {
            return metaValueStr;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String metaValue = null;
            if (info != null) {
                Bundle bundle = info.metaData;
                if (bundle != null) {
                    metaValue = bundle.getInt(metaKey) + "";
                }
            }
            if (!TextUtils.isEmpty(metaValue)) {
                metaValueStr = metaValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaValueStr;
    }

    /**
     * Ignores the context and returns a fixed string instead of reading the package version.
     */
    public String getVerName(Context context) {
        String verName = "4.4.6";
        return verName;
    }

    public String getAppName(Context context) {
        String verName = context.getResources().getText(R.string.app_name)
                .toString();
        return verName;
    }

    /**
     * Comes from the BuildCons constant, not the package manager; the context is unused.
     */
    public int getVerCode(Context context) {
        return BuildCons.VERSION_CODE;
    }

    public String getUTM() {
        return ChannelUtil.getChannelId(ChannelUtil.DEFULT_ID);
    }

    public String getAppNameParam(Context context) {
        return "jiu";
    }

    /**
     * A stored platform of 1 selects "AndroidPad"; any other value gives "Android".
     */
    public String getAppPlatFormParam(Context context) {
        int platform = ConfigPrefs.getInstance(context).getAppPlatform();
        String platFormStr = "Android";
        if (platform == 1) {
            platFormStr = "AndroidPad";
        }
        return platFormStr;
    }

    /**
     * An empty or null token gives "0". Integer.valueOf receives the last char widened to its
     * character code, not its digit value. A token ending in '7' gives 55, and 55 % 10 returns
     * "5"; a token ending in 'a' gives 97 and "7".
     */
    public static String getAbAttr(String deviceToken) {//根据数字末尾nailing
        int AbInt = 0;
        if (!TextUtils.isEmpty(deviceToken)) {
            char[] imeiChar = deviceToken.toCharArray();
            char AbAttrStr = imeiChar[imeiChar.length - 1];
            AbInt = Integer.valueOf(AbAttrStr);
            Logger.log("Utils", "AbAttr [" + deviceToken + "]" + AbAttrStr + ">>" + AbInt);
        }
        return String.valueOf(AbInt % 10);
    }

    /**
     * Treats the literal text "null", as produced by concatenating a null reference, the same as
     * an empty string.
     */
    public boolean isNull(String vStr) {
        if (TextUtils.isEmpty(vStr) || "null".equals(vStr)) {
            return true;
        }
        return false;
    }

    /**
     * 获取devicetoken名称
     */
    public String getDeviceToken(Context context) {
        // Every token is this prefix, an underscore and one identifier.
        String deviceTokenHeader = Utils.getInstance().getAppNameParam(context);
        String deviceToken;
        // Push token type 1 skips the device identifiers and uses the JPStatistical id.
        int pushTokenType = PushPrefs.getInstance(context).getPushTokenType();
        if (1 == pushTokenType) {
            deviceToken = deviceTokenHeader + "_" + JPStatistical.getInstance().getJPID(context);
            return deviceToken;
        }
        String imei = DeviceInfoUtil.getInstance().getIMEI(context);
        String imsi = DeviceInfoUtil.getInstance().getIMSI(context);
        String androidId = ConfigPrefs.getInstance(context).getAppTicks();
        // Takes the first identifier that is neither empty nor "0", in the order IMEI, IMSI, then
        // the stored app ticks value. The JPStatistical id is the last fallback.
        if (!TextUtils.isEmpty(imei) && !imei.equals("0")) {
            deviceToken = deviceTokenHeader + "_" + imei;
        } else if (!TextUtils.isEmpty(imsi) && !imsi.equals("0")) {
            deviceToken = deviceTokenHeader + "_" + imsi;
        } else if (!TextUtils.isEmpty(androidId) && !androidId.equals("0")) {
            deviceToken = deviceTokenHeader + "_" + androidId;
        } else {
            deviceToken = deviceTokenHeader + "_" + JPStatistical.getInstance().getJPID(context);
        }
        return deviceToken;
    }

    /**
     * Unlike getMetaValue, reads a string entry. It returns null for a missing key, null arguments
     * or a failed lookup.
     */
    public String getMetaStringValue(Context context, String metaKey) {
        String metaValue = null;
        if (context == null || metaKey == null) {
            return metaValue;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                Bundle bundle = info.metaData;
                if (bundle != null) {
                    metaValue = bundle.getString(metaKey);
                }
            }

        } catch (Exception e) {
        }
        return metaValue;
    }


    /**
     * getPackageInfo throws NameNotFoundException for an absent package. The catch leaves
     * packageInfo null, so the method returns false.
     */
    public boolean apkIsInstall(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Six fields joined by ";" in a fixed order: app name parameter, version name, device name,
     * platform, OS version and channel id.
     */
    public String getCustomUserAgent(Context context) {

        return getInstance().getAppNameParam(context) + ";"
                + getInstance().getVerName(context) + ";"
                + DeviceInfoUtil.getInstance().getDevicename(context) + ";"
                + getInstance().getAppPlatFormParam(context) + ";"
                + DeviceInfoUtil.getInstance().getOsversion(context) + ";"
                + ChannelUtil.getChannelId(ChannelUtil.DEFULT_ID);
    }


    /**
     * True only when the stored flag equals exactly 1.
     */
    public boolean getTaobaoCart(Context context) {
        int taobaoCart = ConfigPrefs.getInstance(
                context.getApplicationContext()).getTaobaoCart();
        if (taobaoCart == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each character is an independent digit 0-9, so leading zeros occur, e.g. "0372" for len 4. A
     * len of 0 or less returns "". A new Random is created for each digit.
     */
    public String getRandomDigit(int len) {
        String chars = "";
        for (int i = 0; i < len; i++) {
            Random random = new Random();
            chars += String.valueOf(random.nextInt(10));
        }
        return chars;
    }

    /**
     * Comma-joined with the current time in milliseconds, e.g. "d1,p2,<millis>".
     */
    public String buildTransaction(String dValue, String pValue) {
        return dValue + "," + pValue + "," + System.currentTimeMillis();
    }

    public boolean isOfficialVersion(Context context) {
        return ConfigPrefs.getInstance(context).isOfficialVersion();
    }

    /**
     * Returns "0" whenever BuildCons.JKY_OR_JP is false. Otherwise it returns "1" or "2" depending
     * on the official-version flag stored in ConfigPrefs.
     */
    public String getToSwitchParams(Context context) {
        if (BuildCons.JKY_OR_JP) {
            if (isOfficialVersion(context)) {
                return "1";//正式版
            } else {
                return "2";
            }
        } else {
            return "0";
        }
    }


    /**
     * With push enabled returns the stored channels string; with it disabled returns "2".
     */
    public String getPushStatus(Context context) {
        PushPrefs prefs = PushPrefs.getInstance(context);
        return prefs.isPushMsg() ? prefs.getPushChannels() : "2";
    }

    /**
     * 全角转半角
     */
    public String toDBC(String QJStr) {
        // Null or empty input returns "" rather than null.
        if(TextUtils.isEmpty(QJStr)){
            return "";
        }
        char[] chars = QJStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '　') {               //全角空格为12288，半角空格为32
                chars[i] = (char) 32;
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') { //其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * 客服电话
     */
    public void startServiceOnlinePhone(Context context, String serviceNum) {
        try {
            String num = serviceNum;
            // An empty number falls back to a fixed service number.
            if (TextUtils.isEmpty(serviceNum)) {
                num = "4000000000";
            }
            // For these schemes only the text between the first and second colon is kept, so
            // "mailto:a" becomes "a" and is then dialled as "tel:a".
            if (num.startsWith("mailto:") || num.startsWith("geo:")) {
                num = num.split(":")[1];
            }
            Uri uri = null;
            if (num.startsWith("tel:")) {
                uri = Uri.parse(num);
            } else {
                uri = Uri.parse("tel:" + num);
            }
            // ACTION_DIAL only opens the dialer with the number filled in. NEW_TASK lets a
            // non-Activity context start it. A device without a dialer raises
            // ActivityNotFoundException, which is ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 启动指定包名的应用
     */
    public boolean openApp(Context context, String packageName) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An absent package shows a toast asking the user to install the app first, then returns
        // false.
        if (packageinfo == null) {
            JPUtils.getInstance().showShort("未检测到应用，请先下载安装");
            return false;
        } else {

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);

            // Looks up the package's launcher activities and starts the first one returned. A
            // package with none returns false without a toast.
            List<ResolveInfo> resolveinfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);

            ResolveInfo resolveinfo = resolveinfoList.iterator().hasNext()
                    ? resolveinfoList.iterator().next() : null;
            if (resolveinfo != null) {
                String className = resolveinfo.activityInfo.name;
                System.out.println("className:" + className);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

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
     * Only 11-character input is masked: the first 3 and last 4 characters stay and the middle 4
     * become stars, so "12345678901" becomes "123****8901". Other lengths and null come back
     * unchanged.
     */
    public String convertHiddenText(String src) {
        if (null != src && src.toCharArray().length == 11) {
            String ret = src.substring(0, 3);
            ret += "****";
            ret += src.substring(7);
            return ret;
        }
        return src;
    }

    /**
     * Only 18-character input is masked: the first 6 and last 4 stay, and the 8 characters between
     * are replaced by just 4 stars. "123456789012345678" becomes "123456****5678".
     */
    public String convertHiddenCardText(String src) {
        if (null != src && src.toCharArray().length == 18) {
            String ret = src.substring(0, 6);
            ret += "****";
            ret += src.substring(14);
            return ret;
        }
        return src;
    }

    /**
     * Returns 0 for empty or unparsable text. A parse failure is printed, not thrown.
     */
    public long string2Long(String orderDateStr) {
        Long ret = 0L;
        if (!TextUtils.isEmpty(orderDateStr)) {
            try {
                ret = Long.parseLong(orderDateStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * One coloured range of the display text, with start inclusive and end exclusive, both counted
     * after the ||| and * markers are removed. timerSpan true selects the app colour; false
     * selects the grey used for the ||| prefix.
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
        // Spans must be computed before the markers are stripped below, because getSpanList
        // detects the ||| prefix and the * pairs itself. "Time|||left *5* min" becomes "Timeleft 5
        // min", with "Time" in grey and "5" in the app colour.
        List<SpanBean> spanList = getSpanList(text);
        //将|||标志和*号去除
        text = text.replaceAll("\\|\\|\\|", "");
        text = text.replaceAll("\\*", "");

        SpannableString ss = new SpannableString(text);

        if (spanList != null && spanList.size() > 0) {

            for (int i = 0; i < spanList.size(); i++) {
                SpanBean bean = spanList.get(i);
                if (bean.timerSpan)
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_app)), bean.start, bean.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_grey_33)), bean.start, bean.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ss;
    }

    /**
     * Even-numbered stars open a range and odd-numbered ones close it. stripped loses one star per
     * pass, so each index found is already a position in the fully stripped text. For "ab*cd*e"
     * the first star is at 2, and the second is found at 4 once the first is gone, giving the
     * range 2-4 over "cd" in "abcde". An unpaired last star adds nothing.
     */
    public List<SpanBean> getSpanList(String str) {
        List<SpanBean> spanList = new ArrayList<SpanBean>();

        int fromIndex = 0;

        //固定色前缀有三个"|"
        if (str.contains("|||")) {
            // The prefix length is measured with its stars removed so the grey range matches the
            // final text. fromIndex is reset afterwards because the star search starts again from
            // the beginning.
            fromIndex = str.substring(0, str.indexOf("|||")).replace("*", "").length();
            SpanBean bean = new SpanBean(0, fromIndex);
            bean.setTimerSpan(false);
            spanList.add(bean);
            str = str.replaceAll("\\|\\|\\|", "");
            fromIndex = 0;
        }


        int count = 0;
        int tempIndex = -1;
        int start = -1;
        int end = -1;
        // stripped: 已去除前面*号的完整文本；str: 当前*号之后剩余的部分
        String stripped = str;

        while (str.contains("*")) {
            tempIndex = stripped.indexOf("*", fromIndex);
            if (count % 2 == 0) {
                start = tempIndex;
            } else {
                end = tempIndex;
                if (start != -1 && end != -1)
                    spanList.add(new SpanBean(start, end));
            }
            fromIndex = tempIndex;
            count++;

            stripped = stripped.replaceFirst("\\*", "");
            // str only drives the loop condition: it is what follows the star just removed in
            // stripped, so the loop ends once no star remains after it.
            str = stripped.substring(fromIndex + 1, stripped.length());

        }
        return spanList;
    }

    /**
     * 获取应用的包名
     */
    public String getAppPackageName(Context mContext) {
        String pkName = null;
        try {
            pkName = mContext.getPackageName();
        } catch (Exception e) {
        }
        return pkName;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name; the result is 0 when
        // the resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * From API 9, every thread-policy violation on the calling thread shows a dialog, and every
     * VM-policy violation ends the process.
     */
    public static void strictMode() {
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll().penaltyDialog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll().penaltyDeath().build());
        }
    }

    //创建Json
    public static String getJSONString(String... keyValues) {
        JSONObject jo = new JSONObject();
        // Arguments alternate key, value; null or an odd count returns "{}". Null keys or values
        // become "", and a repeated key keeps its last value, so ("a","1","b",null,"a","2") gives
        // a as "2" and b as "".
        if (keyValues == null || keyValues.length % 2 != 0) {
            return jo.toString();
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            try {
                jo.put(getStringDef(keyValues[i]), getStringDef(keyValues[i + 1]));
            } catch (JSONException e) {
            }
        }
        return jo.toString();
    }

    private static String getStringDef(String string) {
        return (null == string) ? "" : string;
    }

    /**
     * Recurses up the parent chain, starting with parent itself, and returns the nearest ancestor
     * of the given class. It returns null once the chain runs out without a match.
     */
    public ViewParent findParent(ViewParent parent, Class<?> parentClass){
        if(parent == null) return null;
        return parentClass.isInstance(parent)?parent:findParent(parent.getParent(),parentClass);
    }

    /**
     * Building each BigDecimal from Double.toString uses the shortest decimal form, so 0.3 minus
     * 0.1 yields 0.2 instead of the binary result 0.19999999999999998.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public boolean vailedAPK( String path){
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        // getPackageArchiveInfo returns null when the file at path cannot be parsed as a package,
        // so only parsable archives return true.
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        return info != null;
    }

    /**
     * 获取字符串中()中间的内容
     */
    public String getBracketsInsideStr(String text){
        String result = "";
        if (!TextUtils.isEmpty(text)){
            // The lookbehind and lookahead keep the brackets out of the match, and the lazy
            // quantifier stops at the first closing one. "a(b)c(d)" gives "b", "(x(y))" gives
            // "x(y", and "()" or text without brackets gives "".
            String regex = "(?<=\\()(.+?)(?=\\))";
            Matcher matcher = Pattern.compile(regex).matcher(text);
            if (matcher.find()) {
                result = matcher.group();
            }
        }

        return result;
    }

    public boolean isNetWorkAvailable(Context context) {
        // A null context falls back to the application context from AppContextHolder.
        ConnectivityManager manager = (ConnectivityManager) (context != null ? context : AppContextHolder
                .getContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwrokInfo = manager.getActiveNetworkInfo();
        return (netwrokInfo != null && netwrokInfo.isAvailable());
    }

    /**
     * The context is unused; returns the same value as getUTM().
     */
    public String getUTM(Context context) {
        return getUTM();
    }

    /**
     * 当前时间（毫秒），按与服务器的时差校正
     */
    public String getSystemCurrentTime(Context context) {
        return String.valueOf(getSystemCurrTimeTypeLong(context));
    }

    public long getSystemCurrTimeTypeLong(Context context) {
        // Adds the stored delta to the device clock: a delta of -1500 gives a time 1.5 s behind
        // the local clock.
        return System.currentTimeMillis() + ConfigPrefs.getInstance(context).getDeltatime();
    }

    /** The signing key of the requests, read from the native library; "" when it can't be had. */
    public String getKeySign() {
        return com.base.http.utils.PelvolinJni.getSignKey();
    }

    /**
     * This method and setCookie below hand the call straight to WebviewUtil.
     */
    public java.util.Map<String, String> getHttpHeaders(Context context, boolean shareResult) {
        return com.pelvolin.ui.webview.util.WebviewUtil.getInstance().getHttpHeaders(context, shareResult);
    }

    public void setCookie(android.webkit.CookieManager cookieManager, String url, Context context) {
        com.pelvolin.ui.webview.util.WebviewUtil.getInstance().setCookie(cookieManager, url, context);
    }

    public void showShort(String msg) {
        showToast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * The context argument is ignored; showToast always uses the application context from
     * AppContextHolder.
     */
    public void showShort(String msg, Context context) {
        showToast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    public void showShort(int resId) {
        // The text is resolved through the application context before being shown.
        showToast(AppContextHolder.getContext().getString(resId), android.widget.Toast.LENGTH_SHORT);
    }

    public void showShort(int resId, Context context) {
        showShort(resId);
    }

    public void showLong(String msg) {
        showToast(msg, android.widget.Toast.LENGTH_LONG);
    }

    public void showLong(String msg, Context context) {
        showToast(msg, android.widget.Toast.LENGTH_LONG);
    }

    // Toasts are shown on the main thread, whichever thread asks; an empty text shows nothing
    private void showToast(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final Context context = AppContextHolder.getContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, msg, duration).show();
            }
        };
        // On the main thread the toast shows before this returns. From another thread it is posted
        // to the main looper and shows later.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            show.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Toast in the middle of the screen with a title and an optional second line, shown for
     * length milliseconds (2 s when length is 0 or less).
     */
    public void showCenterToast(String title, String msg, android.app.Activity activity, int length) {
        com.pelvolin.view.CustomToast.getInstance(activity).showToast(title, msg, length > 0 ? length : 2000);
    }

    /** Toast in the middle of the screen that shows the given view. */
    public void showCenterToast(android.view.View view, Context context, int length) {
        // The toast is built on the application context, not directly on the passed context.
        android.widget.Toast toast = new android.widget.Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        // Toast offers only two durations, so the length is bucketed: 3000 ms selects LENGTH_LONG,
        // while 2000 or less selects LENGTH_SHORT.
        toast.setDuration(length > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
        toast.show();
    }
}
