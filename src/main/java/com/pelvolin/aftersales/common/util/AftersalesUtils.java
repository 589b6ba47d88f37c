/*
 * Static helpers that notify other parts of the app through two broadcasts and an EventBus post,
 * plus a helper that shows a TextView only when it has text.
 */
package com.pelvolin.aftersales.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.http.utils.AppUtils;

import org.simple.eventbus.EventBus;

public class AftersalesUtils {

    public static void sendeAftersaleEvaluateReceiver(Context context) {
        Intent intent = new Intent();
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(AppUtils.getPackageName());
        intent.setAction(AftersalesConts.AFTERSALES_EVALUATE_ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * 刷新协商信息红点
     */
    public static void sendARefreshLotterInfoRedReceiver(Context context) {
        Intent intent = new Intent();
        intent.setAction(AftersalesConts.REFRESH_LOTTER_INFO_RED_ACTION);
        context.sendBroadcast(intent);
    }

    public static void sendFinishActivityReceiver() {
        // The event string is posted with its tag, so only subscribers registered for that tag
        // receive it.
        EventBus.getDefault().post(AftersalesConts.EVENT_BUS_REFUND_APPLY_SUSSESS_EVENT , AftersalesConts.EVENT_BUS_REFUND_APPLY_SUSSESS_TAG);
    }

    /**
     * 如果不为空就显示该value
     */
    public static void setupTextViewVisible(TextView view, String value){
        // A null view or empty value leaves the view untouched. The helper never hides a view or
        // clears its text.
        if(view != null && !TextUtils.isEmpty(value)){
            view.setText(value);
            view.setVisibility(View.VISIBLE);
        }
    }
}
