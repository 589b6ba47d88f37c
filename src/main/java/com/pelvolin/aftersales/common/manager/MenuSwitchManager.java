/*
 * Watches responses made through NetEngine.doRequest for menu headers and triggers a menu switch
 * when the server announces a menu version different from the stored one, at most once per time
 * window. afterRequest collects the five x-menu headers and checks the window held in nextUpate
 * and the version via checkVersionForLocal. It then either posts a message on the configure bus
 * (box type 1) or broadcasts the decoded box and content under a permission (box type 2). init
 * must be called so the default EventBus delivers EVENT_AFTER_REQUEST events here.
 */
package com.pelvolin.aftersales.common.manager;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvolin.aftersales.common.network.NetEngine;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MenuSwitchManager {
    public static final String TAG = "MenuSwitchManager";

    /**
     * An elapsedRealtime deadline before which no switch is allowed; 0 lets the first qualifying
     * response through. Example: x-menu-time 60000 blocks further switches for 60 seconds of
     * device uptime.
     */
    private long nextUpate = 0;

    public static final String X_MENU_VERSION = "x-menu-version";
    public static final String X_MENU_BOX = "x-menu-box";
    public static final String X_MENU_CONTENT = "x-menu-content";
    public static final String X_MENU_TIME = "x-menu-time";
    public static final String X_MENU_BOXTYPE = "x-menu-boxtype";
    /**
     * Created eagerly at class load, but it receives nothing until init registers it.
     */
    private static MenuSwitchManager instance = new MenuSwitchManager();

    public static MenuSwitchManager getInstance() {
        return instance;
    }


    private MenuSwitchManager() {

    }

    public void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * Receives the NetBean from the after-request event and uses only its response headers.
     */
    @Subscriber(tag = NetEngine.EVENT_AFTER_REQUEST, mode = ThreadMode.POST)
    public void afterRequest(NetEngine.NetBean bean) {
        Map<String, List<String>> aHeader = bean.response.headers;
        if (aHeader != null) {
            String x_menu_version = "";
            String x_menu_box = "";
            String x_menu_content = "";
            long x_menu_time = 0;
            int x_menu_boxtype = 0;
            try {
                // Header names are matched case-insensitively and only the first value of each is
                // used. Any exception, such as a non-numeric time or type, stops the loop and
                // keeps the values read so far, so headers later in map order may be missed.
                for (String key : aHeader.keySet()) {
                    String value = aHeader.get(key).get(0);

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
                    }
                }
            } catch (Exception ignored) {
            }

            // True once device uptime has passed the stored deadline.
            boolean canSwitch = SystemClock.elapsedRealtime() - nextUpate > 0;


            Logger.log("", "menu_version# canSwitch=" + canSwitch + ", x_menu_version=" + x_menu_version +
                    ", x_menu_time=" + x_menu_time + ", x_menu_boxtype=" + x_menu_boxtype);

            // Box type 0 means the header was absent or unparsed. This version check does not
            // store the new version, so the same version qualifies again on later responses once
            // the window expires. Box types other than 1 and 2 pass these checks but do nothing
            // and leave the window unchanged.
            if (!canSwitch || x_menu_boxtype == 0 || TextUtils.isEmpty(x_menu_version) ||
                    !checkVersionForLocal(x_menu_version, false)) {
                return;
            }

            //过期时间
            if (x_menu_boxtype == 1) {
                // The window is restarted before posting, so responses within the next x_menu_time
                // milliseconds are ignored.
                nextUpate = SystemClock.elapsedRealtime() + x_menu_time;
                ConfigureEventBusManager.getInstance().post("大促菜单隐式切换, 拉起配置请求");
            } else if (x_menu_boxtype == 2) {
                // An empty box header skips the switch without starting the window.
                if (TextUtils.isEmpty(x_menu_box)) {
                    return;
                }
                nextUpate = SystemClock.elapsedRealtime() + x_menu_time;

                // Content may be absent; its empty default decodes to an empty string.
                String x_menu_box_item = base64ToStr(x_menu_box);
                String x_menu_content_item = base64ToStr(x_menu_content);

                Logger.log(TAG, "menu_version:" + X_MENU_VERSION + "=" + x_menu_version + ", " + X_MENU_BOX + "=" + x_menu_box_item + ", x_menu_content=" + x_menu_content_item);

                final String ACTION_REFRESH_MAIN_DIALOG = "android.intent.action.refresh_main_dialog";
                Intent intent1 = new Intent(ACTION_REFRESH_MAIN_DIALOG);
                intent1.putExtra(X_MENU_BOX, x_menu_box_item);
                intent1.putExtra(X_MENU_CONTENT, x_menu_content_item);
                // Only receivers holding the named permission get the broadcast; the two decoded
                // values travel as extras keyed by the header names.
                AppContextHolder.getContext().sendBroadcast(intent1, "com.ixrevia.jiukuaiyou.ui.permission.REFRESH_MAIN_DIALOG");
            }
        }
    }

    /**
     * Compares with the version stored under "menu_version", or with a built-in default when none
     * is stored. Returns true only for a non-empty, different version, and writes that version to
     * preferences only when save_to_local is true.
     */
    public boolean checkVersionForLocal(String x_menu_version, boolean save_to_local) {
        String cache_version = SharedPrefsHelper.getString("menu_version", "40020151012");

        Logger.log("MenuSwitchManager", "menu_version=" + x_menu_version + ", cache_version=" + cache_version);

        if (!TextUtils.isEmpty(x_menu_version) && !x_menu_version.equals(cache_version)) {
            if (save_to_local) {
                SharedPrefsHelper.putString("menu_version", x_menu_version);
            }
            return true;
        }
        return false;
    }

    /**
     * 将Base64格式的字符串解码后输出成String
     */
    private String base64ToStr(String content) {
        // Null gives an empty string. Text that fails Base64 decoding is returned as it came, and
        // decoded bytes become a String in the platform default charset.
        if (content == null) {
            return "";
        }
        try {
            byte[] decodeds = Base64.decode(content, Base64.NO_WRAP);
            return new String(decodeds);
        } catch (Exception e) {
            return content;
        }
    }
}
