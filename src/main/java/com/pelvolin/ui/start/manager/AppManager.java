package com.pelvolin.ui.start.manager;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.AppConfig;
import com.base.http.utils.ChannelInfo;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.NetworkUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.callback.BaseCallback;
import com.base.ib.network.NetEngine;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.ui.common.util.JPUrl;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * The application's start and exit: JPAPP calls onCreate and initBugly in the main process (false)
 * and in the push process (true); the main screen calls exit when the user leaves the app.
 */
public class AppManager {

    private AppManager() {
    }

    /**
     * Gives the request layer its parameters and the API's addresses, and the version check its
     * hooks, in every process. The main process then starts the start-up managers (InitManager:
     * user data, request and menu-switch listeners, ready events, push callbacks, files) and the
     * plug-in installer. The older layer's database (statistics, favourites, reminders) is opened
     * first, in every process.
     */
    public static void onCreate(boolean isPushProcess) {
        JPDBUtils.initializeInstance(AppEngine.getApplication(), JPDBManager.DB_NAME, JPDBManager.DB_VERSION);
        NetEngine.setParamsProvider(new AppParams());
        JPUrl.init();
        JPUpdateVersionManager.getManager().registUpdateVerisonInterface(new VersionHooks());
        if (!isPushProcess) {
            InitManager.onCreate();
            PluginInstaller.getInstance().init();
        }
    }

    /**
     * @param isOnceADay 每天只获取一次userID
     */
    public static void initBugly(boolean isOnceADay) {
        InitManager.initBugly(isOnceADay);
    }

    /**
     * 退出App: drops what belongs to this run, so the next start begins afresh (InitManager.exit).
     */
    public static void exit() {
        InitManager.exit();
    }

    /**
     * How the version check (JPUpdateVersionManager, at the main screen's start) asks the server
     * and where it puts the downloaded apk; a forced update that is refused leaves the app.
     */
    private static class VersionHooks implements JPUpdateVersionManager.UpdateVersionInterface {

        @Override
        public boolean isExecuteExternalVersionCheckRequest() {
            return true;
        }

        @Override
        public MyAsyncTask executeExternalVersionCheckRequest(BaseCallback callback) {
            return ConfigureManager.requestVersionCheck(callback);
        }

        @Override
        public String getCheckUpdateUrl() {
            return ApiUrls.getUrl(JPUrl.Setting_Version_Check);
        }

        @Override
        public Map<String, String> getParams() {
            return new HashMap<>();
        }

        @Override
        public void forceExit() {
            // the main screen finishes and calls exit (NewMainActivity.exitApp)
            EventBus.getDefault().post("", "event_exit_app");
        }

        @Override
        public String getApkPath() {
            return InitManager.getApkPath();
        }

        @Override
        public void exit() {
            AppManager.exit();
        }

        @Override
        public void TMUpdate() {
            TMSelfUpdateSDK.getInstance().startSaveUpdate(AppEngine.getApplication());
        }
    }

    /**
     * The parameters every request carries: the device's and the app's (static), the user's and
     * the network's (read again for each request), and those the server set (custom_hd).
     */
    private static class AppParams implements NetEngine.ParamsProvider {

        @Override
        public Map<String, String> getDynamicParams() {
            Application context = AppEngine.getApplication();
            Map<String, String> params = new HashMap<>();
            String ticks = AppConfig.getInstance(context).getTicks();
            params.put("jpTicks", TextUtils.isEmpty(ticks) ? "0" : ticks);
            UserPrefs user = UserPrefs.getInstance(context);
            if (!TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(user.getSign())) {
                params.put("jpUid", user.getUid());
                params.put("jpSign", user.getSign());
            } else {
                params.put("jpUid", "0");
                params.put("jpSign", "");
            }
            params.put("jpAppNetwork", String.valueOf(NetworkUtil.getNetworkType()));
            params.put("jpGoodsUtype", PreferenceUtils.getStringWithDefault("goods_utype", ""));
            params.put("jpUserGroup", PreferenceUtils.getStringWithDefault("user_group", ""));
            params.put("jpLocation", PreferenceUtils.getStringWithDefault("location_province", ""));
            params.put("jpFeature", PreferenceUtils.getStringWithDefault("feature", ""));
            params.put("jpSize", PreferenceUtils.getStringWithDefault("jpSize", "0"));
            // "0" outside the variant app, else "1" for the official version and "2" for the other
            String toSwitch = "0";
            if (com.base.ib.config.AppConfig.isJky) {
                toSwitch = AppConfig.getInstance(context).isOpenTag() ? "1" : "2";
            }
            params.put("jpToSwitch", toSwitch);
            return params;
        }

        @Override
        public Map<String, String> getStaticParams() {
            Map<String, String> params = new HashMap<>();
            params.put("jpSystemVersion", Build.VERSION.RELEASE);
            params.put("jpAppName", com.base.ib.config.AppConfig.appPrefix);
            params.put("jpAppVersion", com.base.ib.config.AppConfig.versionName);
            params.put("jpPlatform", "android");
            params.put("jpDeviceName", Build.MODEL);
            params.put("jpDid", DeviceInfo.getInstance().getDeviceId());
            params.put("jpUtm", ChannelInfo.channelCode);
            return params;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Map<String, String> getCustomParams() {
            Map<String, String> params = new HashMap<>();
            String[] keys = {"setting_custom_hd", "usertype_custom_hd", "ab_info_custom_hd"};
            for (String key : keys) {
                Object map = CacheManager2.get(key);
                if (map instanceof Map) {
                    params.putAll((Map<String, String>) map);
                }
            }
            return params;
        }
    }
}
