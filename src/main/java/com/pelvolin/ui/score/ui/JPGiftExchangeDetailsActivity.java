/*
 * Shows one points-mall gift exchange order, identified by the order, goods and log ids that the
 * launching intent carries. requestData fetches the detail through JPIntegralMallManager. When the
 * response has code "1000" and a data bean, initData fills the views and, depending on fields in
 * the bean, may start a logistics request, a pay-way list request and a payment countdown.
 * CountDownFormatter posts TimeState events to an EventBus2, and initCountTimeListener turns them
 * into pay-button text or a reload. Taps copy the order or waybill number, open related screens,
 * or start a repeat payment that ends on the pay result screen.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.EventBus2;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.JPLogisticsBean;
import com.pelvolin.ui.order.view.detail.PayListChoiceView;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.OrderGoPayHelper;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.paytype.PayResultCallBack;
import com.pelvolin.ui.score.bean.JPGiftDetailBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;
import com.pelvolin.ui.score.net.ScroeExchangeConfirmNet;
import com.pelvolin.ui.score.ui.adapter.ExchangeDeliveryViewAdapter;
import com.pelvolin.ui.shoppingcart.price.CountDownFormatter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 礼品兑换详情
 **/
public class JPGiftExchangeDetailsActivity extends RxActivity {


    private TextView orderNoCopy, sellOrderNoCopy, orderNo, tvGiftDetailTime, tvGiftDetailState, tvExchangeName
            , tvExchangeDetails, tvExchangePrice, tvExchangeCount, tvEventType, tvEventCost, tvEventFreight, tvEventPayType;
    private ImageView ivExchangeImage;
    private TextView name, mobile, address;
    private TextView logisticsProgress, logisticsCompany, logisticsNo, logisticsTel, defaultTrace;

    /**
     * These are kept so that requestData and requestLogisticsInfo start a new request only when
     * MyAsyncTask.isFinish reports that the previous one is done, which stops repeated taps or
     * reloads from overlapping.
     */
    private MyAsyncTask<Void, Void, MapBean> dataTask, logisticsTask;

    /**
     * Holds the most recently loaded detail. onClick reads it to decide whether a tap on the
     * status opens the trace screen. It stays null until a "1000" response arrives and becomes
     * null again if such a response has no data.
     */
    private JPGiftDetailBean giftDetailBean;

    private ContentLayout contentLayout;
    private LayoutCallback callback;
    private BaseCallback logisticsCallback;

    private String page_name = "page_exchange_record_details";

    /**
     * The three ids are read once in onCreate and sent unchanged with every detail request.
     * morder_id is also the order sent to the pay request and the label on the statistic events.
     */
    private String morder_id;
    private String goodsId;
    private String logId;
    //倒计时
    private CountDownFormatter mCountDownTimer;
    private EventBus2 mJpEventBus;
    /**
     * Subscription to the countdown events. Unsubscribing it, either directly or through the
     * destroy binding, runs doOnUnsubscribe, which cancels mCountDownTimer.
     */
    private Subscription mSubscription;
    private RelativeLayout rlPayType, rlFreight;
    //支付相关
    private PayListChoiceView mPayListChoiceView;
    private View mBottomPayView;
    public TextView mGoPayBtn, jpMonePayInfo;
    private TextView payInfoTextView;
    private TextView jp_shoppingbag_totalPrice;
    /**
     * Pay type code chosen from the supported list in initPaywayList, updated by the chooser's
     * listener and sent by goPayAgain. It stays null until a non-empty pay list has loaded.
     */
    private String mPayType;
    private LinearLayout tipsLayout, llLogisticsInfo;
    private ListView jpDeliveryList;
    private ExchangeDeliveryViewAdapter deliveryAdapter;

    /**
     * The three extra keys must match the ones onCreate reads back. The caller's activity also
     * gets a slide-in transition after starting this screen.
     */
    public static void startExchangeDetailsActivity(Activity mContext, String orderId, String goodsId
            , String logId) {
        Intent intent = new Intent(mContext, JPGiftExchangeDetailsActivity.class);
        intent.putExtra("morder_id", orderId);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("logId", logId);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift_exchange_details);

