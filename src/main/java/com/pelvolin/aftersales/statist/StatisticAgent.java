/*
 * Static entry points that turn app events into statistics records through ProduceManager. The
 * shorter overloads fill in defaults, such as an empty id or the current time used for both start
 * and end, and then call the full form.
 */
package com.pelvolin.aftersales.statist;

import android.text.TextUtils;

import com.pelvolin.aftersales.common.util.Utils;
import com.pelvolin.aftersales.statist.manager.ProduceManager;
import com.pelvolin.lib.AppContextHolder;

public class StatisticAgent {

    //启动App页面
    public static void onBootup() {
        ProduceManager.produceBootup();
    }

    //进入页面统计接口
    public static void onPage(String com_type, String com_name) {
        // The component id defaults to an empty string.
        onPage(com_type, com_name, "");
    }

    //进入页面统计接口
    public static void onPage(String com_type, String com_name, String com_id) {
        ProduceManager.producePage(com_type, com_name, com_id);
    }

    //点击事件统计接口
    public static void onEvent(String action, String com_id) {
        onEvent(action, com_id, "");
    }

    //点击事件统计接口
    public static void onEvent(String action, String com_id, String product_id) {
        String time = getTime();
        // A click is recorded as an instant, with the same timestamp as start and end, com_type
        // "1" and an empty position.
        onEvent(action, time, time, com_id, "1", "", product_id);
    }

    //事件统计接口
    public static void onEvent(String action, String starttime, String endtime, String com_id, String com_type, String position, String product_id) {
        // Null or empty actions are dropped silently.
        if (!TextUtils.isEmpty(action))
            ProduceManager.produceEvent(action, starttime, endtime, com_id, com_type, position, product_id);
    }

    public static void onBlockEvent(String action, String floor, String url) {
        String time = getTime();
        // The url goes into the position slot and floor into the product id slot, with an empty
        // component id.
        onEvent(action, time, time, "", "1", url, floor);
    }

    //轮播图统计接口
    public static void onLunbo(String action, String com_id, String com_name, String position) {
        ProduceManager.produceLunbo(action, com_id, com_name, position);
    }

    public static void onExposure(String com_type, String com_id) {
        ProduceManager.produceExposure(com_type, com_id);
    }

    public static String getTime() {
        return Utils.getInstance().getSystemCurrentTime(AppContextHolder.getContext());
    }

}
