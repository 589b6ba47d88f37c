/*
 * Shows one order's details, loaded by order number from the launch intent, and runs that order's
 * actions: pay, confirm receipt, cancel with a reason, and delete. Data flows from
 * SellOrderManager requests into three callbacks: callBack fills orderEntity and redraws the list,
 * title button and bottom bar, mCallBack handles the order actions, and payCallBack hands the
 * payment package to the matching payment route. All requests share the single task field, so a
 * new request starts only once the previous one has finished. After any state change the screen
 * reloads the detail and broadcasts a refresh to other screens, and it reloads itself when it
 * receives its own refresh broadcast.
 */
package com.pelvolin.sell;

import com.pelvolin.ui.orderpay.gui.JPWXFriendsPayActivity;
import com.pelvolin.ui.orderpay.gui.YinlianPayActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.sell.adapter.OrderDetailAdapter;
import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.sell.bean.ReasonBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.sell.manager.PayCompletedCallBack;
import com.pelvolin.sell.manager.SellOrderManager;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.sell.util.SellApiPrefs;
import com.pelvolin.sell.util.SellDialogUtils;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.CallBackHelper;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 订单详情
 */
public class JPOrderDetailActivity extends BaseSwipeBackActivity implements
        View.OnClickListener, TitleBar.TitleItemClickLinstener, PullLayout.OnRefreshListener {
    /**
     * The flag is read from this instance's own launch intent. It decides where delete and back
     * navigation lead.
     */
    private int flag = 0;
    /**
     * Page key passed to JPStatistParams on resume and pause, with order_no as the page's detail
     * value.
     */
    private String page_name = "page_temai_orderdetails";
    private String order_no = "";
    LinearLayout bottom;
    LinearLayout payMsg;// 底部去付款
    /**
     * Receives the order detail response; it is built in initCallback around contentLayout, so it
     * must be created after initViews.
     */
    private CallBack<MapBean> callBack;
    /**
     * Shared by the confirm, cancel and delete requests; callBackType, set just before each
     * request, tells it which action the response belongs to.
     */
    private CallBack<MapBean> mCallBack;
    private ContentLayout contentLayout;
    ExpandableListView list;
    private PullToRefreshLayout mPullToRefreshLayout;
    private Button right_btn;
    TextView crb;

    // 值
    JPOrdersDetailBean orderEntity;
    OrderDetailAdapter adapter;
    private WXPay wxpay;

    private BaseCallBack payCallBack;
    /**
     * Request codes matched in onActivityResult, for an address pick and a pay-method pick.
     */
    public static final int REQUEST_CODE_ADDRESS = 11;
    public static final int REQUEST_CODE_PAY_TYPE = 13;
    public static final int REFRESH_PAY_TIME = 2;
    public static final int START_TIMER = 4;
    public static final int STOP_TIMER = 5;
    Runnable runnable;
    private JPCountDownTimer timer;

    /**
     * Pay type sent with the detail request; it is recomputed from each detail response and can be
     * replaced by the "type" extra of a refresh broadcast.
     */
    public String mPayType;

    /**
     * Nonzero when the screen was opened from a notification; it makes back navigation open the
     * main activity and lets page statistics carry the source.
     */
    private int isPush;
    OrderRefreshBroadcastReceiver receiver;

    /**
     * Single request slot shared by detail, confirm, cancel, delete and pay; each entry point
     * checks it so only one request runs at a time, and a call made while one is running is
     * dropped.
     */
    private AsyncTask<Void, Void, MapBean> task;
    /**
     * 1 for confirm receipt, 2 for cancel and 3 for delete; -1 until the first action.
     */
    private int callBackType = -1;

    /**
     * Opens the detail with isPush 0 and flag 0; because isPush is 0, getJPOrderDetailActIntent
     * does not store the given source.
     */
    public static void startJPOrderDetailAct(Context context,
                                             String orderNo, String source) {
        startJPOrderDetailAct(context, orderNo, 0, source, 0);
    }

    /**
     * Opens the detail with a caller-chosen flag and no push data; flags 1 and 2 send back
     * navigation to the main activity.
     */
    public static void startJPOrderDetailAct(Context context,
                                             String orderNo, int type) {
        startJPOrderDetailAct(context, orderNo, 0, "", type);
    }

    /**
     * Opens the detail for a notification; a nonzero isPush stores the source and adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startJPOrderDetailAct(Context context,
                                             String orderNo, int isPush, String source) {
        startJPOrderDetailAct(context, orderNo, isPush, source, 0);
    }

    /**
     * All overloads end here; the flag extra is written even when it is 0, and initData reads it
     * back.
     */
    public static void startJPOrderDetailAct(Context context,
                                             String orderNo, int isPush, String source, int flag) {
        Intent intent = getJPOrderDetailActIntent(context, orderNo, isPush, source);
        intent.putExtra("content", orderNo);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * Builds the launch intent without starting it, so callers can attach it to a notification.
     */
    public static Intent getJPOrderDetailActIntent(Context context, String orderNo, int isPush, String source) {
        Intent intent = new Intent(context, JPOrderDetailActivity.class);
        intent.putExtra("content", orderNo);
        // NEW_TASK allows the start from a non-activity context such as a notification; push_noti
        // and source are written only in this case, so for isPush 0 initData reads a null source.
        if (isPush != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", isPush);
            intent.putExtra("source", source);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_order_item_detail);
        // Registers the WeChat API with the app id from Keys before the WXPay helper is built.
        WXAPIFactory.createWXAPI(this, Keys.AppID);
        wxpay = new WXPay(this);
        // Order matters: initData supplies order_no, initViews supplies contentLayout and the list
        // that the callbacks capture, and getData needs callBack, so the first load runs last.
        initData();
        initViews();
        initCallback();
        initPayCallBack();
        initConfirmCallBack();
        getData(true);
    }

    /**
     * Builds the response handler for confirm (1), cancel (2) and delete (3); callBackType selects
     * the branch.
     */
    private void initConfirmCallBack() {
        mCallBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean data) {
                contentLayout.hideViewLayer(0);
                // For code 1000, confirm and cancel broadcast a refresh and reload this screen,
                // while delete leaves it.
                if ("1000".equals(code)) {
                    if (callBackType == 1) {// 确认收货
                        sendRefreshReceiver();
                        // Posting defers the reload to a later main-thread turn; if this callback
                        // runs inside the task's own completion, the task may not yet be FINISHED
                        // and getData would skip the call.
                        contentLayout.post(new Runnable() {

                            @Override
                            public void run() {
                                getData(true);
                            }
                        });
                    } else if (callBackType == 2) {// 取消订单
                        // Drops the delayed local notification scheduled for this order, keyed by
                        // "TYPE_ORDER" plus the order number, since a cancelled order no longer
                        // needs it.
                        JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOrderNotifiation(order_no), "TYPE_ORDER" + order_no);
                        sendRefreshReceiver();
                        contentLayout.post(new Runnable() {

                            @Override
                            public void run() {
                                getData(true);
                            }
                        });

                        // Posts the event "cancelOrder" with tag "RefreshRedCount" so EventBus
                        // subscribers registered for that tag can refresh.
                        EventBus.getDefault().post("cancelOrder", "RefreshRedCount");
                    } else if (callBackType == 3) {// 删除订单
                        sendRefreshReceiver();
                        // Any nonzero flag opens the main activity at index 1 after a delete, and
                        // flag 0 returns to the previous screen by finishing.
                        if (flag != 0) {
                            ControllerUtil.startMainActivity(1);
                        } else {
                            finish();
                        }
                    }
                } else if ("2107".equals(code) && callBackType == 2) {// 取消订单返回2107
                    // Code 2107 on a cancel reloads the detail without broadcasting; for the other
                    // actions 2107 falls through to showMsg.
                    contentLayout.post(new Runnable() {

                        @Override
                        public void run() {
                            getData(true);
                        }
                    });
                } else {
                    // Any other code, or code 1000 while callBackType is not 1, 2 or 3, shows a
                    // message.
                    showMsg();
                }
            }
        };
    }

    /**
     * ContentCallBack receives contentLayout here, which is why this runs after initViews.
     */
    private void initCallback() {
        callBack = new ContentCallBack(contentLayout, CallBackHelper.getSignHandler()) {

            @Override
            public void handleResponse(String code, MapBean data) {
                // The pull-to-refresh spinner and the progress layer are closed before any branch,
                // so both end even when the response is an error.
                mPullToRefreshLayout.onRefreshComplete();
                contentLayout.hideViewLayer(0);
                // When handle returns true the response is treated as dealt with and nothing below
                // runs.
                if (!handle(code, data)) {
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(1);
                        // A 1000 response with a null "data" entry keeps the content layer shown
                        // but leaves the screen as it was.
                        orderEntity = (JPOrdersDetailBean) data.get("data");
                        if (orderEntity != null) {
                            // The pay type is derived from the order's pay_type and its method
                            // list, then passed into refreshAdapter, so the list and later
                            // requests use the same value.
                            mPayType = SellUtils.getInstance().getPayType(orderEntity.getPay_type(), orderEntity.getPaymethod().getList(), JPOrderDetailActivity.this);
                            List<MethodBean> list = SellUtils.getInstance().getSupportList(orderEntity.getPaymethod().getList(), JPOrderDetailActivity.this);
                            // The supported method list is stored in SellUtils' shared map only
                            // when non-empty; an empty or null result leaves any earlier list in
                            // place.
                            if (list != null && list.size() > 0) {
                                SellUtils.getInstance().getmData().put("paymethod", list);
                            }
                            refreshAdapter(mPayType);
                            setSwitchLayer(false);
                        }
                    } else if ("2002".equals(code)) {
                        handleEmpty();
                    } else {
                        handleError();
                    }
                }
            }
        };
    }

    /**
     * Builds the handler for the pay request started by goPay; on success the server's pay_type
     * picks the payment route.
     */
    private void initPayCallBack() {
        payCallBack = new BaseCallBack() {

            @Override
            public void handleResponse(String code, MapBean data) {
                contentLayout.hideViewLayer(0);
                if ("1000".equals(code)) {
                    String pay_no = (String) data.get("pay_no");
                    final String order_no = (String) data.get("order_no");
                    final String payType = (String) data.get("pay_type");
                    // The pay type is saved before dispatch, so other code can read the route in
                    // use after the payment screen returns.
                    SellApiPrefs.getInstance(JPOrderDetailActivity.this).setPayType(payType);
                    try {
                        // Types 2, 5 and 6 pass the pay_string to requestAlipay with a
                        // PayCompletedCallBack holding order_no and pay_no; an unknown type starts
                        // no payment.
                        if ("2".equals(payType) || "5".equals(payType) || "6".equals(payType)) {
                            JPPayManager.requestAlipay(data.getString("pay_string"), JPOrderDetailActivity.this, new PayCompletedCallBack(JPOrderDetailActivity.this, order_no, pay_no));
                        } else if ("8".equals(payType) || "7".equals(payType)) {// 微信支付
                            // pay_package is taken as an object and rebuilt as JSON text; a
                            // package that is not valid JSON throws JSONException, which the catch
                            // below logs.
                            Object pay_package = data.get("pay_package");
                            PayPackageBean packagebean = new PayPackageBean(new JSONObject(pay_package.toString()));
                            wxpay.goWXPay(packagebean, pay_no, order_no);
                        } else if ("10".equals(payType)) {// 微信朋友代付支付参数
                            WXFriendPayBean wxpackagebean = new WXFriendPayBean(new JSONObject(data.get("pay_package").toString()));
                            String pay_amount = (String) data.get("pay_amount");//订单总金额
                            long mServerTime = Long.parseLong((String) data.get("server_current_time"));//服务器当前时间戳
                            long mExpireTimeOut = Long.parseLong((String) data.get("expire_time"));//订单超时时间
                            // expire_time is scaled by 1000 before server_current_time is taken
                            // away; with expire_time "50" and server_current_time "20000", mTime
                            // is 50 * 1000 - 20000 = 30000. Both values must be numeric strings,
                            // since Long.parseLong throws NumberFormatException otherwise and only
                            // JSONException is caught here.
                            long mTime = mExpireTimeOut * 1000 - mServerTime;
                            JPWXFriendsPayActivity.startWXFriendsPayAct(JPOrderDetailActivity.this, pay_amount, mTime, wxpackagebean);
                        } else if ("11".equals(payType)) {
                            //银联支付
                            SellApiPrefs pre = SellApiPrefs.getInstance(JPOrderDetailActivity.this);
                            // pay_no and order_no go into prefs before the UnionPay screen opens,
                            // so they can be read back when that screen finishes.
                            pre.setPay_no(pay_no);
                            pre.setOrder_no(order_no);
                            String pay_package = (String) data.get("pay_package");
                            // optString returns an empty string when pay_tno is absent, so the
                            // UnionPay screen still starts.
                            String tn = new JSONObject(pay_package).optString("pay_tno");
                            YinlianPayActivity.startYinlianActivity(JPOrderDetailActivity.this, tn);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("2004".equals(code) || "2005".equals(code) || "2202".equals(code)
                        || "2203".equals(code) || "2204".equals(code) || "2205".equals(code)) {
                    // These codes mean the order's state changed on the server side, so the screen
                    // broadcasts a refresh and reloads instead of paying.
                    sendRefreshReceiver();
                    contentLayout.post(new Runnable() {

                        @Override
                        public void run() {
                            getData(true);
                        }
                    });
                } else {
                    showMsg();
                }
            }
        };

    }

    /**
     * Wires the views; the reload listener, the pull-to-refresh listener and the receiver all end
     * in getData.
     */
    private void initViews() {
        getTitleBar().showCenterText(R.string.sell_order_detail);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                getData(true);
            }
        });
        list = (ExpandableListView) this.findViewById(R.id.list);
        // With no group indicator and a group click handler that returns true, taps do not
        // collapse groups, so the list stays as expandAllGroup left it.
        list.setGroupIndicator(null);
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }
        });
        right_btn = (Button) this.findViewById(R.id.right_btn);
        bottom = (LinearLayout) this.findViewById(R.id.bottom);
        payMsg = (LinearLayout) this.findViewById(R.id.pay_msg);
        crb = (TextView) findViewById(R.id.confirm_receipt_btn);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        // The receiver is registered here and unregistered in onDestroy, so the pair spans the
        // activity's lifetime.
        registerReceiver();
        // Swipe-back is turned off, so leaving goes through onBackPressed and its flag and push
        // handling.
        setSwipeBackEnable(false);
    }

    /**
     * Reads the launch extras; flag and push_noti default to 0 when absent.
     */
    private void initData() {
        Intent intent = getIntent();
        order_no = intent.getStringExtra("content");
        isPush = intent.getIntExtra("push_noti", 0);
        flag = intent.getIntExtra("flag", 0);
        source = intent.getStringExtra("source");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this page as current for statistics with the order number.
        JPStatistParams.getInstance().setPageInfo(true, page_name, order_no, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, order_no, "");
        // Page statistics carry the source only for isPush 1; for any other value an empty string
        // is sent.
        statistical.pageStatic(this, starttime, endtime, (1 == isPush) ? source : "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, order_no, "");
        // Clearing source keeps it from being reported again after the next resume.
        source = "";
    }

    /**
     * Picks the title's right text in a fixed priority: contact when is_show_phone is 1, else
     * cancel when the status code is "1", else delete when delete_status is 1. disposeTitleBarBtn
     * checks the same order, so the label and the action always match.
     */
    public void showRightCancleBtn() {
        if (orderEntity != null && orderEntity.getStatus() != null && !TextUtils.isEmpty(orderEntity.getStatus().get("code"))) {
            if (1 == orderEntity.getIs_show_phone()) {
                getTitleBar().setRightText(getString(R.string.sell_contact_customer), null, getResources().getColor(R.color.black_des));
            } else if ("1".equals(orderEntity.getStatus().get("code"))) {
                getTitleBar().setRightText(getString(R.string.sell_cancel_order), null, getResources().getColor(R.color.black_des));
            } else if (1 == orderEntity.getDelete_status()) {
                getTitleBar().setRightText(getString(R.string.sell_delete_order), null, getResources().getColor(R.color.black_des));
            }
        }
    }

    /**
     * Needs orderEntity loaded; the bottom bar is set only when a status map is present.
     */
    public void setupViews() {
        if (orderEntity != null) {
            showRightCancleBtn();
            // 待支付，待发货，待收货
            if (orderEntity.getStatus() != null)
                initViewByStatus(orderEntity.getStatus().get("code"));
        }
    }

    /**
     * An empty or null status changes nothing; any other status first hides the bottom bar, and
     * only "1" and "4" show it again.
     */
    public void initViewByStatus(final String status) {
        if (!TextUtils.isEmpty(status)) {
            bottom.setVisibility(View.GONE);
            if (status.equals("1")) {// 待支付
                // Only status "1" shows payMsg; the other status branches hide it, and a status
                // with no branch leaves it as it was.
                bottom.setVisibility(View.VISIBLE);
                payMsg.setVisibility(View.VISIBLE);
                setupUnpayText();
            } else if (status.equals("3")) {// 待发货
                setupPayText();
            } else if (status.equals("4")) {// 待收货
                bottom.setVisibility(View.VISIBLE);
                setupDeliveryText();
            } else if (status.equals("5")) {
                setupSuccessText();
            } else if (status.equals("6")) {
                setupCloseText();
            } else if (status.equals("20")) {//待客服
                setupCustomerText();
            }
        }
    }

    private void setupCustomerText() {
        payMsg.setVisibility(View.GONE);
    }

    private void setupCloseText() {
        payMsg.setVisibility(View.GONE);
    }

    private void setupSuccessText() {
        payMsg.setVisibility(View.GONE);
    }

    /**
     * Sets up the pay button, its countdown and the total amount for an unpaid order.
     */
    private void setupUnpayText() {
        if (orderEntity != null) {
            // The countdown length is expire_time minus server_current_time; with 1500 and 1200,
            // 300 is passed as the first timer argument, with 1000 as the second.
            long mTime = orderEntity.getExpire_time() - orderEntity.getServer_current_time();
            // Each reload rebuilds the timer, so the old one is cancelled first to keep two
            // countdowns from writing to the button.
            if (timer != null) {
                timer.cancel();
            }
            timer = new JPCountDownTimer(mTime, 1000);
            final StringBuffer buffer = new StringBuffer();
            // A timer is started only for a positive expire_time; otherwise the button is disabled
            // at once with the plain label.
            if (orderEntity.getExpire_time() > 0) {
                timer.setDownTimerListener(new JPCountDownTimer.OnDownTimerListener() {
                    @Override
                    public void onDownTime(String day, String hour, String minute, String second) {
                        // The buffer is shared across ticks and cleared first; only minute and
                        // second are shown, so day and hour are left out of the label.
                        buffer.delete(0, buffer.length());
                        buffer.append("去付款(");
                        buffer.append(minute);
                        buffer.append(":");
                        buffer.append(second);
                        buffer.append(")");
                        right_btn.setText(buffer.toString());
                    }

                    @Override
                    public void onDownFinish() {
                        // When the countdown ends the button is disabled, so payment can no longer
                        // start from it.
                        right_btn.setEnabled(false);
                        right_btn.setText("去付款");
                    }
                });
                timer.start();
            } else {
                right_btn.setEnabled(false);
                right_btn.setText("去付款");
            }
            right_btn.setVisibility(View.VISIBLE);
            // The listener is set again on each reload; it pays with the current orderEntity and
            // records a click statistic.
            right_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goPay();
                    JPStatistical.getInstance().actionStatist(JPOrderDetailActivity.this,
                            "click_temai_orderdetails_pay", orderEntity.getOrder_no(), source);
                }
            });
            // The total is written only when pay_amount is non-empty, formatted through the
            // sell_moneys string.
            if (!TextUtils.isEmpty(orderEntity.getPay_amount())) {
                TextView txt = (TextView) findViewById(R.id.total);
                txt.setText(String.format(getString(R.string.sell_moneys), orderEntity.getPay_amount()));
            }
        }
    }

    private void setupPayText() {
        payMsg.setVisibility(View.GONE);
    }

    /**
     * Starts the pay request for the loaded order; the keyboard is hidden first and the progress
     * layer covers the screen until payCallBack hides it.
     */
    protected void goPay() {
        hideSoftInputWindow();
        if (null != orderEntity) {
            // A tap while a request runs is ignored.
            if (MyAsyncTask.isFinish(task)) {
                contentLayout.showViewLayer(0);
                // The pay type is derived again from orderEntity, so a method picked through
                // onActivityResult's setPay_type is the one sent.
                task = JPPayManager.requestImmediatelyPay(this, orderEntity.getPay_no(), orderEntity.getOrder_no(), SellUtils.getInstance().getPayType(orderEntity.getPay_type(), orderEntity.getPaymethod().getList(), JPOrderDetailActivity.this), payCallBack);
            }
        } else {
            Utils.getInstance().showShort("订单不存在或已下架，请稍候后重试", this);
        }
    }

    /**
     * True only for a loaded order whose pay_type is "2" or "5".
     */
    public boolean checkPayType() {
        return orderEntity != null && ("2".equals(orderEntity.getPay_type()) || "5".equals(orderEntity.getPay_type()) );
    }

    /**
     * setupViews runs first so the title and bottom bar match the new data before the list
     * redraws.
     */
    public void refreshAdapter(String type) {
        setupViews();
        // The adapter is created once, then refreshed with the new entity and pay type on later
        // loads.
        if (adapter == null) {
            adapter = new OrderDetailAdapter(this, orderEntity, type);
            list.setAdapter(adapter);
        } else {
            adapter.refresh(orderEntity, type);
        }
        expandAllGroup();
    }

    /**
     * Expands each group, so every section shows after a load.
     */
    public void expandAllGroup() {
        if (null != adapter && adapter.getGroupCount() >= 1) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                list.expandGroup(i);
            }
        }
    }

    /**
     * Unregisters the receiver and cancels the countdown, so neither reaches this activity's views
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Asks for confirmation before confirming receipt; the OK button calls the private overload
     * with the progress layer shown.
     */
    public void confirmDelivery(final JPOrdersDetailBean item) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder
                .setTitleVisible(false)
                .setMessage(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.sell_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmDelivery(true, item);
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * An order without a number shows a message and sends nothing; otherwise callBackType 1 routes
     * the response in mCallBack.
     */
    private void confirmDelivery(boolean isShowProgress, final JPOrdersDetailBean item) {
        if (null == item || TextUtils.isEmpty(item.getOrder_no())) {
            Utils.getInstance().showShort("订单不存在，请稍候重试!", this);
            return;
        }
        // The request starts only when no other request is running; otherwise the tap is dropped.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            callBackType = 1;
            if (isShowProgress) {
                contentLayout.showViewLayer(0);
            }
            task = SellOrderManager.order3Confirm(item.getOrder_no(), mCallBack);
        }
    }

    /**
     * Loads the order detail; a call while another request runs is dropped, which is why callbacks
     * post their reload.
     */
    private void getData(boolean isShowProgress) {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.showViewLayer(0);
            }
            // mPayType is sent with the request, so a pay type from a refresh broadcast reaches
            // the server.
            task = SellOrderManager.order3Detail(order_no, mPayType, callBack);

        }
    }

    /**
     * Only the title's right text is handled, and only once an order with a number is loaded; the
     * branch order matches showRightCancleBtn.
     */
    @Override
    public void disposeTitleBarBtn(int viewId) {
        if (viewId == R.id.jp_title_right_text) {
            if (null != orderEntity && !TextUtils.isEmpty(orderEntity.getOrder_no())) {
                if (1 == orderEntity.getIs_show_phone()) {
                    SellDialogUtils.getInstance().showContactDialog(this);
                } else if ("1".equals(orderEntity.getStatus().get("code"))) {
                    cancelOrder();
                    statistical.actionStatist(this, "click_temai_orderdetails_cancel", orderEntity.getOrder_no(), source);
                }else if (1 == orderEntity.getDelete_status()) {
                    deleteOrder();
                    statistical.actionStatist(this, "click_temai_orderdetails_delorder", orderEntity.getOrder_no(), source);
                }
            }
        }
    }

    /**
     * Index of the cancel reason picked in the dialog; it starts at 0, so the first reason is
     * preselected, and CancalApapter reads it to mark the selected row.
     */
    int pos = 0;

    /**
     * Shows the cancel-reason dialog; clicking a row stores its index in pos and redraws the rows
     * so the check icon moves.
     */
    public void cancelOrder() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.sell_customer_service_reason_list, null);
        ListView mList = (ListView) mView.findViewById(R.id.list);
        // getCancelReasons may be null; the adapter then reports zero rows.
        final BaseAdapter adapter = new CancalApapter(orderEntity.getCancelReasons());
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                pos = position;
                adapter.notifyDataSetChanged();
            }
        });
        builder.setShow_btn_line(true);
        builder
                .setTitleVisible(true)
                .setTitle(R.string.sell_notice_cancel_order)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no reasons the key stays empty and the cancel is still
                                // sent.
                                String cancelKey = "";
                                if (null != orderEntity.getCancelReasons()
                                        && !orderEntity.getCancelReasons()
                                        .isEmpty()) {
                                    ReasonBean rb = orderEntity
                                            .getCancelReasons().get(pos);
                                    if (null != rb) {
                                        cancelKey = rb.getKey();
                                    }
                                }
                                cancelOrderTask(orderEntity.getOrder_no(),
                                        cancelKey);
                                JPStatistical.getInstance().actionStatist(
                                        JPOrderDetailActivity.this,
                                        "click_temai_orderdetails_canorder",
                                        orderEntity.getOrder_no(), source);
                            }
                        });
        builder.setView(mView);
        CustomDialog alert = builder.create();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Draws each reason with a select icon chosen by pos and hides the divider under the last row.
     */
    class CancalApapter extends BaseAdapter {
        List<ReasonBean> reasons;
        LayoutInflater mInflater;

        public CancalApapter(List<ReasonBean> reasons) {
            this.reasons = reasons;
            mInflater = LayoutInflater.from(JPOrderDetailActivity.this);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Each call inflates a new row, so selection state comes only from pos.
            View mView = mInflater.inflate(R.layout.sell_reason_item, null);
            TextView txt = (TextView) mView.findViewById(R.id.txt);
            ReasonBean bean = reasons.get(position);
            txt.setText(bean.getValue());

            View view = (View) mView.findViewById(R.id.bottom_line);
            // With 3 reasons, position 2 is last and its bottom_line is hidden.
            if (position == reasons.size() - 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            ImageView img = (ImageView) mView.findViewById(R.id.img);
            if (pos == position) {
                img.setImageResource(R.drawable.ic_commom_select_press);
                img.setVisibility(View.VISIBLE);
            } else {
                img.setImageResource(R.drawable.ic_commom_select_nor);
                img.setVisibility(View.VISIBLE);
            }
            return mView;
        }

        @Override
        public int getCount() {
            // A null list gives 0 rows; each count is written to the error log.
            int i = reasons == null ? 0 : reasons.size();
            Log.e("getCount", "getCount" + i);
            return i;
        }

        @Override
        public Object getItem(int position) {
            return reasons == null ? null : reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Sends the cancel with the chosen reason key; callBackType 2 routes the response, where 2107
     * and 1000 both reload.
     */
    public void cancelOrderTask(String order_no, String reason) {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            callBackType = 2;
            contentLayout.showViewLayer(0);
            task = SellOrderManager.order3Cancel(order_no, reason, mCallBack);
        }
    }

    /**
     * Asks before deleting; the delete button sends the request for the loaded order's number.
     */
    public void deleteOrder() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder
                .setTitleVisible(false)
                .setMessage(R.string.sell_delete_order_msg)
                .setPositiveButton(R.string.sell_delete_order,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteOrderTask(orderEntity.getOrder_no());
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * callBackType 3 makes mCallBack leave the screen after a successful delete.
     */
    public void deleteOrderTask(String order_no) {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            callBackType = 3;
            contentLayout.showViewLayer(0);
            task = SellOrderManager.order3Delete(order_no, mCallBack);
        }

    }

    /**
     * Broadcasts the order refresh action, which is not the orderdetail action this activity
     * listens for, so it does not reload this screen through its own receiver.
     */
    public void sendRefreshReceiver() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.order.refresh_action");
        sendBroadcast(intent);
    }

    /**
     * Results without intent data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            if (requestCode == REQUEST_CODE_ADDRESS) {
                // The address result is applied without checking resultCode; the chosen address is
                // copied into orderEntity and the list redrawn.
                JPDeliverInfo deliverinfo = (JPDeliverInfo) intent
                        .getSerializableExtra("JPDeliverInfo");
                orderEntity.setUserName(deliverinfo.getUsername());// （选中地址）姓名
                orderEntity.setMobile(deliverinfo.getMobile());// 手机
                // Province, city and town are joined with no separator; "A", "B" and "C" become
                // "ABC".
                orderEntity.setPca(deliverinfo.getProvince()
                        + deliverinfo.getCity() + deliverinfo.getTown());// 省市区
                orderEntity.setAddress(deliverinfo.getAddr());// 详细地址
                orderEntity.setAdd_id(deliverinfo.getId());// 收货地址id
                adapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE_PAY_TYPE
                    && resultCode == RESULT_OK) {
                // The pay-method result needs RESULT_OK and a non-null method; its type becomes
                // the order's pay_type, which goPay reads.
                MethodBean method = (MethodBean) intent.getSerializableExtra("method");
                if (method != null) {
                    orderEntity.setPay_type(method.getType());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Hides the keyboard only when a view has focus, since its window token is needed.
     */
    public void hideSoftInputWindow() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the branches below add a main-activity start for flags 1
        // and 2 and for notification launches.
        super.onBackPressed();
        if (flag == 1 || flag == 2) {
            ControllerUtil.startMainActivity(1);
            finish();
        }
        // 从通知栏进入订单详情页
        if (isPush > 0) {
            // Opened from a notification, the app may have no screen beneath, so the main activity
            // is started; with flag 1 or 2 as well, both starts run.
            ControllerUtil.startMainActivity();
            finish();
        }
    }

    /**
     * Reloads the detail when the orderdetail refresh action arrives.
     */
    class OrderRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            if (mIntent != null && !TextUtils.isEmpty(mIntent.getAction())) {
                if ("android.intent.action.orderdetail.refresh_action".equals(mIntent.getAction())) {
                    // 刷新订单详情
                    mPayType = mIntent.getStringExtra("type");
                    // The "type" extra replaces mPayType before the reload; a broadcast without it
                    // sets null.
                    getData(true);
                }
            }
        }
    }

    /**
     * Listens only for the orderdetail refresh action.
     */
    private void registerReceiver() {
        receiver = new OrderRefreshBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.orderdetail.refresh_action");
        registerReceiver(receiver, mIntentFilter);
    }

    /**
     * Pull-to-refresh reloads with the progress layer; callBack ends the pull spinner.
     */
    @Override
    public void onRefresh() {
        getData(true);
    }

    public void updatePayTime(final JPOrdersDetailBean bean, TextView mText) {
    }

    /**
     * Gives the confirm-receipt button to callers outside this class.
     */
    public TextView getCrb() {
        return crb;
    }

    /**
     * For status "4", shows the confirm-receipt area and wires its button.
     */
    private void setupDeliveryText() {
        payMsg.setVisibility(View.GONE);
        findViewById(R.id.confirm_receipt).setVisibility(View.VISIBLE);
        crb.setText("确认收货");
        // The click opens the confirmation dialog for the current orderEntity and records a
        // receipt statistic.
        crb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelivery(orderEntity);
                statistical.actionStatist(JPOrderDetailActivity.this, "click_temai_orderdetails_receipt", orderEntity.getOrder_no(), source);
            }
        });
    }

    public void updatePayTime(Button tv, JPOrdersDetailBean bean) {

    }
}
