/*
 * Stateless static wrappers that turn user actions on the sale detail page into named
 * StatisticAgent events, each carrying the km string. They also build one exposure payload from
 * recommended goods and bracket page timing through JPStatistParams and PerformanceStatistic. The
 * page methods depend on order: onPageStart marks page info active, and onPageEnd reports the page
 * and then closes both the page info and the performance timing.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.statist.manager.PerformanceStatistic;
import com.pelvolin.util.Utils;

import java.util.List;

public class JPTemaiStatisticAgentHelper {

    /**
     * 点击提醒or拼图跳转<br>
     * id：（{@link R.id.footertext_group 提醒底部}）or（其他都为拼团跳转）
     */
    public static void clickNoticeAndPintuan(int id, String km) {
        // Any id other than footertext_group is logged as a pintuan view.
        if (id == R.id.footertext_group) {
            StatisticAgent.onEvent("click_temai_notice", km);
        } else {
            StatisticAgent.onEvent("click_temai_pintuan_view", km);
        }
    }

    /**
     * 拼团点击：弹出/收起
     */
    public static void clickPopupAndRetract(String popturn, String km) {
        // A null value or any value other than popup or retract logs nothing; the match ignores
        // case.
        if (popturn != null) {
            if ("popup".equalsIgnoreCase(popturn)) {
                StatisticAgent.onEvent("click_temai_popup", km);
            } else if ("retract".equalsIgnoreCase(popturn)) {
                StatisticAgent.onEvent("click_temai_retract", km);
            }
        }
    }

    /**
     * 曝光--底部为你推荐总曝光
     */
    public static void exposureRecommendGoods(List<JPGoodsBean> recommendlist) {
        // Joins every non-empty server json string with a trailing comma; e.g. beans "a", "", null
        // and "b" give "a,b,".
        StringBuilder sp = new StringBuilder();
        // 非空判断
        if (!Utils.getInstance().isEmpty(recommendlist)) {
            for (JPGoodsBean bean : recommendlist) {
                if (bean == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(bean.getServer_jsonstr())) {
                    sp.append(bean.getServer_jsonstr() + ",");
                }
            }
        }
        // 非空判断
        if (!TextUtils.isEmpty(sp)) {
            String request_params = "";
            if (sp.length() > 0) {
                // Drops the trailing comma, so "a,b," becomes "a,b".
                request_params = sp.toString().substring(0, sp.length() - 1);
            }
            if (!TextUtils.isEmpty(request_params)) {
                // The whole list is sent as one exposure, with an empty first argument.
                StatisticAgent.onExposure("", request_params);
            }
        }
    }

    /**
     * 点击进入拼团页面
     */
    public static void clickPintuanJoin(Object event_param, String km) {
        // Only whether event_param is null matters; its value is never sent.
        if (event_param != null) {
            StatisticAgent.onEvent("click_temai_pintuan_join", km);
        }
    }

    /**
     * 点击提醒
     */
    public static void clickTemaiRemind(String km) {
        StatisticAgent.onEvent("click_temai_remind", km);
    }

    /**
     * 点击取消
     */
    public static void clickTemaiRemindCancel(String km) {
        StatisticAgent.onEvent("click_temai_remind_cancel", km);
    }

    /**
     * 点击添加提醒
     */
    public static void clickTemaiRemindSet(String km) {
        StatisticAgent.onEvent("click_temai_remind_set", km);
    }

    /**
     * 点击进入购物车
     */
    public static void clickInpageShoppingbag(String km) {
        StatisticAgent.onEvent("click_temai_inpage_shoppingbag", km);
    }

    /**
     * 详情页管理
     */
    public static void onPageStart(String jpActivityName, String pageInfo) {
        // Marks page info as active for this activity.
        JPStatistParams.getInstance().setPageInfo(true, jpActivityName, pageInfo);
    }

    /**
     * Page info is set active before onPage so the page event carries it, then cleared.
     * Performance timing ends last.
     */
    public static void onPageEnd(String jpActivityName, String pageInfo, String pageKey, String km) {
        JPStatistParams.getInstance().setPageInfo(true, jpActivityName, pageInfo);
        StatisticAgent.onPage(pageKey, km);
        JPStatistParams.getInstance().setPageInfo(false, jpActivityName, pageInfo);
        PerformanceStatistic.getInstance().pageEnd();
    }

    /**
     * Starts timing for the named class; onPageEnd calls the matching pageEnd.
     */
    public static void performancePageStart(String clsName) {
        PerformanceStatistic.getInstance().pageStart(clsName);
    }

    /**
     * The data-filling start and end marks go between pageStart and pageEnd.
     */
    public static void setDataFillingStartTime() {
        PerformanceStatistic.getInstance().setDataFillingStartTime();
    }

    public static void setDataFillingEndTime() {
        PerformanceStatistic.getInstance().setDataFillingEndTime();
    }

    /**
     * Passes the request data to the performance statistics.
     */
    public static void pageRequest(MapBean mapBean){
        PerformanceStatistic.getInstance().pageRequest(mapBean);
    }

    public static void clickTemaiBanner(String km){
        StatisticAgent.onEvent("click_temai_banner",km);
    }
}
