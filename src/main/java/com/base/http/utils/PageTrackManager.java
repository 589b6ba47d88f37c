package com.base.http.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.ib.statist.StatistFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the page flow for the statistics: the page on screen with its parameters, and the page the
 * user came from. A screen calls the tracker with true when it starts (it becomes the current
 * page), and when it ends first with true again, then sends its page event, then with false (it
 * becomes the page the next screen is entered from).
 * <p>
 * trackPage, track, recordPage, trackPageState, trackPageEvent, updatePageStatus, updatePageInfo,
 * setPageState, logPageState and markPage are the names the screens use for this one call.
 */
public class PageTrackManager {

    private static PageTrackManager instance;

    private String pageName = "";
    private String extendParams = "";
    private String pageUrl = "";
    private String prePageName = "";
    private String preExtendParams = "";
    private String prePageUrl = "";
    private String searchKeyword = "";

    /** Start times of the web pages shown inside a screen, by url. */
    private final Map<String, Long> urlPageStarts = new HashMap<String, Long>();

    public static synchronized PageTrackManager getInstance() {
        if (instance == null) {
            instance = new PageTrackManager();
        }
        return instance;
    }

    /**
     * current true: page becomes the page on screen, with extendParams; false: page becomes the
     * page the next one is entered from.
     */
    public synchronized void track(boolean current, String page, String extendParams) {
        page = nonNull(page);
        extendParams = nonNull(extendParams);
        if (current) {
            this.pageName = page;
            this.extendParams = extendParams;
        } else {
            this.prePageName = page;
            this.preExtendParams = extendParams;
            this.prePageUrl = this.pageUrl;
        }
        LogUtils.logVerbose("PageTrackManager", "track# current=" + current + ", page=" + page + ", extend_params=" + extendParams);
    }

    public void track(boolean current, String page, String extendParams, String url) {
        if (current) {
            setPageUrl(url);
        }
        track(current, page, extendParams);
    }

    public void trackPage(boolean current, String page, String extendParams) {
        track(current, page, extendParams);
    }

    public void trackPage(boolean current, String page, String extendParams, String url) {
        track(current, page, extendParams, url);
    }

    public void recordPage(boolean current, String page, String extendParams) {
        track(current, page, extendParams);
    }

    public void trackPageState(boolean current, String page, String extendParams) {
        track(current, page, extendParams);
    }

    public void trackPageEvent(boolean current, String page, String extendParams) {
        track(current, page, extendParams);
    }

    public void trackPageEvent(boolean current, String page, String extendParams, String url) {
        track(current, page, extendParams, url);
    }

    public void updatePageStatus(boolean current, String page, String extendParams) {
        track(current, page, extendParams);
    }

    public void updatePageInfo(boolean current, String page, String extendParams) {
        track(current, page, extendParams);
    }

    public void setPageState(boolean current, String page, String extendParams) {
        track(current, page, extendParams);
    }

    public void logPageState(boolean current, String page, String extendParams) {
        track(current, page, extendParams);
    }

    public void markPage(boolean current, String page, String extendParams, String url) {
        track(current, page, extendParams, url);
    }

    /**
     * A page shown on its own (a result screen): it becomes the current page and is sent as a page
     * view.
     */
    public void trackPage(String page) {
        track(true, page, "");
        StatistFacade.logPageView(page);
    }

    public void trackPageView(String page) {
        trackPage(page);
    }

    /**
     * A page opened from a link: the link becomes the page, with the text it was opened from as its
     * parameters.
     */
    public void trackPage(String url, String text) {
        track(true, url, text, url);
    }

    public synchronized void setPageName(String page) {
        this.pageName = nonNull(page);
    }

    public synchronized void setPageUrl(String url) {
        this.pageUrl = nonNull(url);
    }

    public synchronized void setExtendParams(String extendParams) {
        this.extendParams = nonNull(extendParams);
    }

    /**
     * A new session: the flow starts again from page.
     */
    public synchronized void resetPage(String page) {
        this.pageName = nonNull(page);
        this.extendParams = "";
        this.pageUrl = "";
        this.prePageName = "";
        this.preExtendParams = "";
        this.prePageUrl = "";
        urlPageStarts.clear();
    }

    public synchronized void recordSearchKeyword(String keyword) {
        this.searchKeyword = nonNull(keyword);
    }

    public synchronized String getSearchKeyword() {
        return searchKeyword;
    }

    public synchronized String getPageName() {
        return pageName;
    }

    public synchronized String getExtendParams() {
        return extendParams;
    }

    public synchronized String getPageUrl() {
        return pageUrl;
    }

    public synchronized String getPrePageName() {
        return prePageName;
    }

    public synchronized String getPreExtendParams() {
        return preExtendParams;
    }

    public synchronized String getPrePageUrl() {
        return prePageUrl;
    }

    /**
     * A web page inside a screen starts: its url becomes the page url and its start time is kept.
     */
    public synchronized void markUrlPageStart(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        urlPageStarts.put(url, SystemClock.elapsedRealtime());
        this.pageUrl = url;
    }

    /**
     * The web page ends: it is sent as an event of the current page with the url and the time it
     * was shown (milliseconds). A url that never started sends nothing.
     */
    public void markUrlPageEnd(String url) {
        Long start;
        String page;
        synchronized (this) {
            start = TextUtils.isEmpty(url) ? null : urlPageStarts.remove(url);
            page = pageName;
        }
        if (start != null) {
            long duration = SystemClock.elapsedRealtime() - start;
            StatistFacade.logEventWithData(page, url, "{\"duration\":\"" + duration + "\"}");
        }
    }

    /** A sub page of a web screen is about to be sent: the url is the page url for the event. */
    public synchronized void beforeSubPageUpload(String url) {
        preUploadUrl = this.pageUrl;
        this.pageUrl = nonNull(url);
    }

    /** The sub page's event is sent: the screen's own url is the page url again. */
    public synchronized void afterSubPageUpload(String url) {
        this.pageUrl = preUploadUrl;
        preUploadUrl = "";
    }

    private String preUploadUrl = "";

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
