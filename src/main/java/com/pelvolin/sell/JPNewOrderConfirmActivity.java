/*
 * Runs the order confirmation screen. It loads the default delivery address, then requests an
 * order preview for that address, the chosen pay type and the coupon. The preview fills in the
 * shop rows, the payment methods, the price lines and a cart countdown. On the pay button it runs
 * a cart check, creates the order and hands the result to the payment flow that matches the
 * returned pay type. The fields deliverInfo, payType, mCouponCode and bean are shared state that
 * each request reads, so changing any of them and calling setAddressView with reset true (or
 * getOrderPreviewData) keeps the screen in step. Broadcasts, pull-to-refresh, reload and several
 * dialog buttons all re-enter that same preview path, and a task field stops a second request of
 * each kind from starting while one is still unfinished.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MapBean;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.sell.adapter.JPExpireGoodsAdapter;
import com.pelvolin.sell.bean.JPOrderConfirmBean;
import com.pelvolin.sell.bean.JPShopInfo;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.sell.manager.PayCompletedCallBack;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.sell.shoppingbag.manager.ShoppingBagManager;
import com.pelvolin.sell.util.DownTimerHandler;
import com.pelvolin.sell.util.HandlerNetBackInfoHelper;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.sell.util.SellApiPrefs;
import com.pelvolin.sell.util.SellDialogUtils;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.sell.view.CustomerPayMethodView;
import com.pelvolin.sell.view.SellOrderItemView;
import com.pelvolin.statist.JPStatistParams;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.JPMallAddressListActivity;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.VisibleDisplayFrameChangeHelper;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.functions.Action1;

/**
 * The activity is itself the countdown listener, the reload target of the content layout and the
 * pull-refresh listener, so ticks, reloads and pulls all call methods on this instance.
 */
