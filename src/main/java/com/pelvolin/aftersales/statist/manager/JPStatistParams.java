/*
 * Keeps the statistics context shared across the app: the name, query-style parameters and web URL
 * of the current page and of the previous one, plus a source tag. One lazily created instance
 * holds these values. setPageInfo fills either the current set or the previous set, and
 * ProduceManager reads them through the getters when it builds each broadcast. Each getter turns a
 * null field into an empty string and stores it, so readers never see null.
 */
package com.pelvolin.aftersales.statist.manager;

import android.net.Uri;
import android.text.TextUtils;

public class JPStatistParams {

    private static JPStatistParams mInstance;
    //页面埋点名称(原生，如"home")
    public String page_name = "";
    //页面埋点参数(原生，如"type_id=1&page=1")
    public String page_extend_params = "";
    //访问url地址
    public String wap_url = "";

    //前一页面埋点名称
    public String pre_page = "";
    //前一页面的埋点参数
    public String pre_extend_params = "";
    //前一页面url地址
    public String wap_pre_url = "";

    public String source = "";


    public static JPStatistParams getInstance() {
        if (mInstance == null) {
            mInstance = new JPStatistParams();
        }

        return mInstance;
    }

    /**
     * @param isCurrent      是否是当前页面埋点
     * @param page_name      页面埋点名称(如"home")
     * @param extend_params  页面埋点参数(如"type_id=1&page=1")
     */
    public void setPageInfo(boolean isCurrent, String page_name, String extend_params) {
        // The three-argument form passes an empty URL, so the stored URL for that page is cleared
        // rather than kept.
        setPageInfo(isCurrent,page_name,extend_params,"");
    }

    /**
     * isCurrent picks which set of three fields is overwritten; the other set is left unchanged.
     */
    public void setPageInfo(boolean isCurrent, String page_name, String extend_params, String wapUrl) {

        if (isCurrent) {
            this.page_name = page_name;
            this.page_extend_params = extend_params;
            this.wap_url = wapUrl;
        } else {
            this.pre_page = page_name;
            this.pre_extend_params = extend_params;
            this.wap_pre_url = wapUrl;
        }

    }

    public String getPage_name() {
        if (page_name == null) page_name = "";
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getPage_extend_params() {
        if (page_extend_params == null) page_extend_params = "";
        return page_extend_params;
    }

    public void setPage_extend_params(String page_extend_params) {
        this.page_extend_params = page_extend_params;
    }

    public String getWap_url() {
        if (wap_url == null) wap_url = "";
        return wap_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }

    public String getPre_page() {
        if (pre_page == null) pre_page = "";
        return pre_page;
    }

    public void setPre_page(String pre_page) {
        this.pre_page = pre_page;
    }

    public String getPre_extend_params() {
        if (pre_extend_params == null) pre_extend_params = "";
        return pre_extend_params;
    }

    public void setPre_extend_params(String pre_extend_params) {
        this.pre_extend_params = pre_extend_params;
    }

    public String getWap_pre_url() {
        if (wap_pre_url == null) wap_pre_url = "";
        return wap_pre_url;
    }

    public void setWap_pre_url(String wap_pre_url) {
        this.wap_pre_url = wap_pre_url;
    }

    public String getSource() {
        if (source == null) source = "";
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Reads the source query parameter from url and, when the source argument is not empty,
     * prefixes the argument with an equals sign. Source "push" with a url whose query has
     * source=abc gives "push=abc"; with no such parameter it gives just "push". An empty argument
     * keeps the parameter value alone, which is null when the url has none, and getSource then
     * reports it as empty.
     */
    public void setSource(String url, String source) {
        this.source = Uri.parse(url).getQueryParameter("source");

        if (!TextUtils.isEmpty(source)) {
            if (!TextUtils.isEmpty(this.source)) {
                this.source = source + "=" + this.source;
            } else {
                this.source = source;
            }
        }
    }

}
