/*
 * Runs an interim screen that waits for a payment result and then leaves in one of several ways.
 * The launcher puts the order number, pay number and origin into the intent, and onCreate copies
 * them into fields. A later intent carrying a result URI makes onNewIntent either open the native
 * pay result page or jump to the result or cancel URL stored in SellApiPrefs, and then finish. The
 * screen also closes on a finish broadcast or a "close" EventBus event. Back routes on the order
 * flag in SellApiPrefs, which onDestroy resets to 0.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.score.ui.JPMyGiftListActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPPayInterimPageActivity extends SwipeBackActivity implements TitleBar.OnTitleBarClickListener {
    /**
     * Both start empty, but onCreate overwrites them through getStringExtra, which gives null when
     * an extra is missing.
     */
    private String order_no = "";
    private String pay_no = "";

    private OrderDetermineBroadcastReceiver myRreceiver;
    private SellApiPrefs sellApiPrefs;

    /**
     * Origin code: 0 sends the result to the native pay result page in onNewIntent, and any other
     * value jumps to a URL from SellApiPrefs.
     */
    private int from;

    /**
     * 启动查询支付结果的界面
     *
     * @param activity 上下文
     * @param orderNo  订单号
     */
    public static void startPayInterimPageAct(Activity activity, String orderNo, String payNo,int fromPage) {
        // An empty or null order number is only logged together with the calling activity; the
        // screen is still launched.
        if(TextUtils.isEmpty(orderNo))LogUtils.logDebugAlways("JPPayInterimPageActivity",activity.toString());
        Intent intent = new Intent(activity, JPPayInterimPageActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("pay_no", payNo);
        intent.putExtra("from",fromPage);
        activity.startActivity(intent);
    }

    /**
     * 启动查询支付结果的界面 for the order just created: its pay number is the one kept in
     * SellApiPrefs, and the result page follows.
     */
    public static void startPayInterimPageAct(Activity activity, String orderNo) {
        startPayInterimPageAct(activity, orderNo, SellApiPrefs.getInstance(activity).getPay_no(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_pay_interim_page);
        getTitleBar().setTitle(R.string.sell_pay_text_title_check);
        Intent intent = getIntent();
        // Swipe-to-close is off, so leaving goes through back handling or one of the finish paths
        // below.
        setSwipeBackEnable(false);
        if (intent != null) {
            order_no = intent.getStringExtra("orderNo");
            pay_no = intent.getStringExtra("pay_no");
            from =  intent.getIntExtra("from",0);
        }
        sellApiPrefs = SellApiPrefs.getInstance(mContext);
        // Both registrations are undone in onDestroy; otherwise the receiver and EventBus would
        // keep holding this finished activity.
        registerReceiver();
        EventBus.getDefault().register(this);

    }

    /**
     * Left empty without calling super, so nothing is put into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String result = null;
        if (intent != null) {
            String uri = intent.getStringExtra("uri_qimi");
            // With no result URI the intent is ignored and the screen stays open.
            if (!TextUtils.isEmpty(uri)) {
                Uri parseResultUrl = Uri.parse(uri);
                if (parseResultUrl != null) {
                    // Example: a URI whose trade_status is TRADE_SUCCESS gives SUCCESS; any other
                    // value, or a missing parameter, gives FAIL.
                    String trade_status = parseResultUrl.getQueryParameter("trade_status");
                    if(from==0){
                        result = "TRADE_SUCCESS".equals(trade_status) ? "SUCCESS" : "FAIL";
                        PayResultPresenter.startJPPayResultActivity(mContext, pay_no, order_no, result);
                    }else{
                        if("TRADE_SUCCESS".equals(trade_status)){
                            SellUtils.payJump(this, SellApiPrefs.getInstance(mContext).getResultUrl());
                        }else{
                            SellUtils.payJump(this, SellApiPrefs.getInstance(mContext).getCancelUrl());
                        }

                    }
                    // Finishes once a result URI was parsed, whichever page was opened for it.
                    finish();
                }
            }

        }
    }

    private void registerReceiver() {
        myRreceiver = new OrderDetermineBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.order.finish_action");
        registerReceiver(myRreceiver, filter);
    }

    @Override
    public void disposeTitleBarBtn(int viewId) {
        if (viewId == R.id.jp_title_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The inherited back handling runs first, and the switch then opens the page the stored
        // order flag selects; a flag other than 0, 1 or 2 opens nothing.
        super.onBackPressed();
        switch (sellApiPrefs.getOrderFlag()) {
            case 0:
                //返回订单详情
                OrderDetailActivityPresenter.startJPOrderDetailAct(this, order_no,2);
                break;
            case 1:
                //返回支付结果
                PayResultPresenter.startJPPayResultActivity(this, pay_no, order_no, "FAIL");
                break;
            case 2:
                //返回礼品列表
                JPMyGiftListActivity.startJPMyGiftListActivity(this, "1", false);
                break;
            default:
                break;
        }
    }

    class OrderDetermineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, although the filter registers only this one.
            if (intent == null || !"android.intent.action.order.finish_action".equals(intent.getAction())) {
                return;
            }
            finish();
        }
    }

    /**
     * Any string posted under the "close" tag finishes the screen; the payload itself is not read.
     */
    @Subscriber(tag = "close")
    public void close(String url) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myRreceiver != null) {
            unregisterReceiver(myRreceiver);
        }
        if (sellApiPrefs != null) {
            //若用户不再次点击过来，则关闭finish后，信息类型标记归位：
            sellApiPrefs.setOrderFlag(0);
        }
        EventBus.getDefault().unregister(this);
    }
}
