/*
 * Keeps one process-wide record of the host page that opened the chat and the page before it, with
 * their extra parameters and web URLs. Every field starts as "" and each setter turns null into
 * "". So the getters never return null, and callers such as StatistUtil.getPageTag can concatenate
 * the values directly.
 */
package com.pelvolin.im.statist.params;

/**
 * The page the host app was on when it opened the chat, as its statistics name it (IMMainActivity
 * fills it from the launching intent); the module's page records refer to it.
 */
public class PageInfoStore {

    private static PageInfoStore instance;

    private String pageName = "";
    private String pageExtendParams = "";
    private String prePage = "";
    private String preExtendParams = "";
    private String wapUrl = "";
    private String wapPreUrl = "";

    /**
     * Created on first use; the method is synchronized so that two threads asking at once get the
     * same instance.
     */
    public static synchronized PageInfoStore getInstance() {
        if (instance == null) {
            instance = new PageInfoStore();
        }
        return instance;
    }

    /**
     * Shared by all six setters: null becomes "", and any other value is stored as given.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = orEmpty(pageName);
    }

    public String getPageExtendParams() {
        return pageExtendParams;
    }

    public void setPageExtendParams(String pageExtendParams) {
        this.pageExtendParams = orEmpty(pageExtendParams);
    }

    public String getPrePage() {
        return prePage;
    }

    public void setPrePage(String prePage) {
        this.prePage = orEmpty(prePage);
    }

    public String getPreExtendParams() {
        return preExtendParams;
    }

    public void setPreExtendParams(String preExtendParams) {
        this.preExtendParams = orEmpty(preExtendParams);
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = orEmpty(wapUrl);
    }

    public String getWapPreUrl() {
        return wapPreUrl;
    }

    public void setWapPreUrl(String wapPreUrl) {
        this.wapPreUrl = orEmpty(wapPreUrl);
    }
}