public class JPNewOrderConfirmActivity extends SwipeBackActivity implements DownTimerHandler.OnDownTimeListener, ContentLayout.OnReloadListener,
        PullLayout.OnRefreshListener {

    /**
     * Request codes passed to the address screens and matched again in onActivityResult: 9 opens
     * the add-address screen when no address exists, 10 opens the address list.
     */
    public static final int REQUESTCODE_SELECTADDR_JPORDERDETERMINEACTIVITY = 10;
    public static final int REQUESTCODE_SELECTCONPON_CONPONRMINEACTIVITY = 11;
    public static final int REQUESTCODE_SELECTPAYMETHOD_JPPAYMETHODACTIVITY = 12;
    public static final int REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY = 9;
    public static final int order_created = 100;

    private RelativeLayout addressRl;
    private LinearLayout addressLl;
    private TextView addressName;
    private TextView addressTel;
    private TextView addressDetail;
    private TextView addressNone;
    private LinearLayout mainLayout;
    private ScrollView mScrollView;
    private View ll_coupon, ll_discount;
    private TextView tv_coupon, tv_discount;
    private TextView tv_freight;
    private TextView tv_price;
    private CustomerPayMethodView payMethodView;
    private View payMethodHeadBottonLine;
    private TextView tvNoPayMethod;
    private ContentLayout mContentLayout;
    private RelativeLayout mBottomView;
    private TextView mRealPrice;
    private TextView mGoPayBtn;
    private PullToRefreshLayout mPullToRefreshLayout;
    private JPDeliverInfo deliverInfo;
    private JPOrderConfirmBean bean;
    private WXPay wxpay;
    private LinearLayout jp_order_confirm_ll_others_paylist;
    private String mCouponCode;
    private String payType;
    private String order_no;
    /**
     * Two statistics page names; onResume and onPause pick page_name_noorder when state is "1" and
     * page_name otherwise.
     */
    private String page_name = "page_temai_orderconfirmation";
    private String page_name_noorder = "page_temai_freeorder";
    private String pay_no;
    /**
     * Set true before the create-order request and false in its callback; while it is true,
     * onClick ignores the pay button so a second tap cannot start another check and create.
     */
    private boolean isOrderCreating;
    private List<MethodBean> supportList;
    private OrderDetermineBroadcastReceiver myRreceiver;
    /**
     * Passed to payMethodView.initView; it starts true and becomes false once the user expands the
     * hidden methods, and it stays false for later renders.
     */
    private boolean isFirstLoad = true;
    /**
     * The view tagged "is_hidden" inside payMethodView after initView; when it is non-null, the
     * row that expands the other methods is shown.
     */
    private View hiddeView;
    /**
     * Read from the intent extra "state"; the value "1" switches the statistics page name.
     */
    private String state;

    private BaseCallBack callBack;
    private ContentCallBack orderCallBack;
    private BaseCallBack createOrdercallBack;

    /**
     * Handles of the running requests; each starter checks MyAsyncTask.isFinish on its handle, so
     * a call made while the previous request is unfinished is dropped rather than queued.
     */
    private AsyncTask<Void, Void, MapBean> task;
    private AsyncTask<Void, Void, MapBean> orderPreviewTask;
    private AsyncTask<Void, Void, MapBean> createOrderTask;

    /**
     * Maps a pay type string to its row view, read from payMethodView's tag after initView; used
     * to move the selected icon from one row to another.
     */
    private Map<String, View> mapPayMethod;
    /**
     * Taken when the pay button is tapped and used by goPayStatist as the start time of the
     * go-to-pay statistic.
     */
    private String goPayStarttime;

    /**
     * Pull-to-refresh sets this to false so the preview request does not show the loading layer
     * over the pull indicator; the preview callback sets it back to true.
     */
    private boolean isShowProgress = true;

    /**
     * The coupon code and state put here are read back in onCreate and sent with every preview and
     * cart check.
     */
    public static void startOrderConfirmAct(Activity activity, String coupon_code, String state) {
        Intent intent = new Intent(activity, JPNewOrderConfirmActivity.class);
        intent.putExtra("coupon_code", coupon_code);
        intent.putExtra("state", state);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_new_order_confirm);
        getTitleBar().showCenterText(R.string.sell_order_title);
        WXAPIFactory.createWXAPI(this, Keys.AppID);
        wxpay = new WXPay(this);
        // The callbacks must exist before getDefaultAddress runs, because that request and the
        // preview it triggers pass the callBack and orderCallBack fields as they are at call time.
        initViews();
        initCallback();
        initCreateOrderCallback();
        initOrderCallback();
        Intent intent = getIntent();
        mCouponCode = intent.getStringExtra("coupon_code");
        state = intent.getStringExtra("state");
        // Registered here and unregistered in onDestroy; it closes the screen or re-requests the
        // preview on the two custom actions.
        registerReceiver();
        // Starts the chain: address result, then setAddressView, then the order preview.
        getDefaultAddress();
        setSwipeBackEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown is a shared singleton; when it is still running, this activity hands
        // itself to it again so onTick and onFinish keep reaching the screen after it returns to
        // the foreground.
        if (DownTimerHandler.getInstance().isDowning()) {
            DownTimerHandler.getInstance().postHandler(0, this);
        }
        // Free-order state "1" reports under its own page name; onPause uses the same choice so
        // the open and close reports match.
        if ("1".equals(state)) {
            JPStatistParams.getInstance().setPageInfo(true, page_name_noorder, order_no, "");
        } else {
            JPStatistParams.getInstance().setPageInfo(true, page_name, order_no, "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ("1".equals(state)) {
            JPStatistParams.getInstance().setPageInfo(true, page_name_noorder, order_no, "");
            // Reports the page with the inherited starttime, endtime and source; source is cleared
            // afterwards so the next report does not carry it.
            statistical.pageStatic(this, starttime, endtime, source);
            JPStatistParams.getInstance().setPageInfo(false, page_name_noorder, order_no, "");
        } else {
            JPStatistParams.getInstance().setPageInfo(true, page_name, order_no, "");
            statistical.pageStatic(this, starttime, endtime, source);
            JPStatistParams.getInstance().setPageInfo(false, page_name, order_no, "");
        }
        source = "";
    }

    @Override
    public void onBackPressed() {
        // Positive keeps the user on the page; negative opens the shopping bag and closes this
        // screen.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false)
                .setMessage("好货不等人，确定要返回吗？")
                .setPositiveButton("继续结算",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("返回",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                JPShoppingBagActivityPresent.startShoppingBagAct(true);
                                finish();
                            }
                        });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before registerReceiver ran in onCreate.
        if (myRreceiver != null) {
            unregisterReceiver(myRreceiver);
        }
    }

    private void initViews() {
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);

        mainLayout = (LinearLayout) findViewById(R.id.sell_order_confir_info_layout);

        addressRl = (RelativeLayout) findViewById(R.id.orderconfirm_detail);
        // Address, expand-methods and pay-button clicks all go to this activity's onClick, which
        // tells them apart by view id.
        addressRl.setOnClickListener(this);
        addressLl = (LinearLayout) findViewById(R.id.orderconfirm_addressLl);
        addressName = (TextView) findViewById(R.id.orderconfirm_address_name);
        addressTel = (TextView) findViewById(R.id.orderconfirm_address_tel);
        addressDetail = (TextView) findViewById(R.id.orderconfirm_address_addr);
        addressNone = (TextView) findViewById(R.id.orderconfirm_address_none);

        LinearLayout payMethodContainer = (LinearLayout) findViewById(R.id.common_paymethod_head);
        payMethodContainer.setVisibility(View.VISIBLE);
        tvNoPayMethod = (TextView) findViewById(R.id.tvNoPayMethod);
        payMethodView = (CustomerPayMethodView) findViewById(R.id.payMethodView);
        payMethodHeadBottonLine = findViewById(R.id.payMethodHeadBottonLine);
        tvNoPayMethod = (TextView) findViewById(R.id.tvNoPayMethod);

        jp_order_confirm_ll_others_paylist = (LinearLayout) findViewById(R.id.jp_order_confirm_ll_others_paylist);
        jp_order_confirm_ll_others_paylist.setOnClickListener(this);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        mBottomView = (RelativeLayout) findViewById(R.id.jp_orderconfirm_bottomRl);
        mGoPayBtn = (TextView) findViewById(R.id.jp_orderconfirm_gopay);
        mGoPayBtn.setOnClickListener(this);
        mRealPrice = (TextView) findViewById(R.id.jp_orderconfirm_realprice);

        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_discount = findViewById(R.id.ll_discount);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        ll_coupon = findViewById(R.id.ll_coupon);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_freight = (TextView) findViewById(R.id.tv_freight);

        // The visible-frame helper is attached only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            VisibleDisplayFrameChangeHelper.assistActivity(this);
        }
    }


    private void getDefaultAddress() {
        // Shows the loading layer only when a request actually starts; callBack hides it.
        if (MyAsyncTask.isFinish(task)) {
            mContentLayout.showViewLayer(0);
            task = JPPayManager.getDefaultAddress(this, callBack);
        }
    }


    public void initCallback() {
        callBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                // deliverInfo is replaced only on code "1000"; on any other code it keeps its
                // previous value (null on first load), and the preview is still requested, then
                // with an empty address id.
                mContentLayout.hideViewLayer(0);
                if ("1000".equals(code)) {
                    deliverInfo = (JPDeliverInfo) response.getOfType("deliver");
                }

                setAddressView(true, deliverInfo);
            }

        };
    }


    /**
     * Updates the address block from info; reset decides whether the order preview is requested
     * again, which onActivityResult turns off when the address did not change.
     */
    private void setAddressView(boolean reset, JPDeliverInfo info) {
        if (info != null) {
            addressLl.setVisibility(View.VISIBLE);
            addressNone.setVisibility(View.GONE);
            addressName.setText(info.getUsername());
            addressTel.setText(info.getMobile());
            // Province, city, town and street are joined with no separator.
            addressDetail.setText(info.getProvince() + info.getCity() + info.getTown() + info.getAddr());
        } else {
            addressLl.setVisibility(View.GONE);
            addressNone.setVisibility(View.VISIBLE);
        }

        if (reset) {
            getOrderPreviewData(isShowProgress, info);
        }
    }


    /**
     * addId stays an empty string when there is no address or it has no id. On the first load
     * payType is still null, because setViewsData picks the default only after the first preview
     * returns.
     */
    private void getOrderPreviewData(boolean isShowProgress, JPDeliverInfo info) {
        String addId = "";
        if (info != null && !TextUtils.isEmpty(info.getId())) {
            addId = info.getId();
        }
        // A call made while a preview is still unfinished is ignored, so the later pay type or
        // address change depends on the next preview to be shown.
        if (MyAsyncTask.isFinish(orderPreviewTask)) {
            if (isShowProgress) {
                mContentLayout.showViewLayer(0);
            }
            orderPreviewTask = JPPayManager.requestOrderConfirmData(addId, payType, mCouponCode, orderCallBack);
        }
    }

    public void initOrderCallback() {
        orderCallBack = new ContentCallBack(mContentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // Runs for every response: hides the loading layer, ends any pull refresh and
                // restores isShowProgress so the next load shows progress again.
                mContentLayout.hideViewLayer(0);
                mPullToRefreshLayout.onRefreshComplete();
                isShowProgress = true;

                // When handleHttpCode returns true the response body is not read at all.
                if (!handleHttpCode()) {
                    String info = response.getMsg();
                    if ("1000".equals(code)) {
                        //成功
                        mContentLayout.setViewLayer(1);
                        setSwitchLayer(false);
                        if (!TextUtils.isEmpty(info)) {
                            Utils.getInstance().showShort(info, JPNewOrderConfirmActivity.this);
                        }
                        bean = (JPOrderConfirmBean) response.get("data");
                        setViewsData(bean);
                    } else if ("2003".equals(code)) {
                        mCouponCode = "";
                        SellDialogUtils.getInstance().showActivityOverDialog(JPNewOrderConfirmActivity.this, info);
                    } else if ("2004".equals(code)) {
                        Utils.getInstance().showShort(info, JPNewOrderConfirmActivity.this);
                        JPShoppingBagActivityPresent.startShoppingBagAct(true);
                    } else {
                        if (!TextUtils.isEmpty(info)) {
                            Utils.getInstance().showShort(info, JPNewOrderConfirmActivity.this);
                        }
                    }

                }
            }
        };
    }


    /**
     * Does nothing for a null bean; otherwise redraws every section from the preview response.
     */
    private void setViewsData(JPOrderConfirmBean bean) {
        if (bean != null) {
            mScrollView.setVisibility(View.VISIBLE);
            if (!Utils.getInstance().isEmpty(bean.getInfo())) {
                // Old shop rows are removed first so a refresh does not append duplicates; if the
                // new info list is empty, the old rows stay.
                mainLayout.removeAllViews();
                int count = bean.getInfo().size();
                for (int i = 0; i < count; i++) {
                    SellOrderItemView itemView = new SellOrderItemView(this);
                    itemView.setInfo(bean.getInfo().get(i));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each shop row gets a 14dp bottom gap.
                    params.bottomMargin = Utils.getInstance().dip2px(this, 14f);
                    mainLayout.addView(itemView, params);
                }
            }


            List<MethodBean> mbs = bean.getPay_way_list();
            // Only methods that SellUtils reports as supported are shown; an empty or null result
            // takes the else branch, which disables the pay button.
            supportList = SellUtils.getInstance().getSupportList(mbs, this);
            if (supportList != null && supportList.size() > 0) {
                // Only what the branch below disabled is enabled again; the button stays off
                // after the checks closed the order.
                if (tvNoPayMethod.getVisibility() == View.VISIBLE) {
                    mGoPayBtn.setEnabled(true);
                }
                payMethodHeadBottonLine.setVisibility(View.VISIBLE);
                tvNoPayMethod.setVisibility(View.GONE);
                payMethodView.initView(supportList, new MyListener(), isFirstLoad);

                // Publishes the supported methods in SellUtils' shared data under "paymethod" for
                // other screens to read.
                SellUtils.getInstance().getmData().put("paymethod", SellUtils.getInstance().getSupportList(mbs, this));
                // A default is chosen only when no pay type is set yet: the list is sorted by
                // MethodBean's own ordering and its first type is taken, so a choice made by the
                // user survives refreshes.
                if (TextUtils.isEmpty(payType)) {
                    Collections.sort(supportList);
                    payType = supportList.get(0).getType(); //默认选中的支付方式
                }

                // The map comes from the view's tag after initView; when it is null or has no row
                // for payType, no row is marked as selected.
                mapPayMethod = (Map<String, View>) payMethodView.getTag();
                if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
                    View view = mapPayMethod.get(payType);
                    if (view != null) {
                        ImageView payMethodSelected = (ImageView) view.findViewById(R.id.pay_method_selected);
                        if (payMethodSelected != null) {
                            payMethodSelected.setImageResource(R.drawable.method_select_);
                        }
                    }
                }
            } else {
                payMethodHeadBottonLine.setVisibility(View.GONE);
                tvNoPayMethod.setVisibility(View.VISIBLE);
                mGoPayBtn.setEnabled(false);
            }

            // The row that expands hidden methods is made visible here and hidden only when it is
            // clicked in onClick.
            hiddeView = payMethodView.findViewWithTag("is_hidden");
            if (hiddeView != null) {
                jp_order_confirm_ll_others_paylist.setVisibility(View.VISIBLE);
            }

            mBottomView.setVisibility(View.VISIBLE);
            // Prices are shown as the server's strings with a currency sign, so no rounding
            // happens on the device.
            mRealPrice.setText("￥" + bean.getReal_price());
            tv_price.setText("￥" + bean.getCart_price());
            // The check is an exact string match with "0.00": a coupon_price of "5.00" shows the
            // row as "-￥5.00", while "0.00" shows "-￥0" and leaves the row's visibility as it was;
            // "0" would count as non-zero.
            if (!("0.00".equals(bean.getCoupon_price()))) {
                ll_discount.setVisibility(View.VISIBLE);
                tv_discount.setText("-￥" + bean.getCoupon_price());
            } else {
                tv_discount.setText("-￥0");
            }
            if (!("0.00".equals(bean.getActivity_price()))) {
                ll_coupon.setVisibility(View.VISIBLE);
                tv_coupon.setText("-￥" + bean.getActivity_price());
            } else {
                tv_coupon.setText("-￥0");
            }
            // order_free of "0.00" shows the free-shipping label instead of an amount.
            if (!("0.00".equals(bean.getOrder_free()))) {
                tv_freight.setText("￥" + bean.getOrder_free());
            } else {
                tv_freight.setText("包邮");
            }
            // The remaining time is taken from two server values, so the device clock plays no
            // part: cart_time_out 5000 and server time 4100 give a countdown of 900.
            long mServerTime = bean.getServer_current_time();
            long mTime = bean.getCart_time_out() - mServerTime;
            DownTimerHandler.getInstance().postHandler(mTime, this);
        }
    }


    /**
     * isOrderCreating is set even when the guard skips the request, and only createOrdercallBack
     * clears it.
     */
    private void createOrder(String addr, String pay_type, String shop_data, String coupon_code) {
        isOrderCreating = true;
        if (MyAsyncTask.isFinish(createOrderTask)) {
            mContentLayout.showViewLayer(0);
            createOrderTask = JPPayManager.requestCreateOrder(this, addr, pay_type, shop_data, coupon_code, createOrdercallBack);
        }
    }

    public void initCreateOrderCallback() {
        createOrdercallBack = new BaseCallBack() {
            // Cleared on each success and filled only when both values parse; the pay type "10"
            // branch reads them.
            private Long expire_time;
            private Long server_current_time;

            @Override
            public void handleResponse(String code, MapBean response) {
                mContentLayout.hideViewLayer(0);
                isOrderCreating = false;
                boolean success = false;
                String info = response.getMsg();
                // A transport failure shows a generic failure toast and reports a failed
                // go-to-pay.
                if (handleHttpCode()) {
                    showCommonFailureToast("创建订单失败!");
                    goPayStatist(false);
                } else {
                    if ("1000".equals(code)) {
                        //成功
                        success = true;
                        // The server's pay_type replaces the local choice; it picks the branch
                        // below and is saved in prefs.
                        pay_no = (String) response.get("pay_no");
                        order_no = (String) response.get("order_no");
                        payType = (String) response.get("pay_type");
                        goPayStatist(true);
                        expire_time = null;
                        server_current_time = null;
                        // The expiry notification is set only when an order number came back and
                        // expire_time exists. A parse failure or a missing value skips it and
                        // leaves at least one of the time fields null.
                        if (!TextUtils.isEmpty(order_no) && response.containsKey("expire_time")) {
                            try {
                                expire_time = Long.parseLong((String) response.get("expire_time"));
                                server_current_time = Long.parseLong((String) response.get("server_current_time"));
                                // expire_time is in seconds and is turned into milliseconds for
                                // the notification time.
                                JpNotifiationManager.createEndTimeNotifiation(JpNotifiationManager.getOrderNotifiation(order_no), "TYPE_ORDER" + (order_no), JpNotifiationManager.getOrderNotifiationTime(expire_time * 1000L));
                            } catch (NumberFormatException | NullPointerException e) {
                            }
                        }
                        SellApiPrefs.getInstance(JPNewOrderConfirmActivity.this).setPayType(payType);
                        try {
                            // Types 2, 5 and 6 open the interim pay page and then call
                            // requestAlipay with pay_string; PayCompletedCallBack carries order_no
                            // and pay_no for the result.
                            if ("2".equals(payType) || "5".equals(payType) || "6".equals(payType)) {
                                jumpToPayPage();
                                JPPayManager.requestAlipay(response.getString("pay_string"), JPNewOrderConfirmActivity.this, new PayCompletedCallBack(JPNewOrderConfirmActivity.this, order_no, pay_no));
                            } else if ("8".equals(payType) || "7".equals(payType)) {
                                jumpToPayPage();
                                Object obj = response.get("pay_package");
                                PayPackageBean payPackageBean = new PayPackageBean(new JSONObject(obj.toString()));
                                wxpay.goWXPay(payPackageBean, pay_no, order_no);
                            } else if ("10".equals(payType)) {
                                WXFriendPayBean bean = new WXFriendPayBean(new JSONObject(response.get("pay_package").toString()));
                                String pay_amount = (String) response.get("pay_amount");
                                long mTime = (expire_time != null && server_current_time != null) ? expire_time * 1000L - server_current_time : 0L;
                                JPWXFriendsPayActivity.startWXFriendsPayAct(JPNewOrderConfirmActivity.this, pay_amount, mTime, bean, order_no, 1);
                            } else if ("11".equals(payType)) {
                                SellApiPrefs apiPrefs = SellApiPrefs.getInstance(JPNewOrderConfirmActivity.this);
                                apiPrefs.setPay_no(pay_no);
                                apiPrefs.setOrder_no(order_no);
                                String obj = (String) response.get("pay_package");
                                String tn = new JSONObject(obj).optString("pay_tno");
                                YinlianPayActivity.startYinlianActivity(JPNewOrderConfirmActivity.this, tn);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after any success, whichever pay branch ran (or none), so the cart
                        // countdown stops and listeners refresh their red count.
                        DownTimerHandler.getInstance().stopDownTime(JPNewOrderConfirmActivity.this);
                        EventBus.getDefault().post("orderConfirm", "RefreshRedCount");
                    } else if ("2103".equals(code) || "2104".equals(code)) {
                        Utils.getInstance().showShort(info, JPNewOrderConfirmActivity.this);
                        mGoPayBtn.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(info)) {
                            Utils.getInstance().showShort(info, JPNewOrderConfirmActivity.this);
                        }
                    }
                    // Any non-success code in this branch reports a failed go-to-pay; the
                    // transport-failure branch above reports its own.
                    if (!success) {
                        goPayStatist(false);
                    }
                }
            }

            // Opens the interim page first, so the user lands there when the payment SDK returns.
            private void jumpToPayPage() {
                JPPayInterimPageActivity.startPayInterimPageAct(JPNewOrderConfirmActivity.this, order_no);
            }
        };
    }


    @Override
    public void onClick(View v) {
        // With no address the add-address screen opens (code 9); otherwise the address list opens
        // with the current address (code 10).
        if (v.getId() == R.id.orderconfirm_detail) {
            if (deliverInfo == null) {
                JPMallDeliverAddressActivity.startDeliverAddressAct(this, 1, false, deliverInfo, 1, REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY);
            } else {
                JPMallAddressListActivity.startAddressListAct(this, deliverInfo, false, REQUESTCODE_SELECTADDR_JPORDERDETERMINEACTIVITY, 1);
            }
        } else if (v.getId() == R.id.jp_orderconfirm_gopay) {
            // Ignored while a create is pending; with no address a dialog asks for one, otherwise
            // the cart check runs with the coupon and the preview's activity ids.
            if (!isOrderCreating) {
                goPayStarttime = Utils.getInstance().getSystemCurrentTime(this);
                if (deliverInfo == null) {
                    SellDialogUtils.getInstance().showEditAddressDialog(this);
                } else {
                    checkGoods(mCouponCode, bean != null ? bean.getActivity_ids() : "");
                }
            }
        } else if (v.getId() == R.id.jp_order_confirm_ll_others_paylist) {
            // Expanding sets isFirstLoad false and redraws all methods; redrawing resets the
            // icons, so the current payType row is marked again.
            if (hiddeView != null) {
                isFirstLoad = false;
                jp_order_confirm_ll_others_paylist.setVisibility(View.GONE);
                payMethodView.initView(supportList, new MyListener(), isFirstLoad);
                if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
                    View view = mapPayMethod.get(payType);
                    if (view != null) {
                        ImageView payMethodSelected = (ImageView) view.findViewById(R.id.pay_method_selected);
                        if (payMethodSelected != null) {
                            payMethodSelected.setImageResource(R.drawable.method_select_);
                        }
                    }
                }
            }
        }
    }


    /**
     * Reports "1" for success and "0" for failure, together with the tap time from onClick and the
     * current order_no.
     */
    private void goPayStatist(boolean success) {
        String result = "1";
        if (!success) {
            result = "0";
        }
        statistical.actionStatist(JPNewOrderConfirmActivity.this, "click_temai_conpage_gotopay", goPayStarttime, Utils.getInstance().getSystemCurrentTime(this), order_no, result, source, "");
    }

    /**
     * Builds the shop_data JSON array from the preview, one object per shop, with nulls as empty
     * strings: a shop with id "12" and no note gives [{"shop_id":"12","user_note":""}]. With no
     * bean or no shops it returns "[]".
     */
    private String getShopData() {
        JSONArray shopData = new JSONArray();
        if (bean != null && !Utils.getInstance().isEmpty(bean.getInfo())) {
            for (JPShopInfo info : bean.getInfo()) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("shop_id", info.getShop_id() == null ? "" : info.getShop_id());
                    obj.put("user_note", info.getLeave_msg() == null ? "" : info.getLeave_msg());
                    shopData.put(obj);
                } catch (JSONException e) {
                }
            }
        }
        return shopData.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 1 clears the address without requesting a new preview; an intent that comes
        // with it is still handled below.
        if (resultCode == 1) {
            deliverInfo = null;
            setAddressView(false, deliverInfo);
        }
        if (intent != null) {
            if (requestCode == REQUESTCODE_SELECTADDR_JPORDERDETERMINEACTIVITY || requestCode == REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY) {
                JPDeliverInfo info = (JPDeliverInfo) intent.getSerializableExtra("JPDeliverInfo");
                boolean reset = false;
                if (info != null) {
                    // A new preview is requested only when there was no address before, or the old
                    // id is non-empty and differs: old "5" and new "7" reload, old "5" and new "5"
                    // do not.
                    if (deliverInfo != null) {
                        if (!TextUtils.isEmpty(deliverInfo.getId()) && !deliverInfo.getId().equals(info.getId())) {
                            reset = true;
                        }
                    } else {
                        reset = true;
                    }
                    deliverInfo = info;
                }
                // The view is refreshed even when info is null, showing the address that was kept.
                setAddressView(reset, deliverInfo);
            }
        }
    }

    private void registerReceiver() {
        myRreceiver = new OrderDetermineBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The finish action closes this screen; the refresh action re-requests the preview with
        // the current address.
        filter.addAction("android.intent.action.order.finish_action");
        filter.addAction("android.intent.action.orderconfirm.refresh_action");
        registerReceiver(myRreceiver, filter);
    }


    class OrderDetermineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            if (mIntent != null) {
                if ("android.intent.action.order.finish_action".equals(mIntent.getAction())) {
                    finish();
                } else if ("android.intent.action.orderconfirm.refresh_action".equals(mIntent.getAction())) {
                    getOrderPreviewData(isShowProgress, deliverInfo);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        isShowProgress = false;
        setAddressView(true, deliverInfo);
    }


    @Override
    public void onReload() {
        getOrderPreviewData(isShowProgress, deliverInfo);
    }

    @Override
    public void onTick(String day, String hour, String minute, String second) {
        if (mGoPayBtn != null) {
            mGoPayBtn.setText("去付款(" + minute + ":" + second + ")");
        }
    }

    @Override
    public void onFinish(boolean autoStop) {
        if (mGoPayBtn != null) {
            mGoPayBtn.setText("去付款");
            if (autoStop) {
                ControllerUtil.startMainActivity(1);
                finish();
            }
        }
    }

    /**
     * Each method row's tag holds its pay type. Only "6", "7", "10" and "11" are handled, and
     * tapping the current type does nothing. A change marks the new row, stores the type and
     * re-requests the preview, because prices depend on payType.
     */
    public class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String type = (String) v.getTag();
            if (!TextUtils.isEmpty(type) && "6".equals(type)) {
                if (!"6".equals(payType)) {
                    changeSctPayMethodState(v);
                    payType = "6";
                    getOrderPreviewData(isShowProgress, deliverInfo);
                }
            } else if (!TextUtils.isEmpty(type) && "7".equals(type)) {
                if (!"7".equals(payType)) {
                    changeSctPayMethodState(v);
                    payType = "7";
                    getOrderPreviewData(isShowProgress, deliverInfo);
                }
            } else if (!TextUtils.isEmpty(type) && "10".equals(type)) {
                if (!"10".equals(payType)) {
                    changeSctPayMethodState(v);
                    payType = "10";
                    getOrderPreviewData(isShowProgress, deliverInfo);
                }
            } else if (!TextUtils.isEmpty(type) && "11".equals(type)) {
                if (!"11".equals(payType)) {
                    changeSctPayMethodState(v);
                    payType = "11";
                    getOrderPreviewData(isShowProgress, deliverInfo);
                }
            }

            // Runs on every tap, even when nothing changed; the next successful preview clears it
            // again.
            orderCallBack.setSwitchLayer(true);
        }
    }

    /**
     * Must run before payType is updated, because it unmarks the row of the old payType and then
     * marks the tapped row v.
     */
    public void changeSctPayMethodState(View v) {
        if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
            View view = mapPayMethod.get(payType);
            ImageView lastPayMethodSelected = view == null ? null : (ImageView) view.findViewById(R.id.pay_method_selected);
            if (lastPayMethodSelected != null) {
                lastPayMethodSelected.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }
        ImageView payMethodSelected = (ImageView) v.findViewById(R.id.pay_method_selected);
        if (payMethodSelected != null) {
            payMethodSelected.setImageResource(R.drawable.method_select_);
        }
    }

    /**
     * 购物车校验
     */
    private void checkGoods(String couponCode, String aIds) {
        // The cart check runs before any order is created; the loading layer stays up until the
        // check answers.
        mContentLayout.showViewLayer(0);
        ShoppingBagManager.getInstance().checkGoodsFromShoppingBag(couponCode, aIds).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                mContentLayout.hideViewLayer(0);
                // When the helper reports an HTTP error (it shows its own toast), nothing else
                // happens and the order is not created.
                if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(JPNewOrderConfirmActivity.this, getString(R.string.data_error2), mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        // msg_code is unboxed directly, so a response without it would throw here.
                        int msg_code = (Integer) mapBean.get("msg_code");
                        List<JPShoppingBagGoods> goodsList = (List<JPShoppingBagGoods>) mapBean.getOfType("data");
                        // msg_code 3 with goods: the cart state is reset, the listed goods are
                        // deleted and the preview is reloaded; the pay button is greyed and
                        // disabled, which setViewsData does not undo.
                        if (msg_code == 3 && !Utils.getInstance().isEmpty(goodsList)) {
                            ShoppingBagManager.getInstance().reset();
                            ShoppingBagManager.getInstance().deleteFromShopingBag(ShoppingBagManager.getInstance().getStrFromDeleteGoods(goodsList), "1").subscribe(new Action1<MapBean>() {
                                @Override
                                public void call(MapBean result) {
                                    setAddressView(true, deliverInfo);
                                }
                            });
                            mGoPayBtn.setBackgroundResource(R.drawable.common_grey_btn);
                            mGoPayBtn.setEnabled(false);
                            Utils.getInstance().showShort("抱歉，所购买的全部商品已下架，订单自动关闭啦，下次记得早点付款哦", JPNewOrderConfirmActivity.this);
                        } else if (msg_code == 2 && !Utils.getInstance().isEmpty(goodsList)) {
                            showDialog(JPNewOrderConfirmActivity.this, goodsList, true);
                        } else if (msg_code == 4) {
                            mCouponCode = "";
                            showActivityOverDialog(JPNewOrderConfirmActivity.this, mapBean.getMsg());
                        } else {
                            // Any other result goes on to create the order with the current
                            // address id, pay type, shop notes and coupon.
                            ShoppingBagManager.getInstance().reset();
                            createOrder(deliverInfo.getId(), payType, getShopData(), mCouponCode);
                        }
                    } else {
                        Utils.getInstance().showShort(mapBean.getMsg(), JPNewOrderConfirmActivity.this);
                    }
                }
            }
        });
    }

    /**
     * 显示失效对话框
     */
    private void showDialog(Activity mActivity, final List<JPShoppingBagGoods> goodsList, boolean toast) {
        // The list is inflated before the finishing check, so nothing is shown if the activity is
        // closing.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        ListView listView = (ListView) view.findViewById(R.id.jp_list);
        Utils.getInstance().setOverScrollMode(listView);
        JPExpireGoodsAdapter adapter = new JPExpireGoodsAdapter(mActivity, goodsList);
        listView.setAdapter(adapter);
        if (!mActivity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setTitleVisible(false).setView(view)
                    .setPositiveButton(
                            R.string.sell_shoppingbag_expire_goods_btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //删除失效商品逻辑
                                    ShoppingBagManager.getInstance().deleteFromShopingBag(ShoppingBagManager.getInstance().getStrFromDeleteGoods(goodsList), "1").subscribe(new Action1<MapBean>() {
                                        @Override
                                        public void call(MapBean mapBean) {
                                            // After the invalid goods are deleted, the server
                                            // message is shown and the preview is reloaded so
                                            // prices match the new cart.
                                            Utils.getInstance().showShort(mapBean.getMsg(), JPNewOrderConfirmActivity.this);
                                            setAddressView(true, deliverInfo);
                                        }
                                    });
                                }
                            })
                    .setNegativeButton(
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }

    /**
     * Deletes the given goods after confirmation, sending from_type as a string; when act is null
     * or finishing, only a failure toast is shown.
     */
    public void showDelGoodsDialog(Activity act, final int from_type, final ArrayList<JPShoppingBagGoods> list) {
        if (act != null && !act.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(act);
            builder.setTitleVisible(false).setMessage(R.string.sell_shoppingbag_goods_delete_notice).setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ShoppingBagManager.getInstance().deleteFromShopingBag(ShoppingBagManager.getInstance().getStrFromDeleteGoods(list), from_type + "").subscribe(new Action1<MapBean>() {
                                @Override
                                public void call(MapBean mapBean) {
                                    Utils.getInstance().showShort(mapBean.getMsg(), JPNewOrderConfirmActivity.this);
                                }
                            });
                        }
                    }).setNegativeButton(
                    R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        } else {
            Utils.getInstance().showShort("删除失败，请稍后重试！", act);
        }
    }

    /**
     * The dialog cannot be closed by touching outside, so it always ends with OK. OK reloads the
     * preview and posts false to the shopping bag's event bus.
     */
    public void showActivityOverDialog(Activity act, String info) {
        if (act != null && !act.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(act);
            builder.setTitleVisible(false).setMessage(info).setPositiveButton(R.string.sell_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setAddressView(true, deliverInfo);
                            ShoppingBagManager.getInstance().getShoppingBagEventBus().post(Boolean.class, false);
                        }
                    });
            CustomDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }
}
