/*
 * Builds Android Intents for in-app navigation and hands them to Controller to start, and reads
 * query parameters from content URLs. Push launches add a source and a push_noti value to the
 * intent and record the source in JPStatistParams. The main-screen overloads all end in one
 * four-argument method that clears the activities stacked above the main screen. The after-sales
 * helpers all open the same jump activity and differ only in the type or jump_tag extra and the
 * order extras they carry.
 */
package com.pelvolin.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.statist.manager.JPStatistParams;

/**
 * @function 跳转方法封装
 */

public class ControllerUtil {

    public static int getType(String contentUrl) {
        int type = -1;
        if (TextUtils.isEmpty(contentUrl)) {
            return type;
        }

        Uri u = Uri.parse(contentUrl);
        String typeStr = u.getQueryParameter("type");
        try {
            // A null typeStr also throws NumberFormatException, so a missing parameter falls
            // through to the -1 default.
            type = Integer.parseInt(typeStr);
        } catch (NumberFormatException e) {

        }
        return type;
    }

    public static String getStyle(String contentUrl) {
        return getQimiParams("style", contentUrl);
    }

    public static String getContent(String contentUrl) {
        return getQimiParams("content", contentUrl);
    }

    /**
     * Looks up one query parameter by key and returns null for an empty URL, a missing key, or any
     * exception while parsing, such as the UnsupportedOperationException Uri throws for a
     * non-hierarchical string, so callers must handle null.
     */
    public static String getQimiParams(String key, String contentUrl) {
        String value = null;
        if (TextUtils.isEmpty(contentUrl)) {
            return null;
        }

        try {
            Uri u = Uri.parse(contentUrl);
            value = u.getQueryParameter(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * The statistics source is set before the activity starts, and the intent carries the same
     * from value plus push_noti 1.
     */
    public static void startActivityOnPush(String contentUrl, String from) {
        Intent intent = Controller.createIntentFromUri(contentUrl);
        JPStatistParams.getInstance().setSource(contentUrl, from);
        intent.putExtra("source", from);
        intent.putExtra("push_noti", 1);
        Controller.startActivityWithIntent(intent);
    }

    /**
     * The shorter overloads fill in defaults from the right (fromWhere 0, isFirstTab false,
     * refreshMain false) and all end in the four-argument version.
     */
    public static void startMainActivity() {
        startMainActivity(0, false);
    }

    public static void startMainActivity(int fromWhere) {
        startMainActivity(fromWhere, false);
    }

    public static void startMainActivity(int fromWhere, boolean isFirstTab) {
        startMainActivity(fromWhere, isFirstTab, false);
    }

    public static void startMainActivity(final int fromWhere, boolean isFirstTab, boolean refreshMain) {
        Intent i = Controller.createIntentForClassName("com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
        i.putExtra("fromWhere", fromWhere);
        i.putExtra("isFirstTab", isFirstTab);
        i.putExtra("refreshMain", refreshMain);
        // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing instance of the main
        // activity, so going back here does not stack a second main screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Controller.startActivityWithIntent(i);
    }

    /**
     * 跳转到webviewActivity
     *
     * @param url
     */
    public static void startWebViewActivity(String url, int notifyType, boolean isNonshared, int flag) {
        // The receiving activity reads these values by key: isNonshared is stored under
        // canShowMenu and notifyType under push_noti.
        Intent intent = Controller.createIntentForClassName("com.pelvolin.ui.webview.gui.WebViewActivity");
        intent.putExtra("content", url);
        intent.putExtra("push_noti", notifyType);
        intent.putExtra("canShowMenu", isNonshared);
        intent.putExtra("flag", flag);
        Controller.startActivityWithIntent(intent);
    }

    /**
     * 跳转拦截统一处理
     *
     * @param url
     * @param bean
     */
    public static void startBlockJump(String url, com.pelvolin.bean.JPGoodsBean3 bean) {
        // The cast picks the JPGoodsBean overload. A bare null would be ambiguous between the two
        // overloads and would not compile.
        startBlockJump(url, (JPGoodsBean) null);
    }

    /**
     * Builds the intent from the URL and adds flag -1 only when it resolves to the web view
     * activity; any other target is started unchanged.
     */
    public static void startBlockJump(String url, JPGoodsBean bean) {
        Intent i = Controller.createIntentFromUri(url);
        // getComponent() must be non-null, so createIntentFromUri has to return an intent with an
        // explicit component or this line throws.
        String className = i.getComponent().getClassName();
        if ("com.pelvolin.ui.webview.gui.WebViewActivity".equals(className)) {
            i.putExtra("flag", -1);
        }
        Controller.startActivityWithIntent(i);
    }

    public static Intent createIntentOnPush(String intentStr, String from) {
        return createIntentOnPush(Controller.createIntentForClassName(intentStr), from);
    }

    /**
     * Marks the intent as a push launch, lets Controller replace it with a login redirect when
     * needed, and returns it without starting it.
     */
    public static Intent createIntentOnPush(Intent intent, String from) {
        intent.putExtra("push_noti", 1);
        intent.putExtra("source", from);
        // The reassignment matters because the flag below must go onto whichever intent
        // redirectToLoginIfNeeded returns, which may not be the one passed in.
        intent = Controller.redirectToLoginIfNeeded(intent);
        // FLAG_ACTIVITY_NEW_TASK lets the returned intent be started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startAftersalesListActivity() {
        // The type string ("46" here) tells the jump activity which screen to show, so it must
        // match a value that activity handles.
        Intent i = Controller.createIntentForClassName("com.pelvolin.ui.plugin.gui.JumpAftersalesActivity");
        i.putExtra("type", "46");
        Controller.startActivityWithIntent(i);
    }

    public static void startAftersalesApplyActivity(String goodsString, String boid, String sgid, String compram) {
        Intent intent = Controller.createIntentForClassName("com.pelvolin.ui.plugin.gui.JumpAftersalesActivity");
        intent.putExtra("type", "41");
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        // compram is sent under the key comParam and goodsString under goodsStr.
        intent.putExtra("comParam", compram);
        intent.putExtra("goodsStr", goodsString);
        Controller.startActivityWithIntent(intent);
    }

    public static void startAftersalesRefundInfoActivity(String goodsStr, String boid, String sgid) {
        Intent i = Controller.createIntentForClassName("com.pelvolin.ui.plugin.gui.JumpAftersalesActivity");
        i.putExtra("type", "38");
        i.putExtra("boid", boid);
        i.putExtra("goodsStr", goodsStr);
        i.putExtra("sgid", sgid);
        Controller.startActivityWithIntent(i);
    }

    public static void startAftersalesWhereMoney(String where_money_type, String boid, String sgid) {
        Intent i = Controller.createIntentForClassName("com.pelvolin.ui.plugin.gui.JumpAftersalesActivity");
        // This entry point selects its screen with jump_tag instead of type.
        i.putExtra("jump_tag", "tag_money_where");
        i.putExtra("boid", boid);
        i.putExtra("where_money_type", where_money_type);
        i.putExtra("sgid", sgid);
        Controller.startActivityWithIntent(i);
    }

    public static void startAftersalesWriteExpressInfoAct(String sgid, String boid, String inContent, String bContent) {
        Intent i = Controller.createIntentForClassName("com.pelvolin.ui.plugin.gui.JumpAftersalesActivity");
        i.putExtra("jump_tag", "money_write_express");
        i.putExtra("sgid", sgid);
        i.putExtra("boid", boid);
        // inContent and bContent are sent under the lower-case keys incontent and bcontent.
        i.putExtra("incontent", inContent);
        i.putExtra("bcontent", bContent);
        Controller.startActivityWithIntent(i);
    }

}
