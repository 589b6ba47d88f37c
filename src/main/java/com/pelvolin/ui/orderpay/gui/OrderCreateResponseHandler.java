/*
 * Handles the server reply to the confirm activity's order-creation request. It first clears the
 * loading layer and the creating flag, then branches on the reply code. On 1000 it stores the pay
 * and order numbers on the activity and in preferences, schedules an expiry reminder, and opens a
 * result page or a payment flow chosen by pay type. Other codes show messages, hide the pay
 * button, fetch password info so PayPasswordCallback can retry, or reload the order preview. Every
 * failing path ends with a failed go-pay statistic.
 */
package com.pelvolin.ui.orderpay.gui;

import android.text.TextUtils;
import android.view.View;

import com.base.http.MapBean;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.JpNotifiationManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

class OrderCreateResponseHandler extends BaseCallBack {

    final JPNewOrderConfirmActivity activity;

    OrderCreateResponseHandler(JPNewOrderConfirmActivity act){
        activity=act;
    }

    /**
     * Set only inside the expiry-reminder block and read by the pay type 10 branch. They stay null
     * if that block did not run or parsing failed early, or keep values from an earlier reply
     * handled by this same instance.
     */
    private Long expire_time;
    private Long server_current_time;// 接口时间

    @Override
    public void handleResponse(String httpCode, MapBean mapBean) {
        activity.mContentLayout.hideViewLayer(0);
        // Cleared before branching, so every outcome, success or failure, lets a new order request
        // start.
        activity.isOrderCreating = false;
        String msg = mapBean.getMsg();

        boolean goPayFalse = false;
        // When the inherited handleCode() returns true, the reply counts as a failed creation
        // whatever httpCode holds.
        if(handleCode()){
            Utils.getInstance().showShort("创建订单失败!", activity.getBaseContext());
            goPayFalse = true;
        }else if("1000".equals(httpCode)){
            String isPay = (String) mapBean.get("is_paid");
            activity.pay_no = (String) mapBean.get("pay_no");// 支付单号
            activity.order_no = (String) mapBean.get("order_no");// 订单号
            activity.payType = (String) mapBean.get("pay_type");
            activity.goPayStatist(true);

            // 创建订单到期提醒通知
            if(!TextUtils.isEmpty(activity.order_no) && mapBean.containsKey("expire_time")) {

                try {
                    // Values are parsed from strings, and expire_time is scaled by 1000 below. Any
                    // parse or notification error is swallowed so the payment flow still
                    // continues.
                    expire_time = Long.parseLong((String) mapBean.get("expire_time"));
                    server_current_time = Long.parseLong((String) mapBean.get("server_current_time"));//接口时间
                    String orderNotifiation = JpNotifiationManager.getOrderNotifiation(activity.order_no);
                    String type = "TYPE_ORDER" + activity.pay_no;//类型
                    long createNotifiation = JpNotifiationManager.getOrderNotifiationTime(expire_time * 1000L);
                    JpNotifiationManager.createEndTimeNotifiation(orderNotifiation, type, createNotifiation);
                } catch (Exception e) {
                }

            }

            SellApiPrefs sellApiPres = SellApiPrefs.getInstance(activity.getApplicationContext());
            sellApiPres.setPay_no(activity.pay_no);
            sellApiPres.setOrder_no(activity.order_no);
            sellApiPres.setPayType(activity.payType);

            // is_paid 1 opens the success result and 2 opens the failure result; any other value
            // goes on to the payment flow chosen by pay type.
            if ("1".equals(isPay)){  // 已支付
                JPPayResultActivity_New.startJPPayResultActivity(activity, activity.pay_no, activity.order_no, "SUCCESS");
            }else if ("2".equals(isPay)){ // 提示错误页

                JPPayResultActivity_New.startJPPayResultActivity(activity, activity.pay_no, activity.order_no, "FAIL");
            }else {
                try {

                    // Types 2, 5 and 6 only open the interim page. Types 7 and 8 also start the
                    // WeChat payment with the pay_package JSON.
                    if("2".equals(activity.payType)  || "5".equals(activity.payType) || "6".equals(activity.payType)){
                        jumpToPayPage();
                    } else if ("8".equals(activity.payType) || "7".equals(activity.payType)) {
                        jumpToPayPage();
                        Object payPackage = mapBean.get("pay_package");
                        PayPackageBean bean = new PayPackageBean(new JSONObject(payPackage.toString()));
                        activity.wxpay.goWXPay(bean, activity.pay_no, activity.order_no);
                    } else if ("10".equals(activity.payType)) {//微信朋友付

                        JSONObject object = new JSONObject(mapBean.get("pay_package").toString());
                        WXFriendPayBean wxFriendPayBean = new WXFriendPayBean(object);
                        String payAmount = (String) mapBean.get("pay_amount");
                        // For example, expire_time 1700 and server_current_time 1000000 give
                        // 1700000 − 1000000 = 700000 ms. If either value is null, 0 is passed.
                        long remainingMillis = (expire_time != null && server_current_time != null) ? expire_time*1000L - server_current_time : 0L;
                        JPWXFriendsPayActivity.startWXFriendsPayAct(activity, payAmount, remainingMillis, wxFriendPayBean, activity.order_no, 1);

                    } else if("11".equals(activity.payType)){//银联快捷支付

                        // Types 10 and 11 skip the interim page; type 11 passes only pay_tno from
                        // pay_package.
                        JSONObject object = new JSONObject((String) mapBean.get("pay_package"));
                        String paytno = object.optString("pay_tno");
                        YinlianPayActivity.startYinlianActivity(activity, paytno);

                    } else {
                        // Any other type needs pay_url in pay_package; an empty url opens nothing
                        // and leaves the user on this screen.
                        JSONObject obj = new JSONObject((String) mapBean.get("pay_package"));
                        String url = obj.optString("pay_url");
                        if (!TextUtils.isEmpty(url)) {
                            MerchantsBankPayActivity.startMerchantsBankActivity(activity, url, 1);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every 1000 reply, whatever is_paid or the pay type is. Cancelling the
            // countdown keeps its finishing state from closing this activity afterwards.
            activity.mCountDownTimer.cancel();
            EventBus.getDefault().post("orderConfirm", "RefreshRedCount");
            ShoppingCartManager.getInstance().refresh();
        } else if("2103".equals(httpCode) || "2104".equals(httpCode)){
            Utils.getInstance().showShort(msg, activity);
            activity.mGoPayBtn.setVisibility(View.GONE);
            goPayFalse = true;
        } else if("2004".equals(httpCode)){
            showMsg();
            PayPassWordManager.getInstance().getPasswordInfo(activity.getApplication()).subscribe(new PayPasswordCallback(OrderCreateResponseHandler.this));
            goPayFalse = true;
        } else if ("2005".equals(httpCode)) {
            showMsg();
            activity.getOrderPreviewData(activity.isShowProgress, activity.deliverInfo); // 重新组织订单
            goPayFalse = true;
        } else{
            if(!TextUtils.isEmpty(msg)){
                Utils.getInstance().showShort(msg, activity);
            }
            goPayFalse = true;
        }

        // Set on every path except 1000, so each reply records exactly one go-pay statistic: true
        // above, or false here.
        if(goPayFalse){
            activity.goPayStatist(false);
        }

    }

    private void jumpToPayPage() {
        JPPayInterimPageActivity.startPayInterimPageAct(activity, activity.order_no);
    }

}
