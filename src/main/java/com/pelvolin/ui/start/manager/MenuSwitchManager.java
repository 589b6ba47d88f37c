/*
 * Watches the response headers of each network request to decide when the tab menu and the user
 * info should be refreshed. After init registers the singleton, afterRequest runs updateUserInfo
 * and then parses the menu headers. When the throttle deadline has passed and the menu version
 * differs from the stored one, it does one or more of these: switch to a prefetched cached menu,
 * fetch leaf settings, request start settings, or broadcast a dialog request. The nextUpate and
 * nextUserInfoUpate deadlines persist across calls, and isRequesting stays set from a user-info
 * pull until checkUserInfoVerForLocal is called with 1 or 2.
 */
package com.pelvolin.ui.start.manager;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.ib.bean.MenuItemBean;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.start.bean.AppMenu;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 新tab开关管理
 */
public class MenuSwitchManager {
    public static final String TAG = "MenuSwitchManager";

    private static MenuSwitchManager instance = new MenuSwitchManager();
    /**
     * Set just before a user-type pull and cleared only by checkUserInfoVerForLocal with update 1
     * or 2, so only one pull is outstanding at a time.
     */
    private volatile boolean isRequesting;
    /**
     * Elapsed-realtime deadline in milliseconds before which menu headers are ignored; it starts
     * at 0, so the first response may switch.
     */
    private long nextUpate;
    /**
     * Deadline before which no user-info pull starts; it is set 300000 ms (five minutes) after
     * each reported pull result.
     */
    private long nextUserInfoUpate;

    public static final String X_MENU_VERSION = "x-menu-version";
    public static final String X_MENU_BOX = "x-menu-box";
    public static final String X_MENU_CONTENT = "x-menu-content";
    public static final String X_MENU_TIME = "x-menu-time";
    public static final String X_MENU_BOXTYPE = "x-menu-boxtype";
    public static final String X_MENU_CONF = "x-menu-conf";

    public static final String X_USERINFO_VER = "x-userinfo-ver";

    private MenuSwitchManager() {
    }

    public static MenuSwitchManager getInstance() {
        return instance;
    }

    public void init() {
        // Without this registration afterRequest never runs.
        EventBus.getDefault().register(this);
    }

    @Subscriber(mode = ThreadMode.POST, tag = "event_after_request")
    public void afterRequest(NetEngine.RequestEvent event) {
        // Each header name maps to a list of values, and only the first value of each is read.
        Map<String, List<String>> headers = event.response.headers;
        if (headers == null) return;

        updateUserInfo(headers);

        String x_menu_box = "";
        String x_menu_content = "";
        String x_menu_version = "";
        int x_menu_conf = 0;//控制联动的配置，1：setting/leaf， 2：setting/start， 3：全都踢
        long x_menu_time = 0;
        int x_menu_boxtype = 0;//0不弹，1：单独刷新tab ;   2：拿到box后单独弹层
        // Names match case-insensitively. A value that fails to parse, or a header with an empty
        // list, throws and ends the loop, so any headers not yet reached keep their defaults.
        try {
            for (String key : headers.keySet()) {
                String value = headers.get(key).get(0);
                if (X_MENU_VERSION.equalsIgnoreCase(key)) {
                    x_menu_version = value;
                } else if (X_MENU_BOX.equalsIgnoreCase(key)) {
                    x_menu_box = value;
                } else if (X_MENU_CONTENT.equalsIgnoreCase(key)) {
                    x_menu_content = value;
                } else if (X_MENU_TIME.equalsIgnoreCase(key)) {
                    x_menu_time = Long.parseLong(value);
                } else if (X_MENU_BOXTYPE.equalsIgnoreCase(key)) {
                    x_menu_boxtype = Integer.parseInt(value);
                } else if (X_MENU_CONF.equalsIgnoreCase(key)) {
                    x_menu_conf = Integer.parseInt(value);
                }
            }
        } catch (Exception e) {

        }

        // True once now is past the deadline, e.g. nextUpate=10000 and now=10001 gives true.
        boolean canSwitch = ((SystemClock.elapsedRealtime() - nextUpate) > 0);
        LogUtils.logVerbose(TAG, "menu_version# canSwitch=" + canSwitch + ", x_menu_version=" + x_menu_version + ", x_menu_time="
                + x_menu_time + ", x_menu_boxtype=" + x_menu_boxtype);
        // checkVersionForLocal is called with save=false, so it stores nothing. The same new
        // version keeps passing on each response until canUsePreMenu saves it; the deadline set
        // below limits how often that happens.
        if (canSwitch && x_menu_boxtype != 0 && !TextUtils.isEmpty(x_menu_version) && (checkVersionForLocal(x_menu_version, false))) {
            if (x_menu_boxtype == 1) {// 单独刷新tab
                //band的时候，时间到才能更新
                nextUpate = SystemClock.elapsedRealtime() + x_menu_time;

                // Configuration values 1 and 3 cover the leaf menu: a matching cached pre-menu is
                // promoted, otherwise the leaf settings are fetched.
                if ((x_menu_conf == 3 || x_menu_conf == 1)) {
                    if (!canUsePreMenu(x_menu_version, x_menu_time)) {
                        ConfigureManager.getSettingLeaf(null);
                    }
                }

                // Configuration values 2 and 3 cover the start settings, independent of the leaf
                // branch above.
                if (x_menu_conf == 3 || x_menu_conf == 2) {
                    ConfigureManager.requestSettingStartMgr();
                }
            } else if (x_menu_boxtype == 2 && !TextUtils.isEmpty(x_menu_box)) {//拿到box后单独弹层
                //band的时候，时间到才能更新
                nextUpate = SystemClock.elapsedRealtime() + x_menu_time;

                if ((x_menu_conf == 3 || x_menu_conf == 1)) {
                    // The dialog is broadcast only when no matching cached menu could be used; box
                    // and content are Base64-decoded first.
                    if (!canUsePreMenu(x_menu_version, x_menu_time)) {
                        // 弹弹窗
                        x_menu_box = base64ToStr(x_menu_box);
                        x_menu_content = base64ToStr(x_menu_content);
                        LogUtils.logVerbose(TAG, "menu_version:x-menu-version=" + x_menu_version + ", x-menu-box=" + x_menu_box
                                + ", x_menu_content=" + x_menu_content);
                        Intent intent = new Intent("android.intent.action.refresh_main_dialog");
                        intent.putExtra("x-menu-box", x_menu_box);
                        intent.putExtra("x-menu-content", x_menu_content);
                        // Only receivers holding this permission get the broadcast.
                        AppEngine.getApplication().sendBroadcast(intent, "com.ixrevia.jiukuaiyou.ui.permission.REFRESH_MAIN_DIALOG");
                    }
                }

                if (x_menu_conf == 3 || x_menu_conf == 2) {
                    ConfigureManager.requestSettingStartMgr();
                }
            }
        }

    }

