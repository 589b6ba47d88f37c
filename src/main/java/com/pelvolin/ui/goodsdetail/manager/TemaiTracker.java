/*
 * Static helpers that send goods-detail user actions to StatistFacade as named events labelled
 * with a goods id. They also send the server-provided JSON strings of a goods list as one raw
 * event. The helpers keep no state.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.text.TextUtils;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

/**
 * 商品详情用户行为数据统计
 */
public class TemaiTracker {

    public static void trackFooterClick(int viewId, String goodsId) {
        // Only the footertext_group id logs the notice event; every other view id logs the
        // group-buy view event.
        if (viewId == R.id.footertext_group) {
            StatistFacade.logEventWithLabel("click_temai_notice", goodsId);
        } else {
            StatistFacade.logEventWithLabel("click_temai_pintuan_view", goodsId);
        }
    }

    public static void trackPopupAction(String action, String goodsId) {
        if (action == null) return;
        // Matches "popup" and "retract" without regard to case; a null or any other action logs
        // nothing.
        if ("popup".equalsIgnoreCase(action)) {
            StatistFacade.logEventWithLabel("click_temai_popup", goodsId);
        } else if ("retract".equalsIgnoreCase(action)) {
            StatistFacade.logEventWithLabel("click_temai_retract", goodsId);
        }
    }

    /**
     * Joins the non-empty server JSON strings with commas and drops the trailing comma: "a" and
     * "b" become "a,b". The result is logged as a raw event with an empty name. A null or empty
     * list, or a list with no usable strings, logs nothing.
     */
    public static void trackGoodsList(List<JPGoodsBean> list) {
        StringBuilder sb = new StringBuilder();
        if (!MiscUtils.isEmpty(list)) {
            for (JPGoodsBean bean : list) {
                if (bean == null || TextUtils.isEmpty(bean.getServer_jsonstr())) continue;
                sb.append(bean.getServer_jsonstr() + ",");
            }
        }
        if (TextUtils.isEmpty(sb)) return;
        String server_jsonstr = "";
        if (sb.length() > 0) {
            server_jsonstr = sb.toString().substring(0, sb.length() - 1);
        }
        if (!TextUtils.isEmpty(server_jsonstr)) {
            StatistFacade.logRawEvent("", server_jsonstr);
        }
    }

    public static void trackShoppingBagClick(String goodsId) {
        StatistFacade.logEventWithLabel("click_temai_inpage_shoppingbag", goodsId);
    }

    public static void trackRemind(String goodsId) {
        StatistFacade.logEventWithLabel("click_temai_remind", goodsId);
    }

    public static void trackRemindSet(String goodsId) {
        StatistFacade.logEventWithLabel("click_temai_remind_set", goodsId);
    }
}
