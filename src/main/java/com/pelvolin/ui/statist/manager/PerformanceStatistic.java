/*
 * Measures how long a page takes to load and reports it as two kinds of statistics events.
 * pageStart clears the previous measurement, remembers the page id and start time, and raises a
 * per-page load counter kept in SharedPrefsHelper. The page then marks data-filling and
 * image-loading start and end. pageRequest reports request and parse durations, and pageEnd
 * reports page, data and image durations and then clears the state. Both reports are skipped when
 * the "bi_sendperformance" switch is 0.
 */
package com.pelvolin.ui.statist.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.statist.StatisticAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 说明：用于采集页面的性能数据（页面加载、数据填充、图片加载耗时及请求、解析耗时）
 *
 */
public class PerformanceStatistic {

    private static PerformanceStatistic INSTANCE = new PerformanceStatistic();

    public static final String TAG = "PerformanceStatistic";

    public static final String PAGE_HOME = "page_home";
    public static final String PAGE_BRAND_DETAIL = "page_home_brand_in";
    public static final String PAGE_GOODS_DETAIL = "page_temai_goods";
    public static final String PAGE_SHOPPING_CART = "page_temai_bag";
    public static final String PAGE_ORDER_PREVIEW = "page_temai_orderconfirmation";

    public static final String COLLECT_PAGE_PERFORMANCE = "collect_page_performance";
    public static final String COLLECT_DATA_PERFORMANCE = "collect_data_performance";

    /**
     * Time fields hold SystemClock.elapsedRealtime() milliseconds, and 0 means not yet marked.
     */
    private String page_id;			//页面id
    private long pageStartTime;
    private long dataFillingStartTime;
    private long dataFillingEndTime;
    private long imageLoadingStartTime;
    private long imageLoadingEndtime;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private PerformanceStatistic() {

    }

    public static PerformanceStatistic getInstance() {
        return INSTANCE;
    }

    /**
     * 数据展示完成
     * */
    public void setDataFillingEndTime() {
        dataFillingEndTime = getCurrentTimePoint();
    }

    /**
     * 数据展示开始时间
     * */
    public void setDataFillingStartTime() {
        // Only the first start mark after clearData counts, so later calls keep the earliest time,
        // while end marks always take the latest call.
        if (dataFillingStartTime == 0) {
            dataFillingStartTime = getCurrentTimePoint();
        }
    }

    /**
     * 圖片加載完成
     * */
    public void setImageLoadingEndtime() {
        imageLoadingEndtime = getCurrentTimePoint();
    }

    /**
     * 图片开始加载
     * */
    public void setImageLoadingStartTime() {
        if (imageLoadingStartTime == 0){
            imageLoadingStartTime = getCurrentTimePoint();
        }
    }

    private void clearData(){
        page_id = "";
        pageStartTime = 0;
        dataFillingStartTime = 0;
        dataFillingEndTime = 0;
        imageLoadingStartTime = 0;
        imageLoadingEndtime = 0;
    }

    private long getCurrentTimePoint(){
        return SystemClock.elapsedRealtime();
    }

    /**
     * 页面开始加载
     * 记录加载次数
     * */
    public void pageStart(String pageId){

        clearData();
        page_id = pageId;

        pageStartTime = getCurrentTimePoint();

        // The counter is stored under the page id itself as key, so the reported num includes this
        // load; clearLoadNum zeroes only the five PAGE_ constants.
        int loadNum = getLoadNum(page_id);
        loadNum++;
        SharedPrefsHelper.putInt(page_id, loadNum);
    }

    public int getLoadNum(String pageId){
        return SharedPrefsHelper.getInt(pageId, 0);
    }

    public void clearLoadNum(){
        clearData();
        SharedPrefsHelper.putInt(PAGE_HOME, 0);
        SharedPrefsHelper.putInt(PAGE_BRAND_DETAIL, 0);
        SharedPrefsHelper.putInt(PAGE_GOODS_DETAIL, 0);
        SharedPrefsHelper.putInt(PAGE_SHOPPING_CART, 0);
        SharedPrefsHelper.putInt(PAGE_ORDER_PREVIEW, 0);
    }

    /**
     * 页面请求完成
     * */
    public void pageRequest(MapBean mapBean){

        //bi_sendperformance:控制是否发送性能统计数据
        if (!ProduceManager.needSendData("bi_sendperformance")){
            return;
        }

        // Without a prior pageStart, page_id is null; after clearData it is "". In both cases
        // nothing is sent.
        if (TextUtils.isEmpty(page_id)){
            Logger.info(TAG, "page_id is null.");
            return;
        }

        // A missing before-request key reads as 0. Example: before 1000, after 1250 and now 1400
        // give request_time "250" and parse_time "150", sent as strings here but as numbers in
        // pageEnd.
        long beforeRequest = mapBean.getLong("key_before_request", 0L);
        long afterRequest = mapBean.getLong("key_after_request");
        long afterParse = SystemClock.elapsedRealtime();

        JSONObject props = new JSONObject();

        try {
            props.put("page_id", page_id);
            props.put("num", getLoadNum(page_id));
            props.put("url", mapBean.getString("key_absolute_url", ""));
            props.put("request_time", String.valueOf((afterRequest - beforeRequest)));
            props.put("parse_time", String.valueOf((afterParse - afterRequest)));
        } catch (JSONException ignored) {
        }

        Logger.debug(TAG, "performance# data=" + props.toString());

        StatisticAgent.onEvent(COLLECT_DATA_PERFORMANCE, props.toString());
    }

    /**
     * 页面数据加载完成
     * */
    public void pageEnd() {

        //bi_sendperformance:控制是否发送性能统计数据
        if (!ProduceManager.needSendData("bi_sendperformance")){
            return;
        }

        // isValidData needs the page id, the page start and both data-filling marks; if any is
        // missing it clears all state, so a half-recorded page is dropped.
        if (!isValidData()){
            return;
        }

        JSONObject props = new JSONObject();

        try {
            props.put("page_id", page_id);
            props.put("num", getLoadNum(page_id));
            // Example: pageStart at 1000, data start 1200 and data end 1500 give page_loading_time
            // 500 and data_filling_time 300. If the image start is 1300 and the end was never
            // marked, the difference is -1300 and is sent as -1; with no image marks at all it is
            // 0.
            props.put("page_loading_time", dataFillingEndTime - pageStartTime);
            props.put("data_filling_time", dataFillingEndTime - dataFillingStartTime);
            long imageTime = imageLoadingEndtime - imageLoadingStartTime;
            props.put("image_loading_time", imageTime < 0 ? -1L : imageTime);
        } catch (JSONException ignored) {
        }

        Logger.debug(TAG, "performance# page=" + props.toString());

        StatisticAgent.onEvent(COLLECT_PAGE_PERFORMANCE, props.toString());

        clearData();
    }

    private boolean isValidData(){
        if (TextUtils.isEmpty(page_id) || pageStartTime == 0
                || dataFillingStartTime == 0 || dataFillingEndTime == 0){
            clearData();
            return false;
        }
        return true;
    }
}
