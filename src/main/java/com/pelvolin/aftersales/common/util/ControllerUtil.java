/*
 * Reads query parameters from app URIs and builds or starts activity intents through Controller.
 * It launches target activities by class-name strings. Extras such as "push_noti", "source" and
 * "content" are set here for the receiving screens to read.
 */
package com.pelvolin.aftersales.common.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.Controller;
import com.pelvolin.aftersales.statist.manager.JPStatistParams;

public class ControllerUtil {
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 根据URI, 获取type
     *
     * @param url
     * @return type
     */
    public static int getType(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            try {
                return Integer.parseInt(type);
            } catch (NumberFormatException e) {

            }
        }
        return -1;
    }

    public static String getStyle(String url) {
        return getQimiParams("style", url);
    }

    public static String getContent(String url) {
        return getQimiParams("content", url);
    }

    /**
     * Returns null for an empty url or a missing key. Any exception from parsing, such as for a
     * URI without a hierarchical part, also gives null.
     */
    public static String getQimiParams(String key, String url) {
        String style = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                style = uri.getQueryParameter(key);
            } catch (Exception e) {

            }
        }
        return style;

    }

    /**
     * 从通知栏点击进入activity
     */
    public static void startActivityOnPush(String url, String source) {
        // The source is recorded for statistics before the intent is built and started.
        JPStatistParams.getInstance().setSource(url, source);
        Intent intent = Controller.createIntentForUri(url);
        intent.putExtra("source", source);
        intent.putExtra("push_noti", 1);
        Controller.startActivity(intent);
    }

    /**
     * 打开 app首页
     */
    public static void startMainActivity() {
        // The overloads chain down to the three-argument form with defaults fromWhere 0,
        // isFirstTab false and refreshMain false.
        startMainActivity(0, false);
    }

    public static void startMainActivity(int fromWhere) {
        startMainActivity(fromWhere, false);
    }

    /**
     * 打开 app首页
     */
    public static void startMainActivity(int fromWhere, boolean isFirstTab) {
        startMainActivity(fromWhere, isFirstTab, false);
    }

    public static void startMainActivity(int fromWhere, boolean isFirstTab, boolean refreshMain) {
        Intent intent = Controller.createIntent("com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("isFirstTab", isFirstTab);
        intent.putExtra("refreshMain", refreshMain);
        Controller.startActivity(intent);
    }

    /**
     * 打开WebView
     */
    public static void startWebViewActivity(String url, int pushNoti, boolean canShowMenu, int flag) {
        Intent intent = Controller.createIntent("com.pelvolin.ui.webview.gui.WebViewActivity");
        // The target URL travels in the "content" extra.
        intent.putExtra("content", url);
        intent.putExtra("push_noti", pushNoti);
        intent.putExtra("canShowMenu", canShowMenu);
        intent.putExtra("flag", flag);
        Controller.startActivity(intent);
    }

    /**
     * 从通知栏点击跳转
     */
    public static Intent createIntentOnPush(String url, String source) {
        return createIntentOnPush(Controller.createIntent(url), source);
    }

    public static Intent createIntentOnPush(Intent intent, String source) {
        // Extras go on before getStartIntent, which may return a different intent; the new-task
        // flag is added to whatever it returns. Android needs FLAG_ACTIVITY_NEW_TASK when an
        // activity is started from outside an activity, as from a notification. The intent is only
        // returned here, not started.
        intent.putExtra("push_noti", 1);
        intent.putExtra("source", source);
        intent = Controller.getStartIntent(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