    /**
     * Returns true only when the cached "PRE_APP_MENU" has exactly this version and a non-empty
     * item list. In that case it resets the throttle, keeps the current APP_MENU as LAST_APP_MENU
     * and installs the pre-menu. It also saves the version, so checkVersionForLocal stops
     * reporting a change, and posts tab_refresh_event. x_menu_version must be non-null.
     */
    public boolean canUsePreMenu(String x_menu_version, long x_menu_time) {
        AppMenu preMenus = (AppMenu) CacheManager2.get("PRE_APP_MENU");
        if (preMenus == null || !x_menu_version.equals(preMenus.getVersion()))
            return false;

        List<MenuItemBean> preMenuItems = preMenus.getMenulist();
        if (preMenuItems == null || preMenuItems.isEmpty())
            return false;

        LogUtils.logVerbose(TAG, "canUsePreMenu");

        nextUpate = SystemClock.elapsedRealtime() + x_menu_time;

        AppMenu menus = (AppMenu) CacheManager2.get("APP_MENU");
        if (menus != null) {
            CacheManager2.put("LAST_APP_MENU", menus);
        }
        CacheManager2.put("APP_MENU", preMenus);
        PreferenceUtils.saveString("menu_version", x_menu_version);

        EventBus.getDefault().post("", "tab_refresh_event");
        return true;
    }

    /*
            检查4个tab的version是否有变化
     */
    public boolean checkVersionForLocal(String menu_version, boolean save) {
        // A fixed default is compared when no version has been stored yet.
        String cache_version = PreferenceUtils.getStringWithDefault("menu_version", "1475069299");
        LogUtils.logVerbose(TAG, "menu_version=" + menu_version + ", cache_version=" + cache_version);
        // True only for a non-empty version that differs from the stored one; only with save=true
        // is it stored.
        if (!TextUtils.isEmpty(menu_version) && !menu_version.equals(cache_version)) {
            if (save) {
                PreferenceUtils.saveString("menu_version", menu_version);
            }
            return true;
        }
        return false;
    }

    /**
     * Decodes without line wrapping. Null becomes "", and input that fails to decode is returned
     * unchanged. The bytes are read with the platform default charset.
     */
    private String base64ToStr(String value) {
        if (value == null) {
            value = "";
        } else {
            try {
                byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
                value = new String(bytes);
            } catch (Exception e) {

            }
        }
        return value;
    }

    /**
     * Reads only x-userinfo-ver, into a local that reuses the menu-box name.
     */
    private void updateUserInfo(Map<String, List<String>> headers) {
        String x_menu_box = "";
        try {
            for (String key : headers.keySet()) {
                String value = headers.get(key).get(0);
                if (X_USERINFO_VER.equalsIgnoreCase(key)) {
                    x_menu_box = value;
                }
            }
        } catch (Exception e) {

        }

        // A pull needs no pull outstanding and an expired deadline, and only then a version that
        // differs from the stored userinfo_version.
        boolean canPull = !isRequesting && ((SystemClock.elapsedRealtime() - nextUserInfoUpate) > 0);
        if (canPull) {
            canPull = checkUserInfoVerForLocal(x_menu_box, 0);
        }

        LogUtils.logVerbose(TAG, "updateUserInfo# isRequesting=" + isRequesting + ", canPull=" + canPull);
        if (canPull) {
            // Set before the call, so later responses cannot start a second pull before the result
            // is reported.
            isRequesting = true;
            LoginManager.getInstance().getUserType(true);
        }
    }

    /*
        update 0,request  1,returnSuccess  2,returnFailed
     */
    public boolean checkUserInfoVerForLocal(String userinfo_version, int update) {
        // Codes 1 and 2 report the end of a pull: the flag clears and the next pull waits 300000
        // ms.
        if (update == 1 || update == 2) {
            isRequesting = false;
            nextUserInfoUpate = SystemClock.elapsedRealtime() + 300000L;
        }

        String cache_version = PreferenceUtils.getStringWithDefault("userinfo_version", "");
        LogUtils.logVerbose(TAG, "updateUserInfo# update=" + update + ", x_userinfo_ver=" + userinfo_version + ", cache_version=" + cache_version);
        if (!TextUtils.isEmpty(userinfo_version) && !userinfo_version.equals(cache_version)) {
            // Only success stores the version. After a failure the old value stays, so once the
            // wait ends the same header still counts as a change.
            if (update == 1) {
                PreferenceUtils.saveString("userinfo_version", userinfo_version);
            }
            return true;
        }
        return false;
    }
}
