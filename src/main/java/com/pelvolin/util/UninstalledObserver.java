/*
 * Launches a native uninstall observer and gives it a report address built from device and user
 * details. start stores the context, turns getURLParams into a query URL, appends the MD5 of the
 * getStringToken string as a token, stops any observer process id saved by an earlier start, then
 * calls the native init and saves the id it returns in private preferences.
 */
package com.pelvolin.util;

import com.pelvolin.aftersales.common.util.JPURLParams;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 监控应用卸载事件client
 *
 */

public class UninstalledObserver {

    private static final String TAG="UninstalledObserver";
    private static final String HOSTURL_UNINSTALL = "https://m.shop.example/Uninstall/report";
    /**
     * Static context used by getStringToken and getURLParams; only start assigns it, so those
     * methods need start to have run first.
     */
    private static Context mContext;
    private static String WEBSITE = "";
    private static int mObserverProcessPid = -1;

    // 监控进程和网站
    public static void start(Context pContext){
        mContext = pContext;

        HashMap<String, String> params = getURLParams();
        String url = JPURLParams.getInstance().getUrl(HOSTURL_UNINSTALL, params);

        //测试url数据
		JPLog.e(TAG, url);

        String content = getStringToken();
        String token = Utils.getInstance().toMd5(content);

        //测试token数据
		JPLog.e(TAG, content);

        WEBSITE = url + "&token=" + token;

        //测试getURLParams()所得String值
		JPLog.e(TAG, WEBSITE);

        SharedPreferences sharedPreferences = pContext.getSharedPreferences("uninstalled_observer", Context.MODE_PRIVATE);
        // -1 means no observer was recorded; otherwise the id saved by the previous start is
        // killed so that observer does not keep running alongside the new one.
        int pid = sharedPreferences.getInt("pid", -1);
        Log.i(TAG, "killProcess pid=" + pid);
        if (pid != -1) {
            android.os.Process.killProcess(pid);
        }

        // Below API 17 no user serial is passed; from 17 on it is read by reflection and may still
        // be null if that lookup fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mObserverProcessPid = init(null, WEBSITE, pContext.getApplicationInfo().dataDir);
        } else {
            mObserverProcessPid = init(getUserSerial(pContext), WEBSITE, pContext.getApplicationInfo().dataDir);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so the id is stored before start returns and the next start
        // can find it.
        editor.putInt("pid", mObserverProcessPid).commit();
    }

    public static void destroy() {
    }

    /**
     * Reads the serial number of the calling user: Process.myUserHandle gives the handle and
     * UserManager.getSerialNumberForUser maps it to a long, both found by reflection; any failure
     * is logged and yields null.
     */
    private static String getUserSerial(Context context) {
        String userSerial = null;
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (null == userManager) {
            Log.e(TAG, "userManager not exsit !!!");
            return null;
        }
        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", new Class[0]);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, new Object[0]);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long userSerialNum = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            userSerial = String.valueOf(userSerialNum);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return userSerial;
    }

    /*
    * 摘要MD5值提交
    * */
    public static String getStringToken(){
        // Concatenates model, uid (or "0" when empty), app name, OS release, "Android" twice,
        // version name, channel meta value and device id with no separators; start hashes the
        // result, so changing any piece or their order changes the token.
        StringBuilder sb=new StringBuilder();
        sb.append(Build.MODEL);
        String uid = UserPrefs.getInstance(mContext).getUid();
        if (!TextUtils.isEmpty(uid)) {
            sb.append(uid);
        } else {
            sb.append("0");
        }
        sb.append(Utils.getInstance().getAppNameParam(mContext));
        sb.append(Build.VERSION.RELEASE);
        sb.append("Android");
        sb.append("Android");
        sb.append(Utils.getInstance().getVerName(mContext));
        String utm = Utils.getInstance().getMetaValue(mContext,"UMENG_CHANNELID");
        sb.append(utm);
        String did = DeviceInfoUtil.getInstance().getIMEI(mContext);
        sb.append(did);
        return sb.toString();
    }

    /*
    * 上报地址的参数
    * */
    public static HashMap<String, String> getURLParams() {
        // Holds the same values as the token string but keyed, with platform taken from a helper
        // in place of the second "Android"; uid also falls back to "0".
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("device_name", Build.MODEL);
        String uid = UserPrefs.getInstance(mContext).getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            params.put("uid", "0");
        }
        params.put("app_name",Utils.getInstance().getAppNameParam(mContext));
        params.put("system_version", Build.VERSION.RELEASE);
        params.put("platform",Utils.getInstance().getAppPlatFormParam(mContext));
        params.put("system","Android");
        params.put("app_version",Utils.getInstance().getVerName(mContext));
        String utm = Utils.getInstance().getMetaValue(mContext, "UMENG_CHANNELID");
        params.put("utm", utm);
        String did = DeviceInfoUtil.getInstance().getIMEI(mContext);
        params.put("did", did);
        return params;
    }

    private static native int init(String userSerial, String website, String dataDir);
    
    static {
        // Runs when the class is first initialised; without this library the native init call
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("uninstalled_observer");
    }
}
