/*
 * Turns refresh broadcasts into in-app updates. The "action_type" extra picks one target: orders,
 * the apply-aftersales list, or the aftersales list. A missing or unknown value does nothing.
 */
package com.pelvolin.ui.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.ui.aftersales.manager.AftersalesManager;
import com.pelvolin.ui.order.manager.OrderRefreshManager;

public class AftersalesReceive extends BroadcastReceiver {
    private static final String ACTION_TYPE = "action_type";
    private static final String AFTERSALES_ACTION_ORDER_REFRESH_TYPE = "aftersales_action_order_refresh_type";
    private static final String AFTERSALES_ACTION_APPLY_AFTERSALES_LIST_REFRESH_TYPE = "aftersales_action_apply_aftersales_list_refresh_type";
    private static final String AFTERSALES_ACTION_AFTERSALES_LIST_REFRESH_TYPE = "aftersales_action_aftersales_list_refresh_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns null when the extra is absent; the constant-first equals calls then all fail and
        // nothing happens.
        String actionType = intent.getStringExtra(ACTION_TYPE);
        if (AFTERSALES_ACTION_ORDER_REFRESH_TYPE.equals(actionType)) {
            //通知订单刷新
            OrderRefreshManager.getInstance().getmJpEventBus().post(String.class, "refresh");
            OrderRefreshManager.getInstance().getmJpEventBus().post(Boolean.class, true);
        } else if (AFTERSALES_ACTION_APPLY_AFTERSALES_LIST_REFRESH_TYPE.equals(actionType)) {
            //通知申请售后列表刷新
            AftersalesManager.updateApplyAftersalesList();
        } else if (AFTERSALES_ACTION_AFTERSALES_LIST_REFRESH_TYPE.equals(actionType)) {
            //通知售后列表刷新
            AftersalesManager.updateAftersalesList();
        }
    }
}