        Intent intent = getIntent();
        // The ids must be set before requestData runs, because the request sends them.
        morder_id = intent.getStringExtra("morder_id");
        goodsId = intent.getStringExtra("goodsId");
        logId = intent.getStringExtra("logId");

        getTitleBar().setTitleText("兑换详情");

        initView();

        requestData();

        mJpEventBus = new EventBus2();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads with the ids stored from the first launch. This method does not read the extras
        // of the new intent.
        super.onNewIntent(intent);
        requestData();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }


    /**
     * Binds the views once. This activity is the click listener for the copy labels, the status,
     * the goods header and the pay button, and the reload listener retries requestData.
     */
    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        orderNo = (TextView) findViewById(R.id.order_no);
        orderNoCopy = (TextView) findViewById(R.id.order_no_copy);
        tvGiftDetailTime = (TextView) findViewById(R.id.tv_gift_detail_time);
        tvGiftDetailState = (TextView) findViewById(R.id.tv_gift_detail_state);
        ivExchangeImage = (ImageView) findViewById(R.id.iv_exchange_image);
        tvExchangeName = (TextView) findViewById(R.id.tv_exchange_name);
        tvExchangeDetails = (TextView) findViewById(R.id.tv_exchange_details);
        tvExchangePrice = (TextView) findViewById(R.id.tv_exchange_price);
        tvExchangeCount = (TextView) findViewById(R.id.tv_exchange_count);
        tvEventType = (TextView) findViewById(R.id.tv_event_type);
        tvEventCost = (TextView) findViewById(R.id.tv_event_cost);
        llLogisticsInfo = (LinearLayout) findViewById(R.id.ll_logistics_info);
        // The logistics block stays hidden until a logistics response with a bean arrives.
        llLogisticsInfo.setVisibility(View.GONE);

        rlPayType = (RelativeLayout) findViewById(R.id.rl_pay_type);
        rlFreight = (RelativeLayout) findViewById(R.id.rl_freight);
        tvEventFreight = (TextView) findViewById(R.id.tv_event_freight);
        tvEventPayType = (TextView) findViewById(R.id.tv_event_pay_type);
        sellOrderNoCopy = (TextView) findViewById(R.id.sell_order_no_copy);

        editAddress = (RelativeLayout) findViewById(R.id.edit_address);
        goodsView = findViewById(R.id.rl_gift_detail_top);
        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        logisticsProgress = (TextView) findViewById(R.id.logistics_progress);
        logisticsCompany = (TextView) findViewById(R.id.logistics_company);
        logisticsNo = (TextView) findViewById(R.id.logistics_no);
        logisticsTel = (TextView) findViewById(R.id.logistics_tel);
        jpDeliveryList = (ListView) findViewById(R.id.jp_delivery_list);
        defaultTrace = (TextView) findViewById(R.id.defaultTrace);

        sellOrderNoCopy.setOnClickListener(this);

        mPayListChoiceView = (PayListChoiceView) findViewById(R.id.mPayListLayout);
        mBottomPayView = findViewById(R.id.mBottomLayout);
        jpMonePayInfo = (TextView) findViewById(R.id.jpMonePayInfo);
        tipsLayout = (LinearLayout) findViewById(R.id.layout);

        payInfoTextView = (TextView) findViewById(R.id.payInfoTextView);
        jp_shoppingbag_totalPrice = (TextView) findViewById(R.id.jp_shoppingbag_totalPrice);
        mGoPayBtn = (TextView) findViewById(R.id.jp_shoppingbag_bottom_gopay);
        mGoPayBtn.setOnClickListener(this);

        tvGiftDetailState.setOnClickListener(this);
        goodsView.setOnClickListener(this);

        // Reload simply repeats requestData, so the in-flight check there still applies.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                requestData();
            }
        });
    }

    private RelativeLayout editAddress;
    private View goodsView;

    /**
     * Fills the screen from a loaded bean. The freight, pay type and count rows are only changed
     * when their source field is non-empty, and this method only ever makes those rows visible.
     */
    private void initData(JPGiftDetailBean giftDetailBean) {

        orderNo.setText("订单编号：" + giftDetailBean.getMorder_id());
        // The tag holds the bare order number, without the "订单编号：" label.
        orderNoCopy.setTag(giftDetailBean.getMorder_id());//存入数据，点击操作时使用
        tvGiftDetailTime.setText(giftDetailBean.getMorder_create_time());
        tvGiftDetailState.setText(giftDetailBean.getMorder_status());
        tvExchangeName.setText(giftDetailBean.getMorder_title());
        tvExchangeDetails.setText(giftDetailBean.getMorder_attribute());
        tvExchangePrice.setText(giftDetailBean.getMorder_price());
        tvEventType.setText(giftDetailBean.getType_name());
        // Example: a morder_point of "100" shows as "100/次".
        tvEventCost.setText(giftDetailBean.getMorder_point() + "/次");

        orderNoCopy.setOnClickListener(this);

        if (!TextUtils.isEmpty(giftDetailBean.getPostage())) {
            rlFreight.setVisibility(View.VISIBLE);
            // Example: a postage of "8" shows as "￥8".
            tvEventFreight.setText("￥" + giftDetailBean.getPostage());
        }
        // Visibility depends on pay_type being non-empty, but the row shows pay_type_name.
        if (!TextUtils.isEmpty(giftDetailBean.getPay_type())) {
            rlPayType.setVisibility(View.VISIBLE);
            tvEventPayType.setText(giftDetailBean.getPay_type_name());
        }
        if (!TextUtils.isEmpty(giftDetailBean.getGoods_nums())) {
            tvExchangeCount.setText("x" + giftDetailBean.getGoods_nums());
        }
        // The address block is hidden only when the user, mobile and address are all empty. If any
        // one of them is set, all three are written, including empty ones.
        if (TextUtils.isEmpty(giftDetailBean.getMorder_user()) &&
                TextUtils.isEmpty(giftDetailBean.getMorder_mobile()) &&
                TextUtils.isEmpty(giftDetailBean.getMorder_address())) {
            editAddress.setVisibility(View.GONE);
        } else {
            editAddress.setVisibility(View.VISIBLE);
            name.setText(giftDetailBean.getMorder_user());
            mobile.setText(giftDetailBean.getMorder_mobile());
            address.setText(giftDetailBean.getMorder_address());
        }

        if (giftDetailBean.getIs_logistics() == 1) {//如果需要获取物流信息，显示物流状态
            // The bean's logistics field and ups number are passed in as the shipper code and the
            // waybill code.
            requestLogisticsInfo(giftDetailBean.getMorder_logistics(), giftDetailBean.getMorder_ups_no());
        }

        GlideImageManager.getInstance().loadImage(this, giftDetailBean.getMorder_goods_pic(),
                0, ivExchangeImage);
        //显示支付列表
        if ("7".equals(giftDetailBean.getMorder_status_code())) {
            // Status code "7" is the pending-payment state, the same one checkAndStartCountTime
            // uses. Only in that state is the pay list fetched, starting from the order's current
            // pay type.
            requestPayWayList(giftDetailBean.getPay_type(), giftDetailBean);
        }
        // Runs on every load, so a reload that moves the order out of status "7" stops a running
        // countdown.
        checkAndStartCountTime(giftDetailBean);
    }

    /**
     * Starts the countdown only for status "7", only when countdowntime is above 0, and only if no
     * timer exists yet. For any other status, it unsubscribes and stops the timer, but only when
     * both the subscription and the timer exist.
     */
    private void checkAndStartCountTime(JPGiftDetailBean giftDetailBean) {
        //待支付状态，显示倒计时
        if ("7".equals(giftDetailBean.getMorder_status_code())) {
            long countTime = giftDetailBean.getCountdowntime();
            if (countTime > 0 && mCountDownTimer == null) {
                // The listener is subscribed before start2 is called, so the subscription is in
                // place before the timer starts.
                initCountTimeListener();
                mCountDownTimer = new CountDownFormatter(mJpEventBus, countTime, 1000);
                mCountDownTimer.start2();
            }
        } else {
            if (mSubscription != null && mCountDownTimer != null) {
                mSubscription.unsubscribe();
                mCountDownTimer.stop();
            }
        }
    }

    private void initCountTimeListener() {
        // Listens for TimeState events on the shared bus until the activity is destroyed. The
        // events are observed on the main thread because the handler changes views.
        mSubscription = mJpEventBus.toObservable(CountDownFormatter.TimeState.class)
                .compose(this.<CountDownFormatter.TimeState>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mCountDownTimer.cancel();
                    }
                })
                .subscribe(new Action1<CountDownFormatter.TimeState>() {
                    @Override
                    public void call(CountDownFormatter.TimeState timeState) {
                        // Status -1 resets the button to plain text. Status 0 appends the minutes
                        // and seconds as the event carries them, for example "去支付(mm:ss)". Status
                        // 1 reloads the detail.
                        switch (timeState.status) {
                            case -1://倒计时结束
                                mGoPayBtn.setText("去支付");
                                break;
                            case 0://倒计时进行中
                                mGoPayBtn.setText("去支付(" + timeState.minutes + ":" + timeState.seconds + ")");
                                break;
                            case 1://页面变化
                                requestData();
                                // The pay area is hidden here. The reload's initData shows it
                                // again only if the order is still in status "7" and the pay list
                                // comes back non-empty.
                                mBottomPayView.setVisibility(View.GONE);
                                mPayListChoiceView.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 获取支付方式列表
     */
    private void requestPayWayList(final String payType, final JPGiftDetailBean giftDetailBean) {
        // The request is bound to the context's lifecycle. A non-"1000" code is ignored without a
        // message, while an HTTP failure reported by toastOnError shows a toast and stops.
        ScroeExchangeConfirmNet.getMallPayWayListNet("1", payType)
                .compose(RxTransformers.<MapBean>bindToContext(mContext))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean dataBean) {
                        if (LayoutStateHelper.toastOnError("现在抢购的小伙伴太多了，请稍后再试~",
                                dataBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(dataBean.getCode())) {
                            List<MethodBean> payTypeList = dataBean.getOfType("data");
                            initPaywayList(payTypeList, payType, giftDetailBean);
                        }
                    }
                });
    }

    /**
     * A null or empty list leaves the pay area hidden. Otherwise the list is first reduced by
     * SellUtils to the supported types, and mPayType becomes the supported type that matches
     * payType.
     */
    private void initPaywayList(List<MethodBean> datas, String payType, JPGiftDetailBean giftDetailBean) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        mPayListChoiceView.setVisibility(View.VISIBLE);
        List<MethodBean> payTypeList = SellUtils.getInstance().getSupportList(datas, mContext);
        mPayType = SellUtils.getInstance().getNowSupportPayType(payTypeList, payType);
        mPayListChoiceView.setOrderDetailPayListData(payTypeList, mPayType);
        mPayListChoiceView.setOnChangeListener(new PayListChoiceView.OnChoiceChangeListener() {
            @Override
            public void changePayType(String type, boolean isChanged) {
                mPayType = type;
                // A changed choice refetches the whole detail, which runs initData again with the
                // new data.
                if (isChanged) {
                    //重新请求接口
                    requestData();
                }
                if (type.equals("7")) {   //微信
                    StatistFacade.logEventWithLabel("click_exchange_pay_weixin", morder_id);
                } else if (type.equals("6")) {//支付宝
                    StatistFacade.logEventWithLabel("click_exchange_pay_alipay", morder_id);
                }
            }
        });

        // The bottom bar shows the points already paid and the postage still due. Example: a point
        // value of "100" and a postage of "8" give "已支付：100" and "¥8".
        mBottomPayView.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        jpMonePayInfo.setVisibility(View.VISIBLE);
        jpMonePayInfo.setText("已支付：" + giftDetailBean.getMorder_point());
        payInfoTextView.setText("待支付运费");
        jp_shoppingbag_totalPrice.setText("¥" + giftDetailBean.getPostage());
    }

    /**
     * Skipped while an earlier logistics request is still running. The callback fills the
     * logistics block only for code "1000", only when handle() returns false, and only when the
     * response holds a logistics bean.
     */
    private void requestLogisticsInfo(String shipperCode, String logisticsCode) {
        if (MyAsyncTask.isFinish(logisticsTask)) {

            logisticsCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    if (!handle() && "1000".equals(code)) {
                        JPLogisticsBean jpLogisticsbean = (JPLogisticsBean) mapBean.get("logistics");

                        if (jpLogisticsbean != null) {
                            llLogisticsInfo.setVisibility(View.VISIBLE);
                            Map<String, String> data = jpLogisticsbean.getStatus_data();
                            if (!TextUtils.isEmpty(data.get("status_value"))) {
                                // The formatted text is passed to setupText, which colours
                                // everything from index 5 to the end with common_app.
                                String strResultMsg = String.format(mContext.getString(R.string.sell_logistics_progress),
                                        data.get("status_value"));
                                setupText(logisticsProgress, strResultMsg, 5, mContext.getResources().getColor(R.color.common_app));
                            } else {
                                logisticsProgress.setText("物流进度：");
                            }

                            logisticsCompany.setText("物流公司：" + jpLogisticsbean.getCompanyname());
                            logisticsNo.setText("运单编号：" + jpLogisticsbean.getExpress_no());
                            // The waybill number is stored as the copy label's tag, which onClick
                            // puts on the clipboard.
                            sellOrderNoCopy.setTag(jpLogisticsbean.getExpress_no());
                            logisticsTel.setText("查询电话：" + jpLogisticsbean.getComcontact());

                            // If there are trace messages, the list shows them. Otherwise a single
                            // line shows defaultTrace, or the fixed "no tracking record" text when
                            // that is empty.
                            if (!MiscUtils.isEmpty(jpLogisticsbean.getMsgs())) {
                                jpDeliveryList.setVisibility(View.VISIBLE);
                                deliveryAdapter = new ExchangeDeliveryViewAdapter(mContext, jpLogisticsbean.getMsgs());
                                jpDeliveryList.setAdapter(deliveryAdapter);
                            } else {
                                defaultTrace.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(jpLogisticsbean.getDefaultTrace())) {
                                    defaultTrace.setText(jpLogisticsbean.getDefaultTrace());
                                } else {
                                    defaultTrace.setText("暂时没有跟踪记录");
                                }
                            }

                        }
                    }
                }
            };
            logisticsTask = JPIntegralMallManager.requestLogisticsInfo(shipperCode, logisticsCode, logisticsCallback);
        }
    }

    /**
     * Does nothing while an earlier detail request is in flight. Otherwise it switches the content
     * layout to layer 0, and a "1000" response with data switches it to layer 1 before initData
     * runs.
     */
    private void requestData() {
        if (MyAsyncTask.isFinish(dataTask)) {
            contentLayout.setViewLayer(0);
            callback = new LayoutCallback(contentLayout) {

                @Override
                public void handleResponse(String code, MapBean mapBean) {

                    if (!handle()) {
                        if ("1000".equals(code)) {

                            // Stored in the field so onClick can check the status code later.
                            giftDetailBean = mapBean.getOfType("data");

                            if (giftDetailBean != null) {
                                contentLayout.setViewLayer(1);
                                initData(giftDetailBean);
                            } else {
                                handleEmpty();
                            }
                        } else if ("2001".equals(code)) {   //暂无订单
                            // Code "2001" takes the same empty path as a "1000" response with no
                            // data. Any other code goes to handleError.
                            handleEmpty();
                        } else {   //接口请求出错
                            handleError();
                        }
                    }

                }

                @Override
                public void handleEmpty() {
                    super.handleEmpty();
                    contentLayout.getEmptyMainView().setText(R.string.my_gift_list_tip);
                }
            };
            // Sends the three launch ids with the shared callback.
            dataTask = JPIntegralMallManager.requestGiftDetail(morder_id, goodsId, logId, callback);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.order_no_copy:
                ClipboardManager cmb1 = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                cmb1.setText(String.valueOf(view.getTag()));
                ToastUtil.showShortToast("复制成功");
                break;
            case R.id.sell_order_no_copy:
                ClipboardManager cmb2 = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                cmb2.setText(String.valueOf(view.getTag()));
                ToastUtil.showShortToast("复制成功");
                break;
            case R.id.tv_gift_detail_state:
                // The trace screen opens only for status codes "8", "9" or "10" and is given "3"
                // plus the order's pay_no. A tap before the first load, when giftDetailBean is
                // null, does nothing.
                if (giftDetailBean != null && ("8".equals(giftDetailBean.getMorder_status_code()) || "9".equals(giftDetailBean.getMorder_status_code())
                        || "10".equals(giftDetailBean.getMorder_status_code()))) {
                    PointsMoneyTraceActivity.startMoneyTraceAct(this, "", "3", giftDetailBean.getPay_no());
                }
                break;
            case R.id.rl_gift_detail_top:
                // The goods header opens the exchange page for the goodsId from the launching
                // intent, not for any id in the loaded bean.
                JPMallGoodsExchangeActivity.startGoodsExchangeAct(this,goodsId,null);
                break;
            case R.id.jp_shoppingbag_bottom_gopay://去支付
                goPayAgain();
                StatistFacade.logEventWithLabel("click_exchange_pay", morder_id);
                break;
        }

    }

    /**
     * 再次支付
     */
    private void goPayAgain() {
        // Pays again with the currently chosen mPayType. debounce delivers a response only after
        // 500 ms pass with no newer item from this chain.
        ScroeExchangeConfirmNet.getMallPayNet(mPayType, morder_id).compose(RxTransformers.<MapBean>bindToContext(mContext))
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean dataBean) {
                        // The content layout is switched back to layer 0 before the response is
                        // checked.
                        contentLayout.showLayer(0);
                        if (LayoutStateHelper.toastOnError("支付失败", dataBean.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(dataBean.getCode())) {
                            // An is_paid of "1" or "2" opens the result screen with SUCCESS or
                            // FAIL directly. Any other value sets the order flag to 2 and hands
                            // the response to OrderGoPayHelper. Its callback opens the result
                            // screen with the reported status and then finishes this activity.
                            String is_paid = (String) dataBean.get("is_paid");
                            if ("1".equals(is_paid)) {   //已支付成功
                                PayResultPresenter.startJPPayResultActivity(mContext, dataBean.getString("pay_no"), morder_id, "SUCCESS");
                            } else if ("2".equals(is_paid)) {   //已支付失败
                                PayResultPresenter.startJPPayResultActivity(mContext, dataBean.getString("pay_no"), morder_id, "FAIL");
                            } else {
                                SellApiPrefs.getInstance(mContext).setOrderFlag(2);
                                OrderGoPayHelper.orderGoPay(dataBean, mPayType, JPGiftExchangeDetailsActivity.this, true, new PayResultCallBack() {
                                    @Override
                                    public void onCallBack(String payNo, String morderId, String status) {
                                        PayResultPresenter.startJPPayResultActivity(JPGiftExchangeDetailsActivity.this, payNo, morderId, status);
                                        finish();
                                    }
                                });
                            }
                        } else {//提交失败
                            // Any code other than "1000" shows the server's message as a toast.
                            ToastUtil.showShortToast(dataBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Colours text from index to its end. Nothing happens if text is empty or ctv is null, and
     * index must not exceed the text length, because SpannableString.setSpan throws for an
     * out-of-range span. Example: with "物流进度：已签收" and an index of 5, only "已签收" is coloured.
     */
    public void setupText(TextView ctv, String text, int index, int color) {
        if (!TextUtils.isEmpty(text) && ctv != null) {
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(color),
                    index, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ctv.setText(ss);
        }
    }

}
