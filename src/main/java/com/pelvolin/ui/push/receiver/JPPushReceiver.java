/*
 * Routes system and app broadcasts to push handling. A connectivity change or a screen unlock
 * restarts the push service through NotificationManage, and the custom alarm action triggers a
 * pull of pending notifications. The remind action carries an HttpPushMessage. If an app activity
 * is in the foreground, the goods id and optional sku are read from the message link, goods info
 * is fetched, and a reminder screen starts on success. In the background the message is shown as a
 * notification instead.
 */
package com.pelvolin.ui.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.gui.BaseFragmentActivity;
import com.pelvolin.ui.goodsdetail.bean.RemindPushBean;
import com.pelvolin.ui.goodsdetail.gui.JPRemindFlowActivty;
import com.pelvolin.ui.goodsdetail.manager.GoodsDetailRequests;
import com.pelvolin.ui.push.bean.HttpPushMessage;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.ui.push.manager.PushMultiStyle;

/**
 * 网络监听的广播接收者
 *
 */
public class JPPushReceiver extends BroadcastReceiver {
    /**
     * Set only while a goods fetch is in flight and cleared when the response arrives.
     */
    private ResultCallback2<MapBean> callback;

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (null != intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //网络状态切换
                NotificationManage.log(JPPushReceiver.class, "网络状态切换...");
                NotificationManage.startPushService(context, false);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                NotificationManage.log(JPPushReceiver.class, "解锁屏幕...");
                //解锁屏幕了
                NotificationManage.startPushService(context, false);
            } else if ("com.pelvolin.ui.push.http.ON_ALARM".equals(action)) {
                NotificationManage.log(JPPushReceiver.class, "使用pull模式on alarm ");
                //使用pull模式
                NotificationManage.fetchNotification(context);
            } else if ("com.pelvolin.ui.push.remind".equals(action)) {
                // The message is read back as a Serializable extra, so the sender must put it
                // under the "message" key.
                HttpPushMessage message = (HttpPushMessage) intent.getSerializableExtra("message");
                remindData(context, message);
            }
        }
    }

    private void remindData(final Context context, HttpPushMessage message) {
        // Null messages and messages without a link are dropped in both foreground and background.
        if (message == null || TextUtils.isEmpty(message.getCustom_property())) {
            return;
        }
        MapBean pushUrlBean = Controller.parseUrlParams(message.getCustom_property());
        if (BaseFragmentActivity.isForeground) {
            String goods_id;
            // Type "22" keeps the id in the content parameter, while every other type uses
            // goods_id.
            if ("22".equals(pushUrlBean.getString("type"))) {
                goods_id = pushUrlBean.getString("content");
            } else {
                goods_id = pushUrlBean.getString("goods_id");
            }
            LogUtils.logVerbose("dx", "onReceive# goods_id=" + goods_id);
            String sku = "";
            // "123_456" splits into goods id "123" and sku "456". "123_" leaves sku empty because
            // split drops trailing empty strings, and an id with no underscore keeps sku empty
            // too.
            if (goods_id != null && goods_id.contains("_")) {
                String[] strings = goods_id.split("_");
                goods_id = strings[0];
                if (strings.length > 1) {
                    sku = strings[1];
                }
            }
            callback = new ResultCallback2<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    // Cleared first, so the receiver drops its reference to the callback whatever
                    // the result.
                    callback = null;
                    if (mapBean.isCodeSuccess()) {
                        // The data entry is cast to RemindPushBean, and a null bean shows nothing.
                        RemindPushBean bean = (RemindPushBean) mapBean.get("data");
                        if (bean != null) {
                            JPRemindFlowActivty.start(context, bean);
                        }
                    }
                }
            };
            GoodsDetailRequests.fetchGoodsInfoForSku(goods_id, sku, callback);
        } else {
            // In the background the message becomes a notification, with no goods fetch.
            new PushMultiStyle(context).showNotificaiton(message);
        }
    }
}
