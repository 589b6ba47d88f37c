/*
 * Starts payment for an order held in a MapBean and manages local reminders for unpaid orders.
 * creatOrderGoPay saves pi_id/po_id and schedules up to two alarms from the minutes left before
 * expire_time. If is_paid is "1" or "2" it opens the result screen at once; otherwise it hands off
 * to orderGoPay with a callback that opens a result screen and finishes the activity. orderGoPay
 * records the order in SellApiPrefs and dispatches to the implementation PayTypeFactory returns
 * for the channel. removeOrderPayNotification cancels both reminders by their scheduling tags.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.notification.LocalNotificationScheduler;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.common.util.JpNotificationIntent;
import com.pelvolin.ui.orderpay.paytype.PayResultCallBack;
import com.pelvolin.ui.orderpay.paytype.PayTypeFactory;

public class OrderGoPayHelper {

    /**
     * 订单去支付
     *
     * @param mapBean 订单信息
     */
    public static void creatOrderGoPay(MapBean mapBean, final Activity activity, final boolean isNewJpPay) {
        // A null order or activity makes this a no-op: no reminder, no result screen, no payment.
        if (mapBean == null || activity == null)
            return;

        // Any exception below, such as a non-numeric expire_time or a non-String pay_type, is
        // caught at the end, so nothing after the failing step runs.
        try {
            final String isPaid = mapBean.getString("is_paid"); //是否已经支付
            final String payNo = mapBean.getString("pay_no");  //支付编号
            final String orderNo = mapBean.getString("order_no"); //订单编号
            final String payType = (String) mapBean.get("pay_type"); //支付渠道名称

            String pi_id = mapBean.getString("pi_id");
            // pi_id and po_id are saved only when pi_id is non-empty; orderGoPay saves them again
            // when it runs.
            if (!TextUtils.isEmpty(pi_id)) {
                SellApiPrefs prefs = SellApiPrefs.getInstance(activity.getApplicationContext());
                prefs.setPi_id(pi_id);
                prefs.setPo_id(mapBean.getString("po_id"));
            }

            // Reminders need an order number, which goes into the alarm tags, and an expiry time.
            if (!TextUtils.isEmpty(orderNo) && mapBean.containsKey("expire_time")) {
                Long expire_time = Long.parseLong((String) mapBean.get("expire_time")); //接口给的时间是秒为单位
                long expire_time_MillisecondsSeconds = expire_time * 1000; //乘以1000转换成毫秒
                // Integer division truncates: 39 min 50 s left gives 39, placing the order in the
                // 20–40 band; under 20 minutes, or already expired (negative), no alarm is
                // scheduled.
                long mExpiredTime_Minute = (expire_time_MillisecondsSeconds
                        - TimeUtil.getServerTimeMillis()) / 1000 / 60;//转换成分钟

                if (mExpiredTime_Minute >= 20 && mExpiredTime_Minute < 40) {//大于20分钟，小于40分钟的订单15分钟后提醒付款
                    // 900000 ms is 15 minutes after the current server time.
                    LocalNotificationScheduler.scheduleAlarmInSeconds(
                            JpNotificationIntent.getOrderNotification(orderNo),
                            "TYPE_ORDER_BEFORE" + orderNo,
                            JpNotificationIntent.getOrderNotificationTime(
                                    TimeUtil.getServerTimeMillis() + 900000L));

                } else if (mExpiredTime_Minute >= 40) {//大于40分钟的订单15分钟后提醒付款，到期时再提醒一次
                    // With 50 minutes left, one alarm fires at +15 minutes and one at expire_time.
                    // The two tag prefixes keep both alarms for the same orderNo apart.
                    LocalNotificationScheduler.scheduleAlarmInSeconds(
                            JpNotificationIntent.getOrderNotification(orderNo),
                            "TYPE_ORDER_BEFORE" + orderNo,
                            JpNotificationIntent.getOrderNotificationTime(
                                    TimeUtil.getServerTimeMillis() + 900000L));

                    LocalNotificationScheduler.scheduleAlarmInSeconds(
                            JpNotificationIntent.getOrderNotification(orderNo),
                            "TYPE_ORDER" + orderNo,
                            JpNotificationIntent.getOrderNotificationTime(expire_time_MillisecondsSeconds));
                }
            }

            // An order already marked paid ("1") or failed ("2") skips payment: the result screen
            // opens with that status and this activity closes.
            if ("1".equals(isPaid)) {
                PayResultPresenter.startJPPayResultActivity(activity, payNo,
                        orderNo, "SUCCESS");
                activity.finish();
                return;
            } else if ("2".equals(isPaid)) {
                PayResultPresenter.startJPPayResultActivity(activity, payNo,
                        orderNo, "FAIL");
                activity.finish();
                return;
            }

            orderGoPay(mapBean, payType, activity, isNewJpPay, new PayResultCallBack() {
                @Override
                public void onCallBack(String payNo, String orderNo, String status) {
                    SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(activity);
                    // The stored refund flag picks the refund result screen, keyed by the stored
                    // boid, instead of the normal pay result screen.
                    if (sellApiPrefs.getIsRefundPay())
                        RefundpayResultPresenter.startRefundpayResultmAct(activity, payNo, sellApiPrefs.getBoid(), status);
                    else
                        PayResultPresenter.startJPPayResultActivity(activity, payNo, orderNo, status);
                    activity.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单去支付
     */
    public static void orderGoPay(MapBean mapBean, String payType, Activity activity, boolean isNewJpPay, PayResultCallBack callBack) {
        try {
            SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(activity.getApplicationContext());
            String payNo = mapBean.getString("pay_no");
            String orderNo = mapBean.getString("order_no");
            // These values are written before pay() is called, overwriting whatever the previous
            // order stored.
            sellApiPrefs.setPay_no(payNo);
            sellApiPrefs.setOrder_no(orderNo);
            sellApiPrefs.setPayType(payType);

            String pi_id = mapBean.getString("pi_id");
            if (!TextUtils.isEmpty(pi_id)) {
                sellApiPrefs.setPi_id(pi_id);
                sellApiPrefs.setPo_id(mapBean.getString("po_id"));
            }

            // The channel string picks the payment implementation, and the callback is passed on
            // to it.
            PayTypeFactory.createPayType(payType).pay(activity, mapBean, payNo, orderNo, isNewJpPay,callBack,true,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除订单支付提醒
     */
    public static void removeOrderPayNotification(String orderNo) {
        // Both tags are cancelled, whichever reminder band the order fell into when scheduled.
        LocalNotificationScheduler.cancelScheduledAlarm(JpNotificationIntent.getOrderNotification(orderNo),
                "TYPE_ORDER" + orderNo);
        LocalNotificationScheduler.cancelScheduledAlarm(JpNotificationIntent.getOrderNotification(orderNo),
                "TYPE_ORDER_BEFORE" + orderNo);
    }
}
