/*
 * Sends analytics events as broadcasts. Each produce method first checks a stored on/off switch.
 * It then builds an intent whose action is the stored package name plus a fixed suffix, carrying
 * the current and previous page data from JPStatistParams. The intent is tagged with a numeric
 * type from 1 to 5 and the event's own extras, then broadcast through the application context. The
 * switches and package name are stored values written elsewhere, such as by IMMainActivity.
 */
package com.pelvolin.aftersales.statist.manager;

import android.content.Context;
import android.content.Intent;

import com.pelvolin.aftersales.statist.JPStatistical;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;

/************************************************************
 * 【类描述】：广播统计
 ***********************************************************/
public class ProduceManager {
    /**
     * Captured once when the class loads, so AppContextHolder must already hold a context by the
     * first use of this class.
     */
    private static Context mContext = AppContextHolder.getContext();

    public static final String PACKAGE_KEY = "app_packagename";
    public static final String ACTION_PLUGIN_STATISTIC = ".action.PLUGIN_STATISTIC";

    /**
     * 启动数据配置
     */
    public static void produceBootup() {
        if (!needSendData("bi_sendstart")) {
            return;
        }

        Intent intent = getPluginStatistIntent();
        intent.putExtra("type", 1);
        mContext.sendBroadcast(intent);
    }

    /**
     * 创建页面数据
     *
     * @param starttime 开启时间
     * @param endtime   结束时间
     */
    public static void producePage(String starttime, String endtime,String jsonstr) {
        if (!needSendData("bi_sendpage")) {
            return;
        }

        Intent intent = getPluginStatistIntent();
        intent.putExtra("type", 2);
        intent.putExtra("starttime", starttime);
        intent.putExtra("endtime", endtime);
        intent.putExtra("server_jsonstr",jsonstr);
        mContext.sendBroadcast(intent);
    }

    /**
     * 点击数据配置
     */
    public static void produceEvent(String activityname, String starttime, String endtime, String extend_params, String result,
                                    String cube_position,String jsonstr) {
        if (!needSendData("bi_sendclik")) {
            return;
        }

        Intent intent = getPluginStatistIntent();
        intent.putExtra("type", 3);
        intent.putExtra("activityname", activityname);
        intent.putExtra("starttime", starttime);
        intent.putExtra("endtime", endtime);
        intent.putExtra("extend_params", extend_params);
        intent.putExtra("result", result);
        intent.putExtra("cube_position", cube_position);
        intent.putExtra("server_jsonstr",jsonstr);

        mContext.sendBroadcast(intent);
    }

    /**
     * 曝光数据
     * @param goodsid_list 曝光商品goodsid 集合
     */
    public static void produceExposure(String goodsid_list,String jsonstr){
        if (!needSendData("bi_sendexposure")) {
            return;
        }

        Intent intent = getPluginStatistIntent();
        intent.putExtra("type", 4);
        intent.putExtra("goodsid_list", goodsid_list);
        intent.putExtra("server_jsonstr",jsonstr);

        mContext.sendBroadcast(intent);
    }

    /**
     * Type 5 events share the bi_sendexposure switch with type 4, so a stored 0 there stops both.
     */
    public static void produceLunbo(String lunbo_url,String lunbo_loc,String lunbo_type,String jsonstr){
        if (!needSendData("bi_sendexposure")) {
            return;
        }

        Intent intent = getPluginStatistIntent();
        intent.putExtra("type", 5);
        intent.putExtra("lunbo_url", lunbo_url);
        intent.putExtra("lunbo_loc", lunbo_loc);
        intent.putExtra("lunbo_type", lunbo_type);
        intent.putExtra("server_jsonstr",jsonstr);

        mContext.sendBroadcast(intent);
    }


    /**
     * 统计是否允许上报
     *
     * @param type 类型
     * @return true:允许上报；false:不允许上报
     */
    public static boolean needSendData(String type) {
        // A missing key reads as 1, so reporting stays on unless the switch was stored as exactly
        // 0; any other value, such as 2 or -1, also allows sending.
        if (SharedPrefsHelper.getInt(type, 1) == 0) {
            Logger.d(JPStatistical.TAG, type + " value is 0, Don't send the type data!");
            return false;
        } else {
            return true;
        }
    }


    /**
     * With no stored package name the action is just ".action.PLUGIN_STATISTIC"; with
     * "com.example.shop" it becomes "com.example.shop.action.PLUGIN_STATISTIC". The intent names
     * no component, so it reaches whichever receivers match that action.
     */
    private static Intent getPluginStatistIntent() {
        String packagename = SharedPrefsHelper.getString(PACKAGE_KEY, "");
        packagename=packagename + ACTION_PLUGIN_STATISTIC;

        Intent intent = new Intent(packagename);
        // Page extras come through the null-safe getters, so unset page fields are sent as empty
        // strings.
        intent.putExtra("pagename", JPStatistParams.getInstance().getPage_name());
        intent.putExtra("page_extend_params", JPStatistParams.getInstance().getPage_extend_params());
        intent.putExtra("pre_page", JPStatistParams.getInstance().getPre_page());
        intent.putExtra("pre_extend_params", JPStatistParams.getInstance().getPre_extend_params());
        intent.putExtra("wap_url", JPStatistParams.getInstance().getWap_url());
        intent.putExtra("wap_pre_url", JPStatistParams.getInstance().getWap_pre_url());

        return intent;
    }
}
