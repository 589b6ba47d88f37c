/*
 * Holds a launch URI until the main page is ready, then opens it if it is a type-68 page inside
 * its time window whose resource is found locally. The three event handlers share onMainPageReady
 * and mRecordUri. onQimiReady records or tries a URI, onMainPageReady marks readiness and retries,
 * and onResourceReady retries once the page is ready. init must run for the handlers to fire, and
 * clearData resets the state between sessions.
 */
package com.pelvolin.ui.start.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 管理启动页面相关的逻辑
 */
public class ReadyEventManager {
    private static final String TAG = "ReadyEventManager";

    private static ReadyEventManager instance = new ReadyEventManager();
    private boolean onMainPageReady = false;
    /**
     * Pending URI; cleared only when a jump succeeds or by clearData.
     */
    private String mRecordUri;

    public static final String EVENT_MAINPAGE_READY = "event_mainpage_ready";
    public static final String EVENT_RESOURCE_READY = "event_resource_ready";
    public static final String EVENT_QIMIURI_READY = "event_qimiuri_ready";

    /**
     * Static and public; while true, jumpToQimi68 opens nothing.
     */
    public static boolean isShowingTransparentWebView = false;

    private ReadyEventManager() {
    }

    public static ReadyEventManager getInstance() {
        return instance;
    }

    public void init() {
        EventBus.getDefault().register(this);
    }

    // 必须代调用
    public void clearData() {
        // Without this reset a new session would treat the main page as already ready.
        onMainPageReady = false;
        isShowingTransparentWebView = false;
        mRecordUri = null;
    }

    @Subscriber(mode = ThreadMode.POST, tag = EVENT_QIMIURI_READY)
    public void onQimiReady(String uri) {
        LogUtils.logVerbose(TAG, "onQimiReady uri=" + uri);
        // Before readiness, any URI, even an empty one, replaces the record. After readiness, an
        // empty URI is ignored and one that cannot be opened yet is kept for a retry.
        if (onMainPageReady) {
            if (!TextUtils.isEmpty(uri)) {
                if (!jumpToQimi68(uri)) {
                    mRecordUri = uri;
                }
            }
        } else {
            mRecordUri = uri;
        }
    }

    @Subscriber(mode = ThreadMode.POST, tag = EVENT_MAINPAGE_READY)
    public void onMainPageReady(String param) {
        LogUtils.logVerbose(TAG, "onMainPageReady uri=" + mRecordUri);
        onMainPageReady = true;

        // Jump to qimi
        String uri = mRecordUri;
        if (!TextUtils.isEmpty(uri)) {
            jumpToQimi68(uri);
        }
    }

    @Subscriber(mode = ThreadMode.POST, tag = EVENT_RESOURCE_READY)
    public void onResourceReady(String param) {
        LogUtils.logVerbose(TAG, "onResourceReady uri=" + mRecordUri);
        // Jump to qimi
        String uri = mRecordUri;
        // The retry covers a resource that arrives after an earlier attempt failed for lack of it.
        if (!TextUtils.isEmpty(uri) && onMainPageReady) {
            jumpToQimi68(uri);
        }
    }

    private boolean jumpToQimi68(String uri){
        boolean isShowed = false;
        Intent intent = Controller.getUriIntent(uri);
        String type = intent.getStringExtra("type");

        LogUtils.logVerbose(TAG, "jumpToQimi68# isShowingTransparentWebView =" + isShowingTransparentWebView);
        if (!isShowingTransparentWebView) {
            // 68 启动页
            if ("68".equals(type)) {
                String key = intent.getStringExtra("key");
                String ver = intent.getStringExtra("ver");
                String start = intent.getStringExtra("start");
                String end = intent.getStringExtra("end");
                String count = intent.getStringExtra("count");

                // 判读是否失效
                String showKey = key + "_" + ver + "_" + start + "_" + end;
                // Server time in seconds. The bounds are exclusive, e.g. start=100, end=200,
                // now=150, count=3 and shown=1 passes.
                long now = TimeUtil.getServerTimeMillis() / 1000;
                int showedCount = PreferenceUtils.getIntWithDefault(showKey, 0);
                if (now > MiscUtils.toLong(start) && now < MiscUtils.toLong(end) && showedCount < MiscUtils.toInt(count)) {
                    // Opens only when the resource lookup returns a non-empty result.
                    if (!TextUtils.isEmpty(HotZipManager.searchHotZipResourceNoDownload(key, ver))) {
                        Controller.startActivityByUri(uri);
                        mRecordUri = null;
                        isShowed = true;
                    }
                }
            }
        }
        return isShowed;
    }

}
