/*
 * Runs the order confirmation screen: it asks the server for an order preview, renders address,
 * goods, identity check, delivery time, courier, wallet, payment methods, prices and a cart
 * countdown from it, and turns a pay tap into goods checks and order creation. Data flows from
 * getOrderPreviewData through orderCallBack into setViewsData, which stores the bean and resets
 * most selections on each response. The pay path runs from onClick through an optional checkPhone,
 * then checkGoods, then the dialogs or creatOrder and createOrder, gated by isGoPay and
 * isOrderCreating. Fields such as payType, deliverInfo, isOpenPurse, purseStatus and jpPurseAmount
 * are shared by every request, so each refresh sends whatever the user last chose. initViews must
 * run before initOrderCallback, because the handler captures mContentLayout, and both callbacks
 * must exist before the first preview request.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.adapter.JPAddressAdapter;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.address.view.AddressListView;
import com.pelvolin.ui.common.callback.BaseRequestHandler;
import com.pelvolin.ui.common.callback.BaseResponseHandler;
import com.base.ib.rxHelper.APresenterView;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.net.PurseAuthApi;
import com.pelvolin.ui.orderpay.adapter.JPDeliveryTimeAdapter;
import com.pelvolin.ui.orderpay.adapter.JPExpireGoodsAdapter;
import com.pelvolin.ui.orderpay.adapter.JPExpressAdapter;
import com.pelvolin.ui.orderpay.bean.CompanyBean;
import com.pelvolin.ui.orderpay.bean.DeliveryTimeBean;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.ui.orderpay.manager.JPPayManager;
import com.pelvolin.ui.orderpay.manager.PayTimeRefreshManager;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.ui.orderpay.view.CustomerPayMethodView;
import com.pelvolin.ui.orderpay.view.ListViewForScrollView;
import com.base.ib.view.MyScrollView;
import com.pelvolin.ui.orderpay.view.SellOrderItemView;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.countdown.CartCountDown;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.statist.manager.PerformanceStatistic;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.SellDialogUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.VisibleDisplayFrameChangeHelper;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;
import rx.functions.Func1;

public class JPNewOrderConfirmActivity extends RxActivity implements AddressListView.OnModifyAddressListener, MyScrollView.OnScrollListener, ContentLayout.OnReloadListener,
        PullToRefreshLayout.OnRefreshListener
{

    /**
     * Request code used whenever the address screen is opened from here; onActivityResult accepts
     * a result only for this code and a result code of 9.
     */
    private static final int REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY = 9;

    private LinearLayout mainLayout;
    private RelativeLayout addressRl;
    private RelativeLayout addressLl;
    private TextView addressName;
    private TextView addressTel;
    private TextView addressDetail;
    private RelativeLayout addressNone;
    /**
     * The identity widgets (identityTips, sumitCard, cardState, cardInfoText and the rest) stay
     * null until showIdentityView inflates the stub.
     */
    private TextView identityTips;
    private TextView otherAddress;
    private TextView address_bottom_tips;
    private View bottomLines;

    /**
     * Set after each render to the child of payMethodView tagged "is_hidden"; when it is non-null
     * the "more payment methods" row is shown and can expand the full list.
     */
    private View hiddeView;
    private CustomerPayMethodView payMethodView;
    private LinearLayout jp_order_confirm_ll_others_paylist;
    private TextView morePayType;
    private View payMethodHeadBottonLine;
    private RelativeLayout rl_pay_purse;
    private TextView pay_purse_title;
    /**
     * Shows the wallet's pay-list tips, filled only while the wallet switch is on.
     */
    TextView tv_need_pay_money;
    private SwitchButton pay_purse_selected;

    private TextView tvNoPayMethod;

    private RelativeLayout goodsLayout;
    private TextView goodNum;
    private TextView leavemsg;
    private AddressListView addressList;
    private MyScrollView mScrollView;
    PullToRefreshLayout mPullToRefreshLayout;
    private View identityView;

    TextView sumitCard;
    LinearLayout tipsLayout;
    private LinearLayout cardinfoLayout;
    EditText cardInfoText;
    private TextView reallyNameText;
    TextView cardState;
    private TextView modifyName;

    private TextView tv_price;
    private TextView tv_discount;
    private TextView tv_freight;

    private TextView tv_freight_tips;
    private View ll_discount;
    private View ll_coupon;
    private TextView tv_coupon;
    private LinearLayout jp_orderconfirm_deliverytime_layout;
    private RelativeLayout jp_orderconfirm_deliverytime_top_layout;
    TextView jp_orderconfirm_deliverytime_tv_righttitle;
    private View jp_orderconfirm_deliverytime_line;
    private LinearLayout jp_orderconfirm_deliverytime_hidden_layout;
    private ListViewForScrollView deliveryTimeistView;

    private RelativeLayout jp_orderconfirm_express_top_layout;
    private TextView jp_orderconfirm_tv_express_bottomtips;
    private TextView jp_orderconfirm_tv_lefttitle;
    TextView jp_orderconfirm_tv_righttitle;

    private View jp_orderconfirm_express_line;

    private LinearLayout sell_order_confir_express_layout;
    private LinearLayout jp_orderconfirm_express_layout;
    private ListViewForScrollView expressListView;
    private LinearLayout mBottomView;
    TextView mGoPayBtn;
    private TextView mRealPrice;

    private JPAddressAdapter mAdapter;

    private List<JPDeliverInfo> mAddressList;

    ContentLayout mContentLayout;

    /**
     * Tag string of the selected payment method, for example "6" or "7". It is empty until the
     * first preview, then defaults to the first entry of the sorted supported list, and it is sent
     * with every preview, check and order request.
     */
    String payType;

    private MyAsyncTask<Void, Void, MapBean> task;

    /**
     * Holds the running preview request; new previews are issued only when MyAsyncTask.isFinish
     * reports it done, so a trigger arriving while one is pending is dropped rather than queued.
     */
    private MyAsyncTask<Void, Void, MapBean> orderPreviewTask;

    private MyAsyncTask<Void, Void, MapBean> createOrderTask;  // 创建订单

    /**
     * Only clears isOrderCreating; everything else about the create response is left to
     * BaseResponseHandler.
     */
    private BaseResponseHandler createOrdercallBack;

    private BaseRequestHandler orderCallBack;

    private String page_name = "page_temai_orderconfirmation";
    private String page_name_noorder = "page_temai_freeorder";

    /**
     * True from the moment createOrder is called until the create callback reports success or
     * failure; pay taps are ignored meanwhile.
     */
    boolean isOrderCreating;

    /**
     * Open or closed state of the goods, delivery-time and courier sections; each click handler
     * flips its own flag and swaps the arrow icon.
     */
    boolean isOpen = false;
    boolean deliveryTimeIsOpen = false;
    boolean ExpressIsOpen = false;

    private boolean hasCompletedForAddress;

    /**
     * Passed to payMethodView.initView; it is set back to true when the wallet switch changes and
     * to false when the user expands the folded payment methods.
     */
    private boolean isFirstLoad = true; // 是否是第一次加载
    /**
     * Read by the refresh paths to decide whether to cover the page with the loading layer.
     */
    boolean isShowProgress = true;
    boolean isCheck = true;
    /**
     * Arms order creation: the pay button and the ID submit button set it, and creatOrder proceeds
     * only while it is true and then clears it, so a goods check that finishes without a pay tap
     * creates no order.
     */
    boolean isGoPay = false;

    /**
     * Wallet share of the payment sent to the server, "" while the wallet is off; setPurseAmount
     * computes it.
     */
    String jpPurseAmount = "";

    JPOrderConfirmBean bean;
    JPDeliverInfo deliverInfo;
    private List<MethodBean> supportList;
    Map<String, View> mapPayMethod;
    /**
     * isOpenPurse mirrors the wallet switch. purseStatus comes from the last preview: 1000 means
     * the wallet covers everything, 1002 means the balance is too low and the switch is disabled,
     * and 1003 means wallet plus another method.
     */
    boolean isOpenPurse;// 是否开启钱包支付
    int purseStatus;
    JPPurseBean purseBean;

    /**
     * Value of the chosen delivery-time entry, defaulting to the first entry of each preview and
     * sent with createOrder.
     */
    int describeValue;
    /**
     * Copied from the preview bean and sent back unchanged when the order is created; pay_no holds
     * the same number as a string.
     */
    int key;
    String order_no, pay_no, expressCode;
    private String state;

    /**
     * Natural height of the single-address header, measured in setAddressView; onScroll shows the
     * floating address tip once the scroll offset passes it.
     */
    private int addressRlHeight;
    /**
     * Zero-size UNSPECIFIED specs let measure() report a view's full wanted size, whatever its
     * parent allows.
     */
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    /**
     * Set on each pay tap and reported by goPayStatist together with the time the check finished.
     */
    private String goPayStarttime;
    /**
     * Replaced on each preview and cancelled in onDestroy so ticks stop with the page.
     */
    CartCountDown mCountDownTimer;
    boolean hasCompletedForOrderConfim;

    WXPay wxpay;

    /**
     * 优惠券code
     **/
    String mCouponCode;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Extras "coupon_code" and "state" are read back in onCreate; a state of "1" makes the
     * statistics calls use the free-order page name.
     */
    public static void startOrderConfirmAct(Activity aty, String coupon_code, String state) {
        Intent intent = new Intent(aty, JPNewOrderConfirmActivity.class);
        intent.putExtra("coupon_code", coupon_code);
        intent.putExtra("state", state);
        aty.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The performance timer starts before the layout is set. The callbacks are built before
        // the first preview, and EventBus and the broadcast receiver are registered before it too,
        // so events sent while it loads are handled. deliverInfo is still null here, so the first
        // preview carries an empty address id.
        super.onCreate(savedInstanceState);
        PerformanceStatistic.getInstance().pageStart(page_name);
        setContentView(R.layout.sell_new_order_confirm);
        getTitleBar().setTitle(R.string.sell_order_title);
        WXAPIFactory.createWXAPI(getApplicationContext(), Keys.AppID);
        wxpay = new WXPay(getApplicationContext());
        initViews();
        initCreateOrderCallback();
        initOrderCallback();
        Intent intent = getIntent();
        mCouponCode = intent.getStringExtra("coupon_code");
        state = intent.getStringExtra("state");
        EventBus.getDefault().register(this);
        registerReceiver();
        getOrderPreviewData(true, deliverInfo);
        setSwipeBackEnable(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // order_no is still null on the first start, because it is only filled when a preview
        // response arrives.
        if ("1".equals(state)) {
            JPStatistParams.getInstance()
                    .setPageInfo(true, page_name_noorder, order_no);
        } else {
            JPStatistParams.getInstance()
                    .setPageInfo(true, page_name, order_no);
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Page info is set with true before StatisticAgent.onPage so the report carries this
        // page's name and order number; it is then set again with false. starttime and endtime are
        // inherited fields.
        if ("1".equals(state)) {
            JPStatistParams.getInstance()
                    .setPageInfo(true, page_name_noorder, order_no);
            StatisticAgent.onPage(starttime, endtime);
            JPStatistParams.getInstance()
                    .setPageInfo(false, page_name_noorder, order_no);
        } else {
            JPStatistParams.getInstance()
                    .setPageInfo(true, page_name, order_no);
            StatisticAgent.onPage(starttime, endtime);
            JPStatistParams.getInstance()
                    .setPageInfo(false, page_name, order_no);
        }
        PerformanceStatistic.getInstance().pageEnd();
    }

    @Override
    public void onBackPressed() {

        // super is not called, so back only leaves through the dialog's negative button; the
        // positive button just closes the dialog and keeps the user on the page.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false).setMessage("好货要抢光了,继续结算吧")
                .setPositiveButton("继续结算", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("仍然返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                JPNewOrderConfirmActivity.this.finish();
            }
        });

        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // removeSuspend, the EventBus unregister, the receiver unregister and the timer cancel
        // undo what onCreate and setViewsData set up; the countdown subscription itself is also
        // bound to the DESTROY event.
        super.onDestroy();
        removeSuspend();
        EventBus.getDefault().unregister(this);
        if (myRreceiver != null) {
            unregisterReceiver(myRreceiver);
        }
        if(mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void initViews() {
        // Looks up the views and wires listeners; the activity itself handles clicks on the
        // address header, the more-methods row, the pay button and the goods, delivery-time and
        // courier headers, all dispatched by id in onClick.
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mScrollView = (MyScrollView) findViewById(R.id.mScrollView);
        mScrollView.setOnScrollListener(this);
        mainLayout = (LinearLayout) findViewById(R.id.sell_order_confir_info_layout);
        addressRl = (RelativeLayout) findViewById(R.id.orderconfirm_detail);
        addressRl.setOnClickListener(this);
        addressLl = (RelativeLayout) findViewById(R.id.orderconfirm_addressLl);
        addressName = (TextView) findViewById(R.id.orderconfirm_address_name);
        addressTel = (TextView) findViewById(R.id.orderconfirm_address_tel);
        addressDetail = (TextView) findViewById(R.id.orderconfirm_address_addr);
        addressNone = (RelativeLayout) findViewById(R.id.orderconfirm_address_none);

        otherAddress = (TextView) findViewById(R.id.orderconfirm_other_address);
        addressList = (AddressListView) findViewById(R.id.orderconfirm_address_list);
        addressList.setOnModifyAddressLinstener(this);
        addressList.setVisiable(0);

        bottomLines = findViewById(R.id.jp_orderconfirm_line);
        address_bottom_tips = (TextView) findViewById(R.id.address_bottom_tips);
        ((LinearLayout) findViewById(R.id.common_paymethod_head)).setVisibility(View.VISIBLE);
//支付
        tvNoPayMethod = (TextView) findViewById(R.id.tvNoPayMethod);
        payMethodView = (CustomerPayMethodView) findViewById(R.id.payMethodView);
        payMethodHeadBottonLine = findViewById(R.id.payMethodHeadBottonLine);
        tvNoPayMethod = (TextView) findViewById(R.id.tvNoPayMethod);

        tv_need_pay_money = (TextView) findViewById(R.id.tv_need_pay_money);
        jp_order_confirm_ll_others_paylist = (LinearLayout) findViewById(R.id.jp_order_confirm_ll_others_paylist);
        morePayType = (TextView) findViewById(R.id.jp_order_confirm_tv_more_paytype); //更多支付方式
        jp_order_confirm_ll_others_paylist.setOnClickListener(this);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setDownFlexibly(false);

        mBottomView = (LinearLayout) findViewById(R.id.jp_orderconfirm_bottomRl);
        mGoPayBtn = (TextView) findViewById(R.id.jp_orderconfirm_gopay);
        mGoPayBtn.setOnClickListener(this);

        mRealPrice = (TextView) findViewById(R.id.jp_orderconfirm_realprice);
        rl_pay_purse = (RelativeLayout) findViewById(R.id.rl_pay_purse);

        pay_purse_title = (TextView) findViewById(R.id.pay_purse_title);
        pay_purse_selected = (SwitchButton) findViewById(R.id.pay_purse_selected);
        // Starts with the switch off and isOpenPurse false, so the first preview goes out with an
        // empty wallet amount.
        closeSwitch();
        goodsLayout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_goods_layout);
        goodNum = (TextView) findViewById(R.id.jp_orderconfirm_tv_goods_num);
        leavemsg = (TextView) findViewById(R.id.jp_orderconfirm_tv_leavemsg);
        goodsLayout.setOnClickListener(this);

        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_discount = findViewById(R.id.ll_discount);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        ll_coupon = findViewById(R.id.ll_coupon);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_freight_tips = (TextView) findViewById(R.id.tv_freight_tips);

        jp_orderconfirm_deliverytime_layout = (LinearLayout) findViewById(R.id.jp_orderconfirm_deliverytime_layout);
        jp_orderconfirm_deliverytime_top_layout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_deliverytime_top_layout);
        jp_orderconfirm_deliverytime_top_layout.setOnClickListener(this);
        jp_orderconfirm_deliverytime_tv_righttitle = (TextView) findViewById(R.id.jp_orderconfirm_deliverytime_tv_righttitle);

        jp_orderconfirm_deliverytime_line = findViewById(R.id.jp_orderconfirm_deliverytime_line);
        jp_orderconfirm_deliverytime_hidden_layout = (LinearLayout) findViewById(R.id.jp_orderconfirm_deliverytime_hidden_layout);
        deliveryTimeistView = (ListViewForScrollView) findViewById(R.id.jp_orderconfirm_deliverytime_listView);

        jp_orderconfirm_express_top_layout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_express_top_layout);
        jp_orderconfirm_express_top_layout.setOnClickListener(this);

        jp_orderconfirm_tv_lefttitle = (TextView) findViewById(R.id.jp_orderconfirm_tv_lefttitle);
        jp_orderconfirm_tv_righttitle = (TextView) findViewById(R.id.jp_orderconfirm_tv_righttitle);
        jp_orderconfirm_tv_express_bottomtips = (TextView) findViewById(R.id.jp_orderconfirm_tv_express_bottomtips);


        jp_orderconfirm_express_line = findViewById(R.id.jp_orderconfirm_express_line);
        sell_order_confir_express_layout = (LinearLayout) findViewById(R.id.sell_order_confir_express_layout);
        jp_orderconfirm_express_layout = (LinearLayout) findViewById(R.id.jp_orderconfirm_express_layout);
        expressListView = (ListViewForScrollView) findViewById(R.id.sell_order_confirm_listView);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mTintManager != null) {
            VisibleDisplayFrameChangeHelper.assistActivity(this);
        }

    }

    /**
     * A non-null info becomes deliverInfo and fills name, masked phone and full address, and the
     * same address goes into the floating bottom tip. A null info shows the "no address" panel but
     * leaves deliverInfo untouched, so callers clear it themselves.
     */
    private void setAddressView(JPDeliverInfo info) {
        if (info != null) {
            deliverInfo = info;
            // 显示地址选择内容窗口
            addressRl.setVisibility(View.VISIBLE);
            addressLl.setVisibility(View.VISIBLE);
            otherAddress.setVisibility(View.VISIBLE);
            //  列表式地址选择
            addressList.setVisibility(View.GONE);
            //  无地址
            addressNone.setVisibility(View.GONE);

            addressName.setText(info.getUsername());
            addressTel.setText(Utils.getInstance().convertHiddenText(info.getMobile()));
            // Parts are joined with no separator, for example province "A", city "B", town "C",
            // addr "D" gives "ABCD".
            addressDetail.setText(info.getProvince() + info.getCity() + info.getTown() + info.getAddr());
            address_bottom_tips.setText(Utils.getInstance().toDBC("送至：" + info.getProvince() + info.getCity() + info.getTown() + info.getAddr()));
            // Measuring here gives the header height even before layout, which onScroll needs as
            // its threshold.
            addressRl.measure(widthMeasureSpec, heightMeasureSpec);
            addressRlHeight = addressRl.getMeasuredHeight();
        } else {
            addressRl.setVisibility(View.VISIBLE);
            // 没有地址时
            addressNone.setVisibility(View.VISIBLE);
            addressLl.setVisibility(View.GONE);
            // 列表式地址选择
            addressList.setVisibility(View.GONE);

            otherAddress.setVisibility(View.GONE);
        }

    }

    /**
     * 获取支付预览数据
     *
     * @param info
     */
    final void getOrderPreviewData(boolean isShowProgress, JPDeliverInfo info) {
        // An address id is sent only when info has a non-empty id, otherwise "". The wallet amount
        // is recomputed right before the request so it matches the switch, and if an earlier
        // preview is still running the call does nothing and the trigger is lost.
        String addressId = "";
        if (info != null && !TextUtils.isEmpty(info.getId())) {
            addressId = info.getId();
        }
        // 加载指示器是否显示
        if (MyAsyncTask.isFinish(orderPreviewTask)) {
            if (isShowProgress) mContentLayout.showViewLayer(0);
            setPurseAmount();
            orderPreviewTask = JPPayManager.requestOrderConfirmData(addressId, payType, mCouponCode, jpPurseAmount, orderCallBack);
        }
    }

    /**
     * With the switch on and purse data present: status 1000 sends the whole real price, status
     * 1003 sends the balance, and any other status keeps the previous value. With real price
     * "58.00" and balance "20.00", 1000 gives "58.00" and 1003 gives "20.00". purseBean is set
     * only from a preview bean, so bean is present whenever the 1000 branch reads it.
     */
    private void setPurseAmount() {
        // 用于记录使用了钱包支付，支付钱的金额
        if (isOpenPurse && purseBean != null) {
            if (1000 == purseStatus) {//钱包可以全额支付
                jpPurseAmount = bean.getReal_price();
            } else if (1003 == purseStatus) {//需要余额+其他支付方式
                jpPurseAmount = purseBean.getBalance(); //用户钱包里的余额
            }
        } else {
            jpPurseAmount = "";
        }
    }
    /**
     * ***********************************************获取支付预览数据**************************************************************
     */

    public void initOrderCallback()//获取支付预览数据
    {
        // onStart marks the preview incomplete and onFinish marks it complete. In onSuccess, error
        // code 1 stores the bean, order number and key and renders everything; code 3 opens the
        // address screen; other codes get only the base handling.
        orderCallBack = new BaseRequestHandler(mContentLayout) {
            @Override
            public void onStart() {
                hasCompletedForOrderConfim = false;
            }

            @Override
            public void onSuccess(int errorCode, String errorMsg, Object resultObject) {
                super.onSuccess(errorCode, errorMsg, resultObject);
                if (1 == errorCode) {
                    MapBean mapBean = (MapBean) resultObject;
                    bean = (JPOrderConfirmBean) mapBean.get("data");
                    if (bean != null) {
                        // Concatenating with "" turns the int key into text, so a key of 123
                        // becomes "123".
                        pay_no = bean.getKey() + "";
                        order_no = bean.getOrder_no();
                        setViewsData(bean);
                    }
                } else if (3 == errorCode) {
                    // Opens the address screen with the current deliverInfo, which may be null,
                    // under the request code that onActivityResult checks.
                    JPMallDeliverAddressActivity.startDeliverAddressAct(JPNewOrderConfirmActivity.this, 1, false, deliverInfo, 1, REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hasCompletedForOrderConfim = true;
            }
        };
    }

    /**
     * 设置最新数据
     *
     * @param bean
     */
    final void setViewsData(JPOrderConfirmBean bean) {
        // Rebuilds the whole page from one preview in a fixed order: address, goods, identity,
        // delivery time, courier, wallet, payment methods, prices and countdown. Delivery time and
        // courier go back to their first entries on every call, while payType survives unless it
        // was empty.
        if (bean == null) {
            return;
        }
        key = bean.getKey();
        mScrollView.setVisibility(View.VISIBLE);
        //设置地址
        mAddressList = bean.getAddressList();
        if (!Utils.getInstance().isEmpty(mAddressList)) {
            // setAddressView stores a non-null first entry into deliverInfo, so addr_id then comes
            // from that entry.
            setAddressView(mAddressList.get(0));
            String addr_id = "";
            if (deliverInfo != null) {
                addr_id = deliverInfo.getId();
            } else {
                addr_id = mAddressList.get(0).getId();
            }
            addressList.setData(mAddressList, bean.getCount(), bean.getLimitNum(), bean.getLimitTips(), null, addr_id, this);
        } else {
            // With no address returned, deliverInfo is cleared; a later pay tap then shows the
            // edit-address dialog instead of running checks.
            deliverInfo = null;
            //设置空地址
            setAddressView(deliverInfo);
        }

        //设置商品
        if (!Utils.getInstance().isEmpty(bean.getInfo())) {
            // Old rows are removed and one SellOrderItemView is added per shop entry. The count
            // label uses getCart_sku, not the list size, so 3 shop entries with cart_sku 5 show
            // "(共5件)" above three rows.
            mainLayout.removeAllViews();
            int size = bean.getInfo().size();
            goodNum.setText("(共" + bean.getCart_sku() + "件)");
            for (int i = 0; i < size; i++) {
                SellOrderItemView view = new SellOrderItemView(this);
                view.setInfo(bean.getInfo().get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = Utils.getInstance().dip2px(this, 0.0F);
                mainLayout.addView(view, params);
            }
        }
        // The identity block is touched only when getIsRequire() is 1. Code 1000 hides it; 1001,
        // 1004 and 1005 show only the tip; 1002 and 1003 show the ID form reset to the unverified
        // state. Any other code leaves it as it was. Each showing branch calls showIdentityView
        // first, because the widgets it fills exist only after the stub is inflated.
        if(1 == bean.getIsRequire()){
            if (1000 == bean.getCode()) {
                hiddenIdentityView();//1000表示正常不显示
            } else if (1001 == bean.getCode() || 1004 == bean.getCode() || 1005 == bean.getCode()) {
                showIdentityView();
                identityTips.setText(bean.getMsg());
                cardinfoLayout.setVisibility(View.GONE);//隐藏实名信息
            } else if (1002 == bean.getCode() || 1003 == bean.getCode()) {
                showIdentityView();
                cardinfoLayout.setVisibility(View.VISIBLE);//显示实名信息
                tipsLayout.setVisibility(View.VISIBLE);
                sumitCard.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_identity_card_nomal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                cardState.setCompoundDrawables(drawable, null, null, null);
                cardState.setText(getString(R.string.card_info_noverification));
                cardState.setTextColor(getResources().getColor(R.color.common_grey_db));
                identityTips.setText(bean.getMsg());
                // Emptying the field fires the TextWatcher installed in showIdentityView, whose
                // empty branch shows the unverified state and hides the submit button until the
                // user types.
                cardInfoText.setText("");
                reallyNameText.setText(deliverInfo == null ? "" : deliverInfo.getUsername());
            }
        }else{
            hiddenIdentityView();
        }


        //出货时间
        final List<DeliveryTimeBean> deliveryTimeBeanList = bean.getDeliveryTimeList();

        // The first delivery-time entry is checked and its value becomes the default. Tapping an
        // entry updates the title and describeValue, then calls deliveryTimeClick, which folds the
        // open list. An empty describe keeps the previous title text.
        if (!Utils.getInstance().isEmpty(deliveryTimeBeanList)) {
            jp_orderconfirm_deliverytime_layout.setVisibility(View.VISIBLE);
            String describe = deliveryTimeBeanList.get(0).getDescribe();
            describeValue = deliveryTimeBeanList.get(0).getDescribeValue();
            if (!TextUtils.isEmpty(describe)) {
                jp_orderconfirm_deliverytime_tv_righttitle.setText(describe);
            }
            deliveryTimeistView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            deliveryTimeistView.setAdapter(new JPDeliveryTimeAdapter(this, deliveryTimeBeanList));
            deliveryTimeistView.setItemChecked(0, true);
            deliveryTimeistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DeliveryTimeBean somebean = deliveryTimeBeanList.get(position);
                    jp_orderconfirm_deliverytime_tv_righttitle.setText(somebean.getDescribe());
                    describeValue = somebean.getDescribeValue();
                    deliveryTimeClick();
                }
            });
        } else {
            jp_orderconfirm_deliverytime_layout.setVisibility(View.GONE);
        }

        //物流
        final List<CompanyBean> companyList = bean.getCompanyList();
        // Same pattern for couriers: expressCode defaults to the first company and a tap updates
        // it and folds the list. An empty list makes the section INVISIBLE, so it still takes
        // space, and expressCode keeps its previous value.
        if (!Utils.getInstance().isEmpty(companyList)) {
            jp_orderconfirm_express_layout.setVisibility(View.VISIBLE);
            jp_orderconfirm_tv_lefttitle.setText(bean.getLeftTitle());
            jp_orderconfirm_tv_righttitle.setText(bean.getRightTitle());
            jp_orderconfirm_tv_express_bottomtips.setText(bean.getBottomTips());
            expressCode = companyList.get(0).getExpressCode();
            expressListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            expressListView.setAdapter(new JPExpressAdapter(this, bean.getCompanyList()));
            expressListView.setItemChecked(0, true);
            expressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CompanyBean somebean = companyList.get(position);
                    jp_orderconfirm_tv_righttitle.setText(somebean.getTitle());
                    expressCode = somebean.getExpressCode();
                    expressClick();
                }
            });
        } else {
            jp_orderconfirm_express_layout.setVisibility(View.INVISIBLE);
        }

        //钱包
        purseBean = bean.getPurseBean();
        // The wallet row appears only when the preview has purse data, with an HTML title from the
        // server. Status 1002 forces the switch off and disables it, so setPurseAmount sends "".
        // Otherwise a toggle stores the new state, resets isFirstLoad and requests a fresh
        // preview, so prices and methods reflect the wallet share.
        if (purseBean != null) {
            purseStatus = purseBean.getStatus();
            rl_pay_purse.setVisibility(View.VISIBLE);
            pay_purse_title.setText(Html.fromHtml(purseBean.getMsg()));
            if (isOpenPurse) {
                tv_need_pay_money.setVisibility(View.VISIBLE);
                tv_need_pay_money.setText(purseBean.getPayListTips());
            }
            if (1002 == purseStatus) { // 余额不足
                closeSwitch();
                pay_purse_selected.setEnabled(false);
            } else {
                pay_purse_selected.setEnabled(true);
                pay_purse_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isOpenPurse) {
                        JPNewOrderConfirmActivity.this.isOpenPurse = isOpenPurse;
                        isFirstLoad = true;
                        getOrderPreviewData(true, deliverInfo);
                    }
                });
            }
        }

        //设置支付方式
        List<MethodBean> payBeans = bean.getPay_way_list();
        // With at least one supported method the pay button is enabled and the methods are
        // rendered; with none it is disabled. The current method is highlighted when the wallet is
        // off, or when it is on with status 1003, because a wallet covering everything (1000)
        // needs no other method.
        supportList = SellUtils.getInstance().getSupportList(payBeans, this);
        if (supportList != null && supportList.size() > 0) {
            mGoPayBtn.setEnabled(true);
            payMethodHeadBottonLine.setVisibility(View.VISIBLE);
            tvNoPayMethod.setVisibility(View.GONE);
            payMethodView.initView(supportList, new MyListener(), isFirstLoad);

            // A second result of getSupportList is stored under "paymethod" in SellUtils' shared
            // map.
            SellUtils.getInstance().getmData().put("paymethod", SellUtils.getInstance().getSupportList(payBeans, this));
            // 首次进入时，去最前一个设置为默认支付方式
            if (TextUtils.isEmpty(payType)) {
                // Sorting uses MethodBean's own ordering, and its first element becomes the
                // default. This runs only while payType is empty, so a user's choice survives
                // later previews.
                Collections.sort(supportList);
                payType = supportList.get(0).getType();
            }
            if (isOpenPurse) {
                if (1003 == purseStatus) {
                    selectPayType();
                }
            } else {
                selectPayType();
            }
        } else {
            payMethodHeadBottonLine.setVisibility(View.GONE);
            tvNoPayMethod.setVisibility(View.VISIBLE);
            mGoPayBtn.setEnabled(false);//没有可用支付方式时，不能去支付
        }
        // The row label drops the last character of getMorePayType's result, for example "x,y,"
        // becomes "更多支付方式(x,y)". When hiddeView is null the row's visibility is left as it was.
        hiddeView = payMethodView.findViewWithTag("is_hidden");
        if (hiddeView != null) {
            jp_order_confirm_ll_others_paylist.setVisibility(View.VISIBLE);
            String morePaytype = SellUtils.getInstance().getMorePayType(supportList, this);
            if (!TextUtils.isEmpty(morePaytype))
                morePayType.setText("更多支付方式(" + morePaytype.substring(0, morePaytype.length() - 1) + ")");

        }
        //商品信息
        mBottomView.setVisibility(View.VISIBLE);
        // Amounts are server strings shown as they are. The discount and activity rows are hidden
        // only when the value is exactly "0.00", so "0" would still show "-¥0". The freight tip
        // changes only when a description is present.
        mRealPrice.setText("¥" + bean.getReal_price());
        tv_price.setText("¥" + bean.getCart_price());
        if (!"0.00".equals(bean.getCoupon_price())) {
            ll_discount.setVisibility(View.VISIBLE);
            tv_discount.setText("-¥" + bean.getCoupon_price());
        } else {
            ll_discount.setVisibility(View.GONE);
        }
        if (!"0.00".equals(bean.getActivity_price())) {
            ll_coupon.setVisibility(View.VISIBLE);
            tv_coupon.setText("-¥" + bean.getActivity_price());
        } else {
            ll_coupon.setVisibility(View.GONE);
        }
        if (!"0.00".equals(bean.getOrder_free())) {
            tv_freight.setText("¥" + bean.getOrder_free());
        } else {
            tv_freight.setText("¥" + "0.00");
        }
        if (!TextUtils.isEmpty(bean.getExpress_desc())) {
            tv_freight_tips.setText("(" + bean.getExpress_desc() + ")");
        }

        // The remaining time is computed from two server values, so the device clock plays no
        // part: a timeout of 5000 and a server time of 2000 pass 3000 to CartCountDown with a 100L
        // step. The event listener is subscribed only when no timer exists yet, so later previews
        // cancel and replace the timer without adding listeners.
        long serverTime = bean.getServer_current_time();
        long cartCountDownTime = bean.getCart_time_out() - serverTime;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }else{
            initOrderConfirmCountTimeListener();
        }
        mCountDownTimer = new CartCountDown(PayTimeRefreshManager.getInstance().getmJpEventBus(), cartCountDownTime, 100L);
        mCountDownTimer.startCountDown();


    }

    /**
     * Clears isOpenPurse directly as well as unchecking, so the flag is false even when no change
     * listener is attached yet, as in initViews.
     */
    private void closeSwitch() {
        pay_purse_selected.setChecked(false);
        isOpenPurse = false;
    }

    /**
     * payMethodView's tag is cast to a map from pay type to row view and kept in mapPayMethod for
     * changeSctPayMethodState. This only marks the current type's row as pressed and resets no
     * other row.
     */
    private void selectPayType() {
        mapPayMethod = (Map<String, View>) payMethodView.getTag();
        if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
            View someView = mapPayMethod.get(payType);
            if (someView != null) {
                ImageView icon = (ImageView) someView.findViewById(R.id.pay_method_selected);
                if (icon != null)
                    icon.setImageResource(R.drawable.ic_commom_select_press);
            }
        }
    }

    /**
     * ***********************************************创建订单**************************************************************
     */
    /**
     * 创建订单
     *
     * @param addr_id
     * @param payType
     * @param leavemsgs
     */
    private void createOrder(String addr_id, String payType, String leavemsgs, String couponCode, String expressCode, String jpPurseAmount, String sms) {
        // isOrderCreating is set before the gate, so while an earlier create task still runs no
        // request is sent but pay taps stay blocked until that task's callback clears the flag.
        // The isRequire flag and key come from the last preview bean.
        isOrderCreating = true;
        if (MyAsyncTask.isFinish(createOrderTask)) {
            mContentLayout.showViewLayer(0);
            createOrderTask = JPPayManager.requestCreateOrder(this, addr_id, payType, leavemsgs, couponCode, expressCode, describeValue, jpPurseAmount, sms,
                    bean.getIsRequire(), key, createOrdercallBack);
        }
    }

    public void initCreateOrderCallback() {
        createOrdercallBack = new BaseResponseHandler() {
            @Override
            public void onSuccess(int code, String msg, MapBean mapBean) {
                super.onSuccess(code, msg, mapBean);
                isOrderCreating = false;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                isOrderCreating = false;
            }
        };
    }

    /**
     * 创建订单，钱包全额支付时不传第三方支付方式
     */
    final void creatOrder(String jpPurseAmount, String sms) {
        // When the wallet is on and purseBean reports 1000, the order is created with an empty pay
        // type, since the wallet pays everything; otherwise the selected payType is sent.
        // getShopData supplies the per-shop notes, and isGoPay is cleared after one attempt.
        if (isGoPay) {
            if (isOpenPurse && 1000 == purseBean.getStatus()) {
                createOrder(deliverInfo.getId(), "", getShopData(), mCouponCode, expressCode, jpPurseAmount, sms);
            } else {
                createOrder(deliverInfo.getId(), payType, getShopData(), mCouponCode, expressCode, jpPurseAmount, sms);
            }
            isGoPay = false;
        }
    }

    /**
     * 各店铺的买家留言
     */
    private String getShopData() {
        // Builds one JSON object per shop with "shop_id" and "user_note", turning nulls into "".
        // Two shops with a note "hi" on the second give
        // [{"shop_id":"a","user_note":""},{"shop_id":"b","user_note":"hi"}]. A shop that fails to
        // serialize is skipped, and no goods gives "[]".
        JSONArray array = new JSONArray();
        if (bean != null && !Utils.getInstance().isEmpty(bean.getInfo())) {
            for (JPShopInfo info : bean.getInfo()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("shop_id", info.getShop_id() != null ? info.getShop_id() : "");
                    object.put("user_note", info.getLeave_msg() != null ? info.getLeave_msg() : "");
                    array.put(object);
                } catch (JSONException e) {
                    // 跳过无法写入的店铺
                }
            }
        }
        return array.toString();
    }


    //提交支付方式信息
    public class MyListener implements View.OnClickListener {
        /**
         * Each row's tag is its pay-type string. The fixed types "6", "7", "10", "11" and "14" act
         * when the type changes or while the wallet is on, so tapping the current method with the
         * wallet on still runs changeSctPayMethodState. A new preview is requested only when
         * payMethodView's matching refresh flag is set.
         */
        @Override
        public void onClick(View v) {
            String paytag = (String) v.getTag();
            if (!TextUtils.isEmpty(paytag) && "6".equals(paytag)) {//支付宝
                if (!"6".equals(payType) || isOpenPurse) {
                    changeSctPayMethodState(v);
                    payType = "6";
                    if (payMethodView != null && payMethodView.isZfbRefesh) {
                        getOrderPreviewData(isShowProgress, deliverInfo);
                    }
                    StatisticAgent.onEvent("click_temai_pay_alipay", "");
                }
            } else if (!TextUtils.isEmpty(paytag) && "7".equals(paytag)) {//微信
                if (!"7".equals(payType) || isOpenPurse) {
                    changeSctPayMethodState(v);
                    payType = "7";
                    if (payMethodView != null && payMethodView.isWxRefesh) {
                        getOrderPreviewData(isShowProgress, deliverInfo);
                    }
                    StatisticAgent.onEvent("click_temai_pay_weixin", "");
                }
            } else if (!TextUtils.isEmpty(paytag) && "10".equals(paytag)) {//微信朋友代付
                if (!"10".equals(payType) || isOpenPurse) {
                    changeSctPayMethodState(v);
                    payType = "10";
                    if (payMethodView != null && payMethodView.isWxFrendRefesh) {
                        getOrderPreviewData(isShowProgress, deliverInfo);
                    }
                    StatisticAgent.onEvent("click_temai_pay_peerpay", "");
                }
            } else if (!TextUtils.isEmpty(paytag) && "11".equals(paytag)) {//银联

                if (!"11".equals(payType) || isOpenPurse) {
                    changeSctPayMethodState(v);
                    payType = "11";
                    if (payMethodView != null && payMethodView.isYlBRefesh) {
                        getOrderPreviewData(isShowProgress, deliverInfo);
                    }
                    StatisticAgent.onEvent("click_temai_pay_unionpay", "");
                }
            } else if (!TextUtils.isEmpty(paytag) && "14".equals(paytag)) {
                if (!"14".equals(payType) || isOpenPurse) {
                    changeSctPayMethodState(v);
                    payType = "14";
                    if (payMethodView != null && payMethodView.isYlBRefesh) {
                        getOrderPreviewData(isShowProgress, deliverInfo);
                    }
                }
                // Unlike the other fixed types, this event is logged on every tap of the row, even
                // when nothing changed.
                StatisticAgent.onEvent("click_temai_pay_cmbchina", "");
            } else if (!TextUtils.isEmpty(paytag) && !payType.equals(paytag)) {//H5页面支付
                changeSctPayMethodState(v);
                payType = paytag;
                if (payMethodView != null && payMethodView.isH5Refesh) {
                    getOrderPreviewData(isShowProgress, deliverInfo);
                }
            }
            orderCallBack.setSwitchLayer(true);
        }

    }


    /**
     * 切换支付方式
     */
    public void changeSctPayMethodState(View v) {

        // Must run before payType is overwritten, because it finds the previous row by the current
        // payType to reset its icon. Picking a method while the wallet covers everything (1000)
        // turns the switch off, since the two are mutually exclusive.
        if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
            View lastView = mapPayMethod.get(payType);
            if (lastView != null) {
                ImageView icon = (ImageView) lastView.findViewById(R.id.pay_method_selected);
                if (icon != null)
                    icon.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }
        ImageView icon = (ImageView) v.findViewById(R.id.pay_method_selected);
        if (icon != null)
            icon.setImageResource(R.drawable.ic_commom_select_press);

        if (isOpenPurse && 1000 == purseStatus) {//用钱包完全支付，则不使用其它支付方式
            closeSwitch();
        }
    }

    /**
     * ***********************************************商品检验**************************************************************
     */
    final void checkGoods(String couponCode, String activity_ids, String payType, String jpDeliverId, String payWayCode, final String jpPurseAmount) {
        // The loading layer is shown, then the server checks the cart; both outcomes log
        // goPayStatist. error_code2 "-3" shows the activity-ended dialog, "-5" shows the
        // not-supported dialog, and any other response with goods shows the expired-goods dialog.
        // A clean check creates the order with an empty sms. Callers pass the literal "3" as
        // payType and the selected method as payWayCode.
        mContentLayout.showViewLayer(0);
        ShoppingCartManager.getInstance().checkGoods(couponCode, activity_ids,
                payType, jpDeliverId, payWayCode, jpPurseAmount).b(new rx.Subscriber<MapBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                goPayStatist(false);
            }

            @Override
            public void onNext(final MapBean mapBean) {
                goPayStatist(true);
                String errorCode = mapBean.getString("error_code2");
                List<JPShoppingBagGoods> goods = mapBean.<JPShoppingBagGoods>getList("data");
                if ("-3".equals(errorCode)) {
                    showActivityOverDialog(JPNewOrderConfirmActivity.this, mapBean.getString("info"));
                } else if ("-5".equals(errorCode)) {
                    showNotSupportDialog(JPNewOrderConfirmActivity.this, goods, mapBean.getString("info"), jpPurseAmount);
                } else if (!Utils.getInstance().isEmpty(goods)) {
                    showDialog(JPNewOrderConfirmActivity.this, goods, mapBean.getString("info"), false, jpPurseAmount);
                } else {
                    creatOrder(jpPurseAmount, "");
                }
            }
        });
    }

    //付款时先检测用户手机是否已经认证
    private void checkPhone() {
        // Reached when the wallet is on but getIsSetPwd() is 0: the phone-auth request must
        // succeed before the wallet goods check runs, and an error only logs a failed pay attempt.
        mContentLayout.showViewLayer(0);
        PurseAuthApi.requestPhoneAuth("3").a(RxBaseDataHelper.applyBaseMapBeanData(this)).b(new rx.Subscriber<MapBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                goPayStatist(false);
            }

            @Override
            public void onNext(MapBean mapBean) {
                checkGoodsWhitPures();
            }
        });
    }

    /**
     * 检测商品，带上钱包支付金额jpPurseAmount
     */
    final void checkGoodsWhitPures() {
        // Uses the current jpPurseAmount and is also reached from the "onRefeshPay" event; an
        // order follows only if isGoPay is armed.
        checkGoods(mCouponCode, bean == null ? "" : bean.getActivity_ids(), "3",
                deliverInfo == null ? "" : deliverInfo.getId(), payType, jpPurseAmount);
    }

    /**
     * 检测商品，钱包支付金额传""
     */
    private void checkGoods() {
        // Same check with an empty wallet amount, used when the wallet is off.
        checkGoods(mCouponCode, bean == null ? "" : bean.getActivity_ids(), "3", deliverInfo == null ? "" : deliverInfo.getId(), payType, "");
    }
