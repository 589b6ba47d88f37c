package com.base.ib.webview.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.utils.TimeUtil;
import com.base.ib.statist.StatistFacade;
import com.base.ib.webview.gui.BrowserView;

import org.json.JSONObject;

/**
 * Drives a web page screen (BrowserView): decides which urls the web view loads and which the app
 * opens, records the page's statistics and applies the page's settings. It listens on the login
 * event bus while it lives (clear ends that).
 */
public class BaseWebPresenter {

    private static final String TAG = "BaseWebPresenter";

    public BrowserView mIView;
    /** The application's context, for the preferences and SDK calls of subclasses. */
    protected Context mContext;
    /** 1: the page asked not to be reloaded when the login state changes. */
    protected int no_reload;

    private int pageFlag = -1;
    private String pageUrl = "";
    private String pageStartTime = "";

    public BaseWebPresenter(BrowserView view) {
        this.mIView = view;
        this.mContext = AppEngine.getApplication();
        EventBusManager.getInstance().register(this);
    }

    /** Ends listening; the screen is going away. */
    public void clear() {
        EventBusManager.getInstance().unregister(this);
    }

    public int getNo_reload() {
        return no_reload;
    }

    /**
     * @param flag what kind of page it is, for the statistics (-1 none)
     * @param url  the page's first url
     */
    public void initPageInfo(int flag, String url) {
        this.pageFlag = flag;
        this.pageUrl = url == null ? "" : url;
    }

    public void onPageStart() {
        pageStartTime = TimeUtil.getCurrentTimeString();
    }

    /** Reports the page's time on screen with its url and kind. */
    public void onPageEnd() {
        if (TextUtils.isEmpty(pageStartTime)) {
            return;
        }
        String data = "";
        try {
            data = new JSONObject().put("url", pageUrl).put("flag", pageFlag).toString();
        } catch (Exception e) {
            LogUtils.logError(TAG, "onPageEnd#", e);
        }
        StatistFacade.logEventWithData(pageStartTime, TimeUtil.getCurrentTimeString(), data);
        pageStartTime = "";
    }

    /**
     * A page that starts loading an app url is stopped and the app opens the url instead.
     */
    public void onWebViewPageStarted(WebView view, String url) {
        if (url != null && url.startsWith(Controller.SCHEME + "://")) {
            view.stopLoading();
            Controller.openUrl(url);
        }
    }

    /** Pages with a bad certificate are not shown. */
    public void onWebViewReceivedSslError(WebView view, SslErrorHandler handler) {
        LogUtils.logWarning(TAG, "ssl error on " + view.getUrl());
        handler.cancel();
    }

    /**
     * True when the app handles the url (app links, phone, mail, other apps) or refuses it (a local
     * file asked for by a page that is not local, as the platform refuses it); false lets the web
     * view load it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (url.startsWith(Controller.SCHEME + "://")) {
            Controller.openUrl(url);
            return true;
        }
        String lower = url.toLowerCase();
        String current = view.getUrl();
        if (lower.startsWith("file://") && (current == null || !current.startsWith("file://"))) {
            return true;
        }
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:") || lower.startsWith("javascript:")) {
            return false;
        }
        if (lower.startsWith("tel:")) {
            startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        }
        if (lower.startsWith("mailto:") || lower.startsWith("sms:")) {
            startIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            return true;
        }
        jumpToOtherApps(url);
        return true;
    }

    /** Opens a url of another app's scheme in that app. */
    protected void jumpToOtherApps(String url) {
        startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Pull-to-refresh on the page on or off (page setting). */
    public void setPullToRefreshEnable(boolean enable) {
        if (mIView != null) {
            mIView.setRefreshEnabled(enable);
        }
    }

    /**
     * The page's top-right button: {"title": image url, "url": link}; empty values hide it.
     */
    public void setNavRightBtn(String json) {
        if (mIView == null || mIView.getPresenter() == null) {
            return;
        }
        String title = "";
        String url = "";
        try {
            JSONObject obj = new JSONObject(json);
            title = obj.optString("title", obj.optString("img"));
            url = obj.optString("url", obj.optString("jump_url"));
        } catch (Exception e) {
            LogUtils.logError(TAG, "setNavRightBtn#", e);
        }
        mIView.getPresenter().setTitleRightBtn(title, url);
    }

    private void startIntent(Intent intent) {
        Activity activity = mIView != null ? mIView.getActivity2() : null;
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logWarning(TAG, "no app for " + intent.getData());
        }
    }
}
