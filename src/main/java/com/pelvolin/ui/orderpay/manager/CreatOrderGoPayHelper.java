/*
 * Takes the server's order-creation result map, saves its pay identifiers in SellApiPrefs, and
 * opens the next screen based on is_paid and then pay_type. A settled is_paid of "1" or "2" goes
 * straight to the result screen. Otherwise pay_type picks the SDK or activity that carries out the
 * payment, fed from the pay_string or pay_package fields. When an order number and expire_time are
 * present, an end-time notification is scheduled first. Any exception in the chain is caught and
 * printed, so the caller gets no signal when navigation did not happen.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvolin.lib.PelvolinApp;
import com.base.http.MapBean;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.ui.orderpay.gui.JPPayInterimPageActivity;
import com.pelvolin.ui.orderpay.gui.JPPayResultActivity_New;
import com.pelvolin.ui.orderpay.gui.JPWXFriendsPayActivity;
import com.pelvolin.ui.orderpay.gui.MerchantsBankPayActivity;
import com.pelvolin.ui.orderpay.gui.YinlianPayActivity;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatOrderGoPayHelper {

    public static void creatOrderGoPay(MapBean mapBean, Activity activity, boolean isOrder) {
        // Null inputs are ignored without any feedback.
        if (mapBean == null || activity == null) {
            return;
        }
        // Both stay 0 when expire_time is absent, so the friend-pay branch then passes 0 * 1000 -
        // 0 = 0 as its remaining time.
        Long long_expire_time = 0L;
        Long serverCurrentTime = 0l;
        try {
            String isPaid = (String) mapBean.get("is_paid");
            String payNoStr = (String) mapBean.get("pay_no");
            String order_no = (String) mapBean.get("order_no");
            String payType = (String) mapBean.get("pay_type");
            // If expire_time is present, server_current_time is also parsed here; a missing or
            // non-numeric value throws, and the catch below then skips the prefs writes and all
            // navigation.
            if (!TextUtils.isEmpty(order_no) && mapBean.containsKey("expire_time")) {
                String expire_time = (String) mapBean.get("expire_time");
                long_expire_time = Long.parseLong(expire_time);
                serverCurrentTime = Long.parseLong((String) mapBean.get("server_current_time"));
                // expire_time is treated as seconds and multiplied by 1000 to get milliseconds,
                // e.g. 600 becomes 600000, before being turned into the notification time.
                JpNotifiationManager.createEndTimeNotifiation(JpNotifiationManager
                        .getOrderNotifiation(order_no), "TYPE_ORDER" + payNoStr, JpNotifiationManager
                        .getOrderNotifiationTime(long_expire_time * 1000));
            }
            // These values are written before any branch runs, so they are saved whichever screen
            // follows, including the already-paid result screens.
            SellApiPrefs shared = SellApiPrefs.getInstance(activity.getApplicationContext());
            shared.setPay_no(payNoStr);
            shared.setOrder_no(order_no);
            shared.setPayType(payType);
            shared.setPi_id(mapBean.getString("pi_id"));
            shared.setPo_id(mapBean.getString("po_id"));

            // is_paid is checked before pay_type, so an order already marked "1" or "2" never
            // starts a new payment.
            if ("1".equals(isPaid)) {
                JPPayResultActivity_New.startJPPayResultActivity(activity, payNoStr, order_no, "SUCCESS");
            } else if ("2".equals(isPaid)) {
                JPPayResultActivity_New.startJPPayResultActivity(activity, payNoStr, order_no, "FAIL");
            } else if ("2".equals(payType) || "5".equals(payType) || "6".equals(payType)) {//支付宝SDK支付
                //跳转中间页
                if (isOrder) {
                    JPPayInterimPageActivity.startPayInterimPageAct(activity, order_no);
                }
                //支付宝支付
                JPPayManager.requestAlipay(mapBean.getString("pay_string"), activity)
                        .compose(RxBaseDataHelper.applySchedulers())
                        .subscribe(new PayCompletedCallback(activity, order_no, payNoStr));
            } else if ("8".equals(payType) || "7".equals(payType)) {
                if (isOrder) {
                    JPPayInterimPageActivity.startPayInterimPageAct(activity, order_no);
                }
                // pay_package is converted with toString, so it can be a JSON string or an object
                // whose text is JSON; a missing value throws and is caught below.
                Object pay_package = mapBean.get("pay_package");
                PayPackageBean payPackageBean = new PayPackageBean(new JSONObject(pay_package.toString()));
                WXAPIFactory.createWXAPI(activity.getApplicationContext(), Keys.AppID);
                WXPay wxPay = null;
                if (wxPay == null) {
                    wxPay = new WXPay(PelvolinApp.getContext());
                }
                wxPay.goWXPay(payPackageBean, payNoStr, order_no);
            } else if ("10".equals(payType)) {
                // Remaining time is expire_time in milliseconds minus server_current_time. For
                // example, expire 600 and server time 500000 give 600000 - 500000 = 100000. Unlike
                // the other SDK branches, no interim page is opened here.
                Object pay_package = mapBean.get("pay_package");
                WXFriendPayBean bean = new WXFriendPayBean(new JSONObject(pay_package.toString()));
                JPWXFriendsPayActivity.startWXFriendsPayAct(activity, (String) mapBean.get("pay_amount"),
                        long_expire_time * 1000 - serverCurrentTime, bean, order_no, 1);
            } else if ("11".equals(payType)) {
                // Here pay_package must be a String; any other type fails the cast and is caught
                // below.
                JSONObject obj = new JSONObject((String) mapBean.get("pay_package"));
                String payTno = obj.optString("pay_tno");
                YinlianPayActivity.startYinlianActivity(activity, payTno);
            } else {
                // Any other pay_type falls through to the URL flow; if pay_url is absent or empty,
                // nothing is opened and the method ends quietly.
                JSONObject obj = new JSONObject((String) mapBean.get("pay_package"));
                String payUrl = obj.optString("pay_url");
                if (! TextUtils.isEmpty(payUrl)) {
                    MerchantsBankPayActivity.startMerchantsBankActivity(activity, payUrl, 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToPayPage(Activity activity, String order_no) {
        JPPayInterimPageActivity.startPayInterimPageAct(activity, order_no);

    }
}