// ---------------------商品详情展示---------------------

    final void deliveryTimeClick() {
        // Opening shows the list, turns the arrow up and scrolls to the bottom so the list is in
        // view. Closing hides it and the floating address tip, which onScroll shows again on the
        // next scroll past the header.
        if (!deliveryTimeIsOpen) {
            deliveryTimeIsOpen = true;
            Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_deliverytime_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_deliverytime_line.setVisibility(View.VISIBLE);

            jp_orderconfirm_deliverytime_hidden_layout.setVisibility(View.VISIBLE);
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);

        } else {
            deliveryTimeIsOpen = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_common_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_deliverytime_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_deliverytime_line.setVisibility(View.GONE);
            jp_orderconfirm_deliverytime_hidden_layout.setVisibility(View.GONE);
            removeSuspend();
        }
    }

    /**
     * Same toggle as deliveryTimeClick, for the courier list.
     */
    final void expressClick() {
        if (!ExpressIsOpen) {
            ExpressIsOpen = true;
            Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_express_line.setVisibility(View.VISIBLE);
            sell_order_confir_express_layout.setVisibility(View.VISIBLE);
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else {
            ExpressIsOpen = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_common_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_express_line.setVisibility(View.GONE);
            sell_order_confir_express_layout.setVisibility(View.GONE);
            removeSuspend();
        }
    }

    /**
     * Swaps the single-address header for the full address list; setViewVisiable swaps them back.
     */
    final void openAddress() {
        addressRl.setVisibility(View.GONE);
        // 列表式地址选择
        addressList.setVisibility(View.VISIBLE);
        addressList.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reports the pay-tap time, the current time, the order number and "1" or "0" for whether the
     * check returned.
     */
    final void goPayStatist(boolean isSuccess) {
        String sccess = isSuccess ? "1" : "0";
        StatisticAgent.onEvent("click_temai_conpage_gotopay", goPayStarttime, Utils.getInstance().getSystemCurrentTime(this), order_no, sccess, "", "");
    }


    /**
     * ***********************************************订单创建和验证失败的弹框展示**************************************************************
     */

    /**
     * @param jpPurseAmount 钱包支付金额
     */
    final void showDialog(Activity aty, final List<JPShoppingBagGoods> datas, String info, boolean isOutStock, final String jpPurseAmount) {
        // Lists the goods the check flagged. The positive button deletes them from the cart and
        // reruns checkGoods with the same wallet amount whether the delete succeeded or not,
        // showing a toast on failure, so the loop repeats until a check passes or the user
        // dismisses. Nothing is shown if the activity is finishing.
        View v = LayoutInflater.from(aty).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);

        ListView listView = (ListView) v.findViewById(R.id.jp_list);
        Utils.getInstance().setOverScrollMode(listView);
        JPExpireGoodsAdapter adapter = new JPExpireGoodsAdapter(aty, datas);
        listView.setAdapter(adapter);
        TextView tv = (TextView) v.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if (!TextUtils.isEmpty(info)) {
            tv.setText(info);
        }
        if (!aty.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(aty);
            builder.setTitleVisible(false).setView(v)
                    .setPositiveButton(R.string.sell_shoppingbag_expire_goods_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (!Utils.getInstance().isEmpty(datas)) {
                                mContentLayout.showViewLayer(0);
                                ShoppingCartManager.getInstance().deleteGoods(datas).b(new rx.Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Utils.getInstance().showShort("删除失败，请稍后重试！", JPNewOrderConfirmActivity.this);
                                        checkGoods(mCouponCode, bean == null ? "" : bean.getActivity_ids(), "3",
                                                deliverInfo == null ? "" : deliverInfo.getId(), payType, jpPurseAmount);
                                    }

                                    @Override
                                    public void onNext(Boolean deleted) {
                                        checkGoods(mCouponCode, bean == null ? "" : bean.getActivity_ids(), "3",
                                                deliverInfo == null ? "" : deliverInfo.getId(), payType, jpPurseAmount);
                                    }
                                });
                            }
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Same delete-and-recheck flow as showDialog, but the message goes through setTextSpan and the
     * negative button opens the address list instead.
     */
    final void showNotSupportDialog(Activity aty, final List<JPShoppingBagGoods> datas, String info, final String jpPurseAmount) {
        View v = LayoutInflater.from(aty).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        TextView tv = (TextView) v.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if (!TextUtils.isEmpty(info)) {
            tv.setText(Utils.getInstance().setTextSpan(this, info));
        }
        ListView listView = (ListView) v.findViewById(R.id.jp_list);
        Utils.getInstance().setOverScrollMode(listView);
        JPExpireGoodsAdapter adapter = new JPExpireGoodsAdapter(aty, datas);
        listView.setAdapter(adapter);

        if (!aty.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(aty);
            builder.setTitleVisible(false).setView(v)
                    .setPositiveButton("移除商品", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (!Utils.getInstance().isEmpty(datas)) {
                                mContentLayout.showViewLayer(0);
                                ShoppingCartManager.getInstance().deleteGoods(datas).b(new rx.Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Utils.getInstance().showShort("删除失败，请稍后重试！", JPNewOrderConfirmActivity.this);
                                        checkGoods(mCouponCode, bean == null ? "" : bean.getActivity_ids(), "3",
                                                deliverInfo == null ? "" : deliverInfo.getId(), payType, jpPurseAmount);
                                    }

                                    @Override
                                    public void onNext(Boolean deleted) {
                                        checkGoods(mCouponCode, bean == null ? "" : bean.getActivity_ids(), "3",
                                                deliverInfo == null ? "" : deliverInfo.getId(), payType, jpPurseAmount);
                                    }
                                });
                            }
                        }
                    }).setNegativeButton("修改地址", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    openAddress();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Deletes only the item at position, after the user confirms, and rechecks on success; a
     * failed delete does nothing further. A null or finishing activity gets a failure toast
     * instead of the dialog.
     */
    public void showDelGoodsDialog(final Activity aty, final int position, final ArrayList<JPShoppingBagGoods> data, final String jpPurseAmount) {
        if (aty != null && !aty.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(aty);
            builder.setTitleVisible(false).setMessage(R.string.sell_shoppingbag_goods_delete_notice).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mContentLayout.showViewLayer(0);
                    ShoppingCartManager.getInstance().deleteGoods(Collections.singletonList(data.get(position))).b(new rx.Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Boolean deleted) {
                            checkGoods(mCouponCode, bean == null ? "" : bean.getActivity_ids(), "3",
                                    deliverInfo == null ? "" : deliverInfo.getId(), payType, jpPurseAmount);
                        }
                    });
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            Utils.getInstance().showShort("删除失败，请稍后重试！", aty);
        }
    }

    /**
     * 显示商品活动已经结束的对话框
     *
     * @param aty     上下文管理
     * @param message 提示信息
     */
    public void showActivityOverDialog(final Activity aty, String message) {
        // Cannot be dismissed by touching outside; its only button closes the page.
        if (aty != null && !aty.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(aty);
            builder.setTitleVisible(false).setMessage(message).setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    //--------------------------点击事件响应--------------------------
    @Override
    public void onClick(View v) {
        // The address header opens the address screen when there is no address and the address
        // list otherwise. The pay button is ignored while an order is being created; otherwise it
        // records the start time, asks for an address if none exists, or arms isGoPay and runs the
        // wallet or plain goods check.
        if (v.getId() == R.id.orderconfirm_detail) {//修改地址
            if (null == deliverInfo) {
                JPMallDeliverAddressActivity.startDeliverAddressAct(this, 1, false, null, 1, REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY);
            } else {
                openAddress();
            }
        }else if (v.getId() == R.id.jp_orderconfirm_gopay) {//去支付
            if (isOrderCreating) {
                return;
            }
            goPayStarttime = Utils.getInstance().getSystemCurrentTime(this);
            if (null == deliverInfo) {
                SellDialogUtils.getInstance().showEditAddressDialog(this);
            } else {
                isGoPay = true;
                if (isOpenPurse && purseBean != null) {
                    //jp_purseAmount传输
                    setPurseAmount();
                    if (0 == purseBean.getIsSetPwd()) {
                        checkPhone();
                    } else {
                        checkGoodsWhitPures();
                    }
                } else {
                    checkGoods();
                }
            }
        } else if (v.getId() == R.id.jp_order_confirm_ll_others_paylist) { //更多支付方式
            // Re-renders with isFirstLoad false so the folded methods are drawn, then restores the
            // highlight under the same wallet rule as setViewsData.
            if (null != hiddeView) {
                isFirstLoad = false;
                jp_order_confirm_ll_others_paylist.setVisibility(View.GONE);
                payMethodView.initView(supportList, new MyListener(), isFirstLoad);
                if (!isOpenPurse || 1003 == purseStatus)//选钱包或者需要补其他支付方式
                    selectPayType();

                StatisticAgent.onEvent("click_temai_pay_morepay","");
            }
        } else if (v.getId() == R.id.jp_orderconfirm_goods_layout) {//商品展开
            // Opening the goods list blanks the "leave message" label and restores it on closing.
            View view = findViewById(R.id.jp_orderconfirm_goods_line);
            if (!isOpen) {
                StatisticAgent.onEvent("click_temai_pay_goodslist","");
                isOpen = true;
                leavemsg.setText("");
                Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                leavemsg.setCompoundDrawables(null, null, drawable, null);
                view.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            } else {
                isOpen = false;
                leavemsg.setText("给商家留言");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_common_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                leavemsg.setCompoundDrawables(null, null, drawable, null);
                mainLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                removeSuspend();
            }
        } else if (v.getId() == R.id.jp_orderconfirm_deliverytime_top_layout) {      //配送时间
            deliveryTimeClick();
        } else if (v.getId() == R.id.jp_orderconfirm_express_top_layout) {     //物品 物流
            expressClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only stores the returned address; no preview is requested here.
        if (data != null && requestCode == REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY && resultCode == 9) {
            deliverInfo = (JPDeliverInfo) data.getSerializableExtra("JPDeliverInfo");
        }
    }

    /**
     * The finish action closes the page and the refresh action reloads the preview with the
     * current address.
     */
    class OrderDetermineBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("android.intent.action.order.finish_action".equals(intent.getAction())) {
                    finish();
                } else if ("android.intent.action.orderconfirm.refresh_action".equals(intent.getAction())) {
                    getOrderPreviewData(isShowProgress, deliverInfo);
                }
            }
        }
    }

    private OrderDetermineBroadcastReceiver myRreceiver;


    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private void registerReceiver() {
        myRreceiver = new OrderDetermineBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.order.finish_action");
        intentFilter.addAction("android.intent.action.orderconfirm.refresh_action");
        registerReceiver(myRreceiver, intentFilter);
    }

    /**
     * Pull-to-refresh reloads the preview without the loading layer.
     */
    @Override
    public void onRefresh() {
        isCheck = false;
        getOrderPreviewData(false, deliverInfo);
    }

    /**
     * 页面滑动响应
     * @param scrollY
     */
    @Override
    public void onScroll(int scrollY) {
        // Acts only when an address exists and the list is collapsed. With a header height of 180,
        // a scrollY of 200 shows the floating tip and 150 hides it.
        if (null != deliverInfo) {
            if (!addressList.isShown()) {
                if (scrollY > addressRlHeight) {
                    showSuspend();
                } else {
                    removeSuspend();
                }
            }
        }
    }

    /**
     * The isShown guard keeps repeated scroll callbacks from setting visibility again.
     */
    private void showSuspend() {
        if (!address_bottom_tips.isShown()) {
            bottomLines.setVisibility(View.VISIBLE);
            address_bottom_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same guard as showSuspend, in reverse.
     */
    private void removeSuspend() {
        if (address_bottom_tips.isShown()) {
            bottomLines.setVisibility(View.GONE);
            address_bottom_tips.setVisibility(View.GONE);
        }
    }


    /**
     * Called by AddressListView: the header shows the new address at once, then a preview with the
     * loading layer fetches prices for it.
     */
    @Override
    public void modifyAddress(JPDeliverInfo info) {
        // 修改自己的地址
        deliverInfo = info;
        setAddressView(deliverInfo);
        getOrderPreviewData(true, deliverInfo);
    }

    /**
     * 去结算的时间戳监听
     */
    private void initOrderConfirmCountTimeListener() {
        // Listens on the shared event bus until DESTROY, skips events once the activity is
        // finishing, and on each tick shows the time-limit bar with the formatted time.
        PayTimeRefreshManager.getInstance().getmJpEventBus().registerType(CartCountDown.CountDownEvent.class)
                .a(bindUntilEvent(ActivityEvent.DESTROY))
                .a(new Func1<CartCountDown.CountDownEvent, Boolean>() {
                    @Override
                    public Boolean call(CartCountDown.CountDownEvent countDownEvent) {
                        return !isFinishing();
                    }
                }).b(new Action1<CartCountDown.CountDownEvent>() {
            @Override
            public void call(CartCountDown.CountDownEvent countDownEvent) {
                RelativeLayout rl_cart_time_limit = (RelativeLayout) findViewById(R.id.cart_time_limit_tips);
                rl_cart_time_limit.setVisibility(View.VISIBLE);
                TextView tv_cart_time_limit = (TextView) findViewById(R.id.time_limit_tips);
                tv_cart_time_limit.setText(Html.fromHtml("过了这么久，也不知道是不是<font color=\"#FA2D70\">" + countDownEvent.mFormatTime + "</font>后就没有！"));
            }
        });

    }


    @Override
    public void onReload() {

        // Called when the content layout asks to retry; uses the current address.
        getOrderPreviewData(isShowProgress, deliverInfo);

    }

    /**
     * *********************************************实名认证***************************************************************
     */
    private void showIdentityView() {
        // The stub is inflated on the first call; later calls only make it visible. The watcher
        // shows the unverified state and hides submit when the field is empty, and does the
        // reverse otherwise. Submit arms isGoPay and creates the order directly, with the ID text
        // as the sms argument and no goods check.
        if (identityView != null) {
            identityView.setVisibility(View.VISIBLE);
        } else {
            identityView = ((ViewStub) findViewById(R.id.viewstub)).inflate();
            identityTips = (TextView) identityView.findViewById(R.id.identity_tips);
            modifyName = (TextView) identityView.findViewById(R.id.modify_name);
            sumitCard = (TextView) identityView.findViewById(R.id.identity_sumit_card);
            cardState = (TextView) identityView.findViewById(R.id.identity_card_state);
            reallyNameText = (TextView) identityView.findViewById(R.id.really_name_text);
            tipsLayout = (LinearLayout) identityView.findViewById(R.id.identity_tips_layout);
            cardinfoLayout = (LinearLayout) identityView.findViewById(R.id.identity_card_info_layout);
            cardInfoText = (EditText) identityView.findViewById(R.id.card_info_text);

            modifyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JPMallDeliverAddressActivity.startDeliverAddressAct(JPNewOrderConfirmActivity.this, 1, false, deliverInfo, 1, REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY);
                }
            });
            cardInfoText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s.toString())) {
                        cardState.setVisibility(View.VISIBLE);
                        cardState.setText(R.string.card_info_noverification);
                        cardState.setTextColor(getResources().getColor(R.color.common_grey_db));
                        sumitCard.setVisibility(View.GONE);
                    } else {
                        cardState.setVisibility(View.GONE);
                        sumitCard.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            sumitCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cardInfo = cardInfoText.getText().toString();
                    if (!TextUtils.isEmpty(cardInfo)) {
                        isGoPay = true;
                        creatOrder(jpPurseAmount, cardInfo);
                    }
                }
            });
        }
    }

    /**
     * A stub that was never inflated is left as it is.
     */
    private void hiddenIdentityView() {
        if (identityView != null) {
            identityView.setVisibility(View.GONE);
        }
    }

    /**
     * *********************************************地址变更监听***************************************************************
     */
    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String address) {
        // Takes the event's address id and requests a preview with it, ignoring an empty id. It
        // neither recomputes the wallet amount nor sets deliverInfo; the response's first address
        // becomes deliverInfo in setViewsData.
        if (!TextUtils.isEmpty(address) && MyAsyncTask.isFinish(orderPreviewTask)) {
            if (isShowProgress) mContentLayout.showViewLayer(0);
            orderPreviewTask = JPPayManager.requestOrderConfirmData(address, payType, mCouponCode, jpPurseAmount, orderCallBack);

        }
    }

    /**
     * Sends "" when there is no current address or the deleted id is the current one, otherwise
     * keeps the current id.
     */
    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String strId) {
        //删除的是当前地址时传空
        if (MyAsyncTask.isFinish(orderPreviewTask)) {
            if (isShowProgress) mContentLayout.showViewLayer(0);
            orderPreviewTask = JPPayManager.requestOrderConfirmData(deliverInfo == null || deliverInfo.getId().equals(strId) ? "" : deliverInfo.getId(), payType, mCouponCode, jpPurseAmount, orderCallBack);
        }
    }

    /**
     * Reruns the wallet goods check; an order follows only if isGoPay is still armed.
     */
    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String oid) {
        checkGoodsWhitPures();

    }


    /**
     * 收起地址列表
     */
    @APresenterView(tagName = "setViewVisiable")
    public void setViewVisiable() {
        // Collapses the address list and shows the single-address header again, undoing
        // openAddress.
        addressList.setVisibility(View.GONE);
        addressRl.setVisibility(View.VISIBLE);
    }
}
