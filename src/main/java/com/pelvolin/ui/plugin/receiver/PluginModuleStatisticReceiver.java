/*
 * Receives statistics broadcasts and reports them through StatisticAgent. Only the action "<app
 * package>.action.PLUGIN_STATISTIC" is handled. The int "type" extra picks bootup, page, event,
 * exposure or carousel reporting. Before each report, setPageParams writes the sender's page
 * values into the JPStatistParams singleton, so the report uses them. Page reports then shift the
 * current page into the previous-page fields.
 */
package com.pelvolin.ui.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.statist.JPStatistical;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.Utils;

public class PluginModuleStatisticReceiver extends BroadcastReceiver {

    public final static String TAG = "PluginModuleStatisticReceiver";

    /**
     * Suffix appended to the app package name to form the only handled action.
     */
    public static final String ACTION_PLUGIN_STATISTIC = ".action.PLUGIN_STATISTIC";

    @Override
    public void onReceive(Context context, Intent data) {
        // A null intent or an intent without an action is ignored before any comparison.
        if (data == null || TextUtils.isEmpty(data.getAction())) {
            return;
        }

        // For example, with package name a.b the expected action is "a.b.action.PLUGIN_STATISTIC";
        // other actions fall through with no effect.
        String action = Utils.getInstance().getAppPackageName(context) + ACTION_PLUGIN_STATISTIC;
        if (data.getAction().equals(action)) { // 指定接收类型
            // A missing type reads -1, which matches no branch, so nothing is reported.
            int type = data.getIntExtra("type", -1);
            Logger.log("", "produce# action=" + action + ", type:" + type);
            if (type == 1) { // 启动
                setPageParams(context, data);
                StatisticAgent.onBootup();
            } else if (type == 2) { // 页面
                // Resets the statistics timing before the page report; other types skip this.
                JPStatistical.getInstance().initStatistTime(); // 初始化时间
                setPageParams(context, data);
                StatisticAgent.onPage(
                        data.getStringExtra("starttime"),
                        data.getStringExtra("endtime"),
                        data.getStringExtra("server_jsonstr"));
                // After the page is reported, its name, parameters and URL become the
                // previous-page values for later reports.
                setPrePageParams(data);
            } else if (type == 3) { // 事件
                setPageParams(context, data);
                StatisticAgent.onEvent(
                        data.getStringExtra("activityname"),
                        data.getStringExtra("starttime"),
                        data.getStringExtra("endtime"),
                        data.getStringExtra("extend_params"),
                        data.getStringExtra("result"),
                        data.getStringExtra("cube_position"),
                        data.getStringExtra("server_jsonstr"));
            } else if (type == 4) { // 曝光
                setPageParams(context, data);
                StatisticAgent.onExposure(data.getStringExtra("goodsid_list"), data.getStringExtra("server_jsonstr"));
            } else if (type == 5) { // 轮播
                setPageParams(context, data);
                StatisticAgent.onLunbo(
                        data.getStringExtra("lunbo_url"),
                        data.getStringExtra("lunbo_loc"),
                        data.getStringExtra("lunbo_type"),
                        data.getStringExtra("server_jsonstr"));
            }
        }
    }

    /**
     * Overwrites all six page fields with the intent's values; a missing extra sets the field to
     * null.
     */
    private void setPageParams(Context context, Intent intent) {
        JPStatistParams.getInstance().setPage_name(intent.getStringExtra("pagename"));
        JPStatistParams.getInstance().setPage_extend_params(intent.getStringExtra("page_extend_params"));
        JPStatistParams.getInstance().setPre_page(intent.getStringExtra("pre_page"));
        JPStatistParams.getInstance().setPre_extend_params(intent.getStringExtra("pre_extend_params"));
        JPStatistParams.getInstance().setWap_url(intent.getStringExtra("wap_url"));
        JPStatistParams.getInstance().setWap_pre_url(intent.getStringExtra("wap_pre_url"));
    }

    /**
     * Copies the current page's name, parameters and URL from the intent into the previous-page
     * fields.
     */
    private void setPrePageParams(Intent intent) {
        JPStatistParams.getInstance().setPre_page(intent.getStringExtra("pagename"));
        JPStatistParams.getInstance().setPre_extend_params(intent.getStringExtra("page_extend_params"));
        JPStatistParams.getInstance().setWap_pre_url(intent.getStringExtra("wap_url"));
    }

}
