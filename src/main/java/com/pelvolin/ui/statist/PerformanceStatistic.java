/*
 * Measures page load performance and reports it as JSON labels on two statistics events. pageStart
 * clears the previous measurement, stores the page id and a start point, and increments a per-page
 * load counter kept in preferences. The screen then marks the data-filling and image-loading start
 * and end points. pageRequest reports request and parse durations for a network response, and
 * pageEnd reports whole-page timings and clears the state. Time points come from elapsedRealtime,
 * so the differences are milliseconds that do not move with wall-clock changes. Both reports are
 * sent only while the sender has the bi_sendperformance type enabled.
 */
package com.pelvolin.ui.statist;

import android.os.SystemClock;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.send.StatistSender;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceStatistic {

    public static final String TAG = "PerformanceStatistic";
    //各页数据采集上报事件标识
    public static final String COLLECT_DATA_PERFORMANCE = "collect_data_performance";
    //页面整体数据处理时间上报事件标识
    public static final String COLLECT_PAGE_PERFORMANCE = "collect_page_performance";

    //首页Id
    public static final String PAGE_HOME = "page_home";
    //折扣专场
    public static final String PAGE_BRAND_DETAIL = "page_home_brand_in";
    //商品详情
    public static final String PAGE_GOODS_DETAIL = "page_temai_goods";
    //购物车
    public static final String PAGE_SHOPPING_CART = "page_temai_bag";
    //订单预览
    public static final String PAGE_ORDER_PREVIEW = "page_temai_orderconfirmation";

    /**
     * One shared instance holds a single measurement, so a new pageStart discards any unfinished
     * one.
     */
    private static PerformanceStatistic INSTANCE = new PerformanceStatistic();

    //当前页 ID
    private String page_id;

    //时间点
    private long pageStartTime;//打开页面
    /**
     * 0 means not yet marked; isValidData and the first-call guards depend on that.
     */
    private long dataFillingStartTime;//开始数据填充
    private long dataFillingEndTime;//数据填充完成
    private long imageLoadingStartTime;//开始图片加载
    private long imageLoadingEndtime;//图片加载完成

    public static PerformanceStatistic getInstance() {
        return INSTANCE;
    }

    private PerformanceStatistic() {

    }

    /**
     * 设置数据填充开始时间（首次设置有效）
     */
    public void setDataFillingStartTime() {
        // Only the first mark after a reset counts, so the fill time runs from the earliest fill.
        if (dataFillingStartTime == 0) {
            this.dataFillingStartTime = getCurrentTimePoint();
        }
    }

    /**
     * 设置数据填充结束时间
     */
    public void setDataFillingEndTime() {
        // Overwritten on each call, so the last fill completion is used.
        this.dataFillingEndTime = getCurrentTimePoint();
    }

    /**
     * 设置图片加载开始时间（首次设置有效）
     */
    public void setImageLoadingStartTime() {
        if (imageLoadingStartTime == 0) {
            this.imageLoadingStartTime = getCurrentTimePoint();
        }
    }

    /**
     * 设置图片加载结束时间
     */
    public void setImageLoadingEndtime() {
        this.imageLoadingEndtime = getCurrentTimePoint();
    }

    /**
     * 清空数据
     */
    private void clearData() {
        // An empty page id makes pageRequest and pageEnd skip reporting until the next pageStart.
        this.page_id = "";
        this.pageStartTime = 0;
        this.dataFillingStartTime = 0;
        this.dataFillingEndTime = 0;
        this.imageLoadingStartTime = 0;
        this.imageLoadingEndtime = 0;
    }

    private long getCurrentTimePoint() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 页面开始加载
     *
     * @param pageID 页面ID
     */
    public void pageStart(String pageID) {
        clearData();
        this.page_id = pageID;
        this.pageStartTime = getCurrentTimePoint();
        // The counter survives restarts; for example, the third open of page_home stores 3, and
        // both reports for that load carry num 3.
        PreferenceUtils.saveInt(pageID, getLoadNum(pageID) + 1);
    }

    /**
     * 获取页面加载次数
     *
     * @param pageId 页面ID
     */
    public int getLoadNum(String pageId) {
        return PreferenceUtils.getIntWithDefault(pageId, 0);
    }

    /**
     * 清除各页面加载次数
     */
    public void clearLoadNum() {
        clearData();
        // Only these five ids are reset; counts for any other id passed to pageStart keep growing.
        PreferenceUtils.saveInt(PAGE_HOME, 0);
        PreferenceUtils.saveInt(PAGE_BRAND_DETAIL, 0);
        PreferenceUtils.saveInt(PAGE_GOODS_DETAIL, 0);
        PreferenceUtils.saveInt(PAGE_SHOPPING_CART, 0);
        PreferenceUtils.saveInt(PAGE_ORDER_PREVIEW, 0);
    }

    /**
     * 请求统计
     */
    public void pageRequest(MapBean requestBean) {
        if (StatistSender.isTypeEnabled("bi_sendperformance")) {
            if (TextUtils.isEmpty(this.page_id)) {
                LogUtils.logDebug(TAG, "page_id is null.");
                return;
            }

            // If the before point is missing it defaults to 0, and request_time then equals the
            // raw after point.
            long beforeRequest = requestBean.getLong("key_before_request", 0L); // 请求开始时间点
            long afterRequest = requestBean.getLong("key_after_request"); // 请求结束时间点（包含网络请求和网络解析的时长）
            // The parse time is now minus the response point; for example, a response at 1000 and
            // now at 1150 give 150.
            long afterFormat = SystemClock.elapsedRealtime(); // 解析结束时间点
            JSONObject data = new JSONObject();
            try {
                data.put("page_id", this.page_id);// 当前页面id
                data.put("num", getLoadNum(this.page_id));// 当前页面加载次数
                data.put("url", requestBean.getString("key_absolute_url", "")); // 接口地址
                // Durations are sent as strings here but as numbers in pageEnd.
                data.put("request_time", String.valueOf((afterRequest - beforeRequest)));// 请求时长
                data.put("parse_time", String.valueOf(afterFormat - afterRequest));// 解析时长
            } catch (JSONException e) {
            }

            LogUtils.logVerbose(TAG, "performance# data=" + data.toString());
            StatistFacade.logEventWithLabel(COLLECT_DATA_PERFORMANCE, data.toString());
        }
    }

    /**
     * 页面加载完成
     */
    public void pageEnd() {
        // isValidData runs only when reporting is enabled, and it clears the state itself when the
        // data is incomplete.
        if (StatistSender.isTypeEnabled("bi_sendperformance") && isValidData()) {
            JSONObject data = new JSONObject();
            try {
                data.put("page_id", this.page_id);// 当前页id
                data.put("num", getLoadNum(this.page_id));// 当前页面加载次数
                // For example, with a page start at 5000, a fill start at 5200 and a fill end at
                // 5600, the page time is 600 and the fill time is 400.
                data.put("page_loading_time", this.dataFillingEndTime - this.pageStartTime);// 页面加载时长
                data.put("data_filling_time", this.dataFillingEndTime - this.dataFillingStartTime);// 数据填充时长
                long time = this.imageLoadingEndtime - this.imageLoadingStartTime;// 图片加载时长(如果为负数,即-1)
                // A start with no end gives a negative difference, which is sent as -1; when
                // neither image point is set, 0 is sent.
                data.put("image_loading_time", time < 0 ? -1 : time);
            } catch (JSONException e) {
            }
            LogUtils.logVerbose(TAG, "performance# page=" + data.toString());
            StatistFacade.logEventWithLabel(COLLECT_PAGE_PERFORMANCE, data.toString());
            // Clearing makes a repeated pageEnd without a new pageStart fail validation instead of
            // resending.
            clearData();
        }
    }

    /**
     * 检查数据有效性
     */
    private boolean isValidData() {
        // The image points are not required, so a page without images still reports.
        boolean result = true;
        if (TextUtils.isEmpty(this.page_id)
                || (this.pageStartTime == 0)
                || (this.dataFillingStartTime == 0)
                || (this.dataFillingEndTime == 0)
                ) {
            result = false;
            clearData();
        }
        return result;
    }
}
