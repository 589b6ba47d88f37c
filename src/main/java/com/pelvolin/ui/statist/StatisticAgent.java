/*
 * Static entry points for recording statistics; each method only fills in defaults and forwards to
 * the matching ProduceManager call.
 */
package com.pelvolin.ui.statist;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.statist.manager.ProduceManager;
import com.pelvolin.util.TimeUtil;

public class StatisticAgent {

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void onBootup() {
        ProduceManager.produceBootup();
    }

    public static void onPage(String module, String from) {
        onPage(module, from, "");
    }


    public static void onPage(String module, String from, String para) {
        ProduceManager.producePage(module, from, para);
    }

    public static void onEvent(String stag, String source) {
        onEvent(stag, source, "");
    }
    /**
     * Short form for a point-in-time event: start and end share one timestamp, tag is "1" and item
     * is empty.
     */
    public static void onEvent(String stag, String source, String para) {
        String currentTime = getTime();
        onEvent(stag,currentTime,currentTime, source, "1", "",para);
    }


    public static void onEvent(String stag, String start, String end, String source, String tag, String item, String para) {
        // Events with a null or empty stag are dropped before reaching ProduceManager; the short
        // onEvent forms and onBlockEvent all pass through this check.
        if (TextUtils.isEmpty(stag)) {
            return;
        }
        ProduceManager.produceEvent(stag, start, end, source, tag, item, para);
    }


    public static void onBlockEvent(String stag,String para,String item) {
        String sistime = getTime();
        // Source is empty, and the arguments go on as item then para, the reverse of this method's
        // parameter order.
        onEvent(stag, sistime, sistime, "", "1", item,para);
    }
    public static void onLunbo(String module, String position,String lunboid, String link) {
        ProduceManager.produceLunbo(module, position,lunboid, link);
    }


    public static void onExposure(String stag, String position) {
        ProduceManager.produceExposure(stag, position);
    }

    /**
     * Same current-time string that JPStatistical puts into session ids.
     */
    public static String getTime() {
        return TimeUtil.getInstance().getSystemCurrentTime();
    }
}
