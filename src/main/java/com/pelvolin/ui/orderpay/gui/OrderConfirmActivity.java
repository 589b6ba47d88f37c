/*
 * Drives an Android checkout screen. When the presenter loads data it pushes a JPOrderConfirmBean
 * through setViewData, and this activity spreads that bean over address, amount, goods, coupon,
 * payment and identity sub-views. A reload is requested from several places: pull-to-refresh,
 * reload, onNewIntent, EventBus tags, the coupon event stream and two local broadcasts. Each
 * reload passes the selected address id and the purse switch to doLoadData. Pressing the pay
 * button sets the presenter's go-pay flag and then checks the address, the identity requirement,
 * the purse password and the agreement. Only after that does it ask the presenter to check goods,
 * and creatOrder submits the order only while that flag is still set.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.LogUtils;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.MyScrollView;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;
import com.pelvolin.ui.orderpay.bean.JPBarnShopInfo;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;
import com.pelvolin.ui.orderpay.iview.ICommonOrderConfirmView;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.manager.OrderConfirmManager;
import com.pelvolin.ui.orderpay.view.GiftSelectLayout;
import com.pelvolin.ui.orderpay.view.OrderBuyVipCardView;
import com.pelvolin.ui.orderpay.view.PTTryAgreementView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmAddressView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmAmountView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmLastView;
import com.pelvolin.ui.orderpay.view.SellOrderConfirmPayView;
import com.pelvolin.ui.orderpay.view.SellOrderGoodsListView;
import com.pelvolin.ui.orderpay.view.SellOrderSingleItemView;
import com.pelvolin.ui.orderpay.view.UserCoinView;
import com.pelvolin.ui.orderpay.view.coupon.OrderConfirmCouponView;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.ui.shoppingcart.bean.BuyMemCardInfo;
import com.pelvolin.ui.shoppingcart.bean.JPGiftSelectBean;
import com.pelvolin.ui.start.view.NoticeView;
import com.pelvolin.ui.statist.PerformanceStatistic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 结算页
 */
public class OrderConfirmActivity extends RxActivity implements ContentLayout.OnReloadListener, MyScrollView.OnScrollListener, PullToRefreshLayout.OnRefreshListener, ICommonOrderConfirmView, UserCoinView.OnRefreshOrderConfirmListener {

    /**
     * Created at the end of onCreate, after the views and listeners are in place; almost every
     * callback below delegates to it.
     */
    private OrderConfirmActivityPresenter mPresenter;

    private NoticeView tvNotice;
    private SellOrderComfirmAddressView addressView;
    private TextView address_bottom_tips;
    private SellOrderComfirmAmountView amountView;
    private TextView amount_realPrice;//总计控件
    private TextView encourage_realPrice;
    private TextView mGoPayBtn;
    private SellOrderSingleItemView goodsInfoLy;//商品信息，只有一件商品时显示
    private SellOrderGoodsListView sellOrderGoodsListView;//商品信息，显示多件商品时
    private SellOrderComfirmLastView lastView;
    private SellOrderConfirmPayView payView;
    private View identityView;
    private RelativeLayout identityLayout;
    private TextView identityTips;
    private CheckBox identityTipsChexckbox;
    private TextView identityAdd;
    private TextView identityAddTips;
    private View paymentPriceTipsLayout;
    private TextView otherPayPriceTv;
    private TextView balancePriceTv;

    private ContentLayout mContentLayout;
    private MyScrollView mScrollView;
    private PullToRefreshLayout mPullToRefreshLayout;//下拉刷新识别头

    /**
     * Passed as the show-progress argument on reload and address-event reloads; loadDataEnd sets
     * it back to true after every load.
     */
    private boolean isShowProgress = true;
    /**
     * Refreshed by the global layout listener each time the lazily inflated identity view is laid
     * out.
     */
    private int identityViewHeight;//身份证控件的高度
    /**
     * Registered in init and unregistered in onDestroy, so its lifetime matches the activity.
     */
    private OrderDetermineBroadcastReceiver myRreceiver;

    private OrderConfirmCouponView couponview;
    private PTTryAgreementView mPTTryAgreementView;
    /**
     * Copied from the latest bean in setViewData; 0 together with isRequire == 1 blocks the pay
     * button, and it is also passed to createOrder.
     */
    private int key;
    private GiftSelectLayout mGiftSelectLayout;

    private String goPayStarttime;// 点击去支付的时间，生成订单时上送

    /**
     * Purse amount sent by checkGoodsWhitPures; filled in by setPurseAmount just before a purse
     * payment, empty when the purse is off.
     */
    private String jpPurseAmount = "";

    /**
     * Latest data from the presenter; null until the first setViewData, which
     * setNowContentViewLayer uses to tell a first load from a refresh.
     */
    private JPOrderConfirmBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before init registers EventBus, the receiver and the coupon stream,
        // because their callbacks read payView and addressView.
        super.onCreate(savedInstanceState);
        PerformanceStatistic.getInstance().pageStart("page_temai_orderconfirmation");
        setContentView(R.layout.sell_new_order_confirm);
        ZhugeManager.trackEvent("进入结算页");
        initViews();
        init();
        mPresenter = new OrderConfirmActivityPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on the existing instance triggers a full reload, keeping the currently
        // selected address and purse state.
        mPresenter.doLoadData(true, getSelectAddId(), payView.isOpenPurse());
    }

    private void initViews() {
        getTitleBar().setTitle(R.string.sell_order_title);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mScrollView = (MyScrollView) findViewById(R.id.mScrollView);
        mScrollView.setOnScrollListener(this);
        tvNotice = (NoticeView) findViewById(R.id.order_confirm_notice);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is kept but flexible downward stretching is switched off.
        mPullToRefreshLayout.setDownFlexibly(false);
        addressView = (SellOrderComfirmAddressView) findViewById(R.id.order_confirm_addressView);

        mPTTryAgreementView = (PTTryAgreementView) findViewById(R.id.order_confirm_try_agreementview);

        amountView = (SellOrderComfirmAmountView) findViewById(R.id.order_confirm_amountView);
        address_bottom_tips = (TextView) findViewById(R.id.address_bottom_tips);
        mGoPayBtn = (TextView) findViewById(R.id.jp_orderconfirm_gopay);
        amount_realPrice = (TextView) findViewById(R.id.amount_realPrice);
        encourage_realPrice = (TextView) findViewById(R.id.encourage_realPrice);
        // The activity is the click listener for the pay button, the tips close button, the order
        // price row and, once set in showShopInfo, the goods list.
        mGoPayBtn.setOnClickListener(this);
        payView = (SellOrderConfirmPayView) findViewById(R.id.order_confirm_payView);
        sellOrderGoodsListView = (SellOrderGoodsListView) findViewById(R.id.jp_goods_list);
        goodsInfoLy = (SellOrderSingleItemView) findViewById(R.id.jp_orderconfirm_goodsinfo_layout);
        lastView = (SellOrderComfirmLastView) findViewById(R.id.jp_orderconfirm_last_layout);
        couponview = (OrderConfirmCouponView) findViewById(R.id.couponview);
        couponview.setOnRefreshOrderConfirmListener(this);

        paymentPriceTipsLayout = findViewById(R.id.paymentPriceTipsLayout);
        balancePriceTv = (TextView) findViewById(R.id.balancePriceTv);
        otherPayPriceTv = (TextView) findViewById(R.id.otherPayPriceTv);
        findViewById(R.id.closeBtn).setOnClickListener(this);
        findViewById(R.id.orderPriceLayout).setOnClickListener(this);
        // Swipe-back is disabled so leaving goes through onBackPressed and the presenter's dialog.
        setSwipeBackEnable(false);
    }

    private void init() {
        EventBus.getDefault().register(this);
        registerReceiver();
        initCouponListener();
    }

    @Override
    public void setViewData(JPOrderConfirmBean bean) {
        // The bean and key are cached because the pay flow, identity clicks, getShopData and
        // refreshPaymentInfo read them later.
        this.bean = bean;
        key = bean.getKey();

        showNoticeView(bean.getNoticeData());
        addressView.setViewInfo(bean, mPresenter);
        amountView.setViewInfo(mPresenter, bean);
        showShopInfo(bean);
        showPaymentInfo(bean);
        showIdentiyView(bean);
        lastView.setViewInfo(bean, mPresenter);
        payView.setViewInfo(bean, mPresenter);
        couponview.setCouponInfo(mPresenter, bean);
        mPTTryAgreementView.setAgreementViewInfo(mPresenter, bean);
        // The total and the subtitle are updated only when a money bean is present; otherwise both
        // views keep their previous content.
        if (bean.getMoneyBean() != null) {
            amount_realPrice.setText(bean.getReal_price());
            // An empty subtitle hides the line; a non-empty one is rendered as HTML.
            if (TextUtils.isEmpty(bean.getMoneyBean().getSubTitle())) {
                encourage_realPrice.setVisibility(View.GONE);
            } else {
                encourage_realPrice.setVisibility(View.VISIBLE);
                encourage_realPrice.setText(Html.fromHtml(bean.getMoneyBean().getSubTitle()));
            }
        }
        // A non-empty title switches the button label, and onClick then requires agreement
        // acceptance before checking goods.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            mGoPayBtn.setText("确认申请");
        }
        // Every data load briefly shows the balance/other-payment tips: it slides in, then after
        // 2000 ms it is hidden with the reverse animation.
        paymentPriceTipsLayout.setVisibility(View.VISIBLE);
        animShowPaymentPriceTipsLayout();
        paymentPriceTipsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                paymentPriceTipsLayout.setVisibility(View.GONE);
                animHidenPaymentPriceTipsLayout();
            }
        }, 2000);
    }

    private void initCouponListener() {
        // Each String from the order-confirm event bus is a coupon id. The subscription is bound
        // until DESTROY, so it ends with the activity.
        OrderConfirmManager.getInstance().getOrderConfirmEventBus()
                .toObservable(String.class).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String couponId) {
                        // A non-empty id is stored with mode 0, for example "c12" gives
                        // setCouponInfo(0, "c12", false); an empty id is stored as mode 1 with "".
                        // Either way the page reloads with progress.
                        if (!TextUtils.isEmpty(couponId)) {
                            OrderConfirmManager.getInstance().setCouponInfo(0, couponId, false);
                        } else {
                            OrderConfirmManager.getInstance().setCouponInfo(1, "", false);
                        }
                        mPresenter.doLoadData(true, getSelectAddId(), payView.isOpenPurse());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the floating address tips before unregistering the EventBus and the receiver.
        removeSuspend();
        EventBus.getDefault().unregister(this);
        if (null != myRreceiver) {
            unregisterReceiver(myRreceiver);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        mPresenter.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // starttime and endtime are inherited page-timing fields handed to the presenter.
        mPresenter.onPageEnd(starttime, endtime);
    }

    @Override
    public void onBackPressed() {
        // onbackPress() runs first whenever the gift layout exists. The press is treated as
        // handled by the gift layout only if that call returns true and the layout is still
        // visible.
        if (mGiftSelectLayout != null && mGiftSelectLayout.onbackPress() && mGiftSelectLayout.getVisibility() == View.VISIBLE) {// 赠品选择点击返回键
            LogUtils.logDebug(getClass().getSimpleName(), "处理按钮返回事件");
        } else if (mPresenter != null) {// 结算页点击返回键
            // super.onBackPressed is never called, so back never finishes the activity directly
            // here; the presenter's dialog decides.
            mPresenter.showBackPressDialog();
        }
    }

    /**
     * Works out the purse amount sent with goods checking. With the purse on and a purse bean
     * present, status 1000 sends the whole real price and status 1003 sends the purse balance. Any
     * other status keeps the previous value. With the purse off the amount is empty.
     */
    private void setPurseAmount() {
        if (payView.isOpenPurse() && payView.getPurseBean() != null) {
            if (1000 == payView.getPurseStatus()) {
                jpPurseAmount = bean.getReal_price();
            } else if (1003 == payView.getPurseStatus()) {
                jpPurseAmount = payView.getPurseBean().getBalance();
            }
        } else {
            jpPurseAmount = "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jp_orderconfirm_gopay) { // 去支付按钮
            // While the presenter reports an order being created, further presses do nothing.
            if (!mPresenter.isOrderCreating()) {
                // The press time is kept for createOrder.
                goPayStarttime = TimeUtil.getCurrentTimeString();

                // With no address selected, the add-address dialog is shown and nothing else
                // happens.
                if (addressView.getSelectAddress() == null) {
                    showEditAddressDialog(this, bean.getIsHtCart());
                } else {
                    // A required identity with key 0 scrolls to the top, where the identity view
                    // sits, and shows the server's toast instead of paying.
                    if (1 == bean.getIsRequire() && key == 0) { // 有未添加的身份证
                        mScrollView.fullScroll(View.FOCUS_UP);
                        ToastUtil.showShortToast(bean.getToastMsg());
                    } else { // 去支付
                        // Sets the go-pay flag that creatOrder checks, so an order is created only
                        // as a result of this press.
                        mPresenter.setGoPay(true);
                        if (payView.isOpenPurse() && payView.getPurseBean() != null) {
                            setPurseAmount();
                            // Without a payment password the phone must be checked first
                            // (checkPhone); otherwise goods are checked with the purse amount.
                            if (payView.getPurseBean().getIsSetPwd() == 0) {// 未设置支付密码
                                checkPhone();
                            } else {
                                checkGoodsWhitPures();
                            }
                        } else {
                            // With a title present the agreement must be accepted; the statistics
                            // event is logged whether or not it was.
                            if (!TextUtils.isEmpty(bean.getTitle())) {
                                if (mPresenter.isAgreement()) {
                                    checkGoods();
                                } else {
                                    ToastUtil.showShortToast("请勾选同意星禾拼团试用协议。");
                                }
                                StatistFacade.logEventWithLabel("click_pintuan_pay_apply", "");
                            } else {
                                checkGoods();
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.jp_goods_list) { // 查看商品清单
            // Opens the full goods list; the cast assumes getShopInfos returns an ArrayList.
            OrderConfirmGoodsListActivity.startOrderConfirmGoodsListActivity(this, (ArrayList<JPBarnShopInfo>) bean.getShopInfos(), bean.getCart_sku());
            StatistFacade.logEventWithLabel("click_temai_pay_goodslist", "");
        } else if (v.getId() == R.id.closeBtn) { // 关闭余额支付tips
            paymentPriceTipsLayout.setVisibility(View.GONE);
            animHidenPaymentPriceTipsLayout();
            StatistFacade.logEventWithLabel("click_temai_pay_detail_close", "");
        }else if(v.getId()==R.id.orderPriceLayout){ // 点击订单详情
            // Toggles the tips: when it was visible it is hidden with the slide-down animation,
            // otherwise shown with the slide-up one, and the matching open/close event is logged.
            boolean isShow = paymentPriceTipsLayout.getVisibility() == View.VISIBLE;
            paymentPriceTipsLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
            if(isShow){
                paymentPriceTipsLayout.setVisibility(View.GONE);
                animHidenPaymentPriceTipsLayout();
            }else{
                animShowPaymentPriceTipsLayout();
                paymentPriceTipsLayout.setVisibility(View.VISIBLE);
            }
            StatistFacade.logEventWithLabel(isShow?"click_temai_pay_detail_close":"click_temai_pay_detail_open", "");
        }
    }

    /**
     * Fades from 0 to 1 while moving up from 40 px below its place, over 300 ms; the AnimationSet
     * shares one interpolator.
     */
    private void animShowPaymentPriceTipsLayout() {
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0f, 0f, 40f, 0f);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(mAlphaAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.setDuration(300);
        paymentPriceTipsLayout.startAnimation(mAnimationSet);
    }

    /**
     * Reverse of the show animation: fades to 0 while moving 40 px down over 300 ms.
     */
    private void animHidenPaymentPriceTipsLayout() {
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0f, 0f, 0f, 40f);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(mAlphaAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.setDuration(300);
        paymentPriceTipsLayout.startAnimation(mAnimationSet);
    }

    /**
     * Asks the server, via CheckInfoRequest with "3", which verification the purse payment needs,
     * while the content layout shows loading.
     */
    private void checkPhone() {
        mContentLayout.showLoading(0);
        CheckInfoRequest.checkInfo("3")
                .compose(RxTransformers.<MapBean>bindToLifecycle(this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean result) {
                        // Loading is hidden before any branching, so every result path clears it.
                        mContentLayout.hideLoading(0);
                        // toastOnError handles HTTP failures; only a code of "1000" with a data
                        // object and a non-empty procedure continues, and the other cases show the
                        // same failure toast.
                        if (!LayoutStateHelper.toastOnError("获取信息失败", result.getHttpCode())) {
                            if (result.getCode().equals("1000")) {
                                JSONObject jsonObject = result.popJson().optJSONObject("data");
                                if (null != jsonObject && !TextUtils.isEmpty(jsonObject.optString("procedure"))) {
                                    String procedure = jsonObject.optString("procedure");
                                    // Procedure "0" goes straight to goods checking with the purse
                                    // amount.
                                    if (procedure.equals("0")) {//无需验证
                                        checkGoodsWhitPures();
                                    }
                                    String paytype = jsonObject.optString("paytype");
                                    String paysign = jsonObject.optString("paysign");
                                    // Procedure "1" starts phone verification with the server's
                                    // paytype and paysign. Procedure "2" first decrypts the
                                    // returned mobile and then starts code verification for it.
                                    if (procedure.equals("1")) {
                                        UserVerifyPhoneManager.getInstance().verifyPhoneType20(OrderConfirmActivity.this, paytype, paysign, true);
                                    } else if (procedure.equals("2")) {
                                        String mobile = MiscUtils.decrypt(jsonObject.optString("mobile"));
                                        UserVerifyCodeManager.getInstance().verifyCodeType20(OrderConfirmActivity.this, mobile, paytype, paysign, true);
                                    }
                                } else {
                                    ToastUtil.showShortToast("获取信息失败");
                                }
                            } else {
                                ToastUtil.showShortToast("获取信息失败");
                            }
                        }
                    }
                });
    }

    // 提交余额支付信息，检查商品信息
    private void checkGoodsWhitPures() {
        // Same request as checkGoods except that the last argument carries jpPurseAmount, so
        // setPurseAmount must run first.
        mPresenter.checkGoods(null != bean ? bean.getActivity_ids() : "", "3", getSelectAddId(), payView.getPayType(), jpPurseAmount);
    }

    // 检查商品信息
    private void checkGoods() {
        // Goods check without a purse amount; activity ids fall back to "" when no bean has
        // loaded.
        mPresenter.checkGoods(null != bean ? bean.getActivity_ids() : "", "3", getSelectAddId(), payView.getPayType(), "");
    }

    @Override
    public void openAddress() {
        addressView.openAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            // Request and result code 9 match the 9 passed to startDeliverAddressAct in
            // showEditAddressDialog; the returned address becomes the selection.
            if (requestCode == 9 && resultCode == 9) {
                addressView.setSelectAddress((JPDeliverInfo) data.getSerializableExtra("JPDeliverInfo"));
            }
        }
    }

    private void registerReceiver() {
        myRreceiver = new OrderDetermineBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The first action finishes this page; the second reloads it, as handled in
        // OrderDetermineBroadcastReceiver.
        intentFilter.addAction("android.intent.action.order.finish_action");
        intentFilter.addAction("android.intent.action.orderconfirm.refresh_action");
        registerReceiver(myRreceiver, intentFilter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets the presenter's check flag and reloads without the progress
        // overlay.
        mPresenter.setCheck(false);
        mPresenter.doLoadData(false, getSelectAddId(), payView.isOpenPurse());
    }

    @Override
    public void onScroll(int y) {
        // Only with a selected address and the address list closed: once the scroll offset passes
        // the address detail height the bottom address tips appear, and scrolling back hides them.
        // For example, with a height of 200, y = 250 shows them and y = 150 hides them.
        if (addressView.getSelectAddress() != null && !addressView.getAddListIsShow()) {
            if (y > addressView.getAddressDetailHeight()) {
                showSuspend();
            } else {
                removeSuspend();
            }
        }
    }

    private void showSuspend() {
        // isShown checks keep visibility changes from repeating on every scroll event.
        if (!address_bottom_tips.isShown()) {
            address_bottom_tips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void removeSuspend() {
        if (address_bottom_tips.isShown()) {
            address_bottom_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public String getCountDownTimerStr() {
        // Reads the countdown back from the pay button's label by passing the text to
        // MiscUtils.extractParenthesized.
        return MiscUtils.extractParenthesized(mGoPayBtn.getText().toString());
    }

    @Override
    public void setGiftTitle(String availableStatus, String availableText) {
        if (couponview != null) {
            couponview.setGiftTitle(availableStatus, availableText);
        }
    }

    @Override
    public void setSelectGiftLayout(List<JPGiftSelectBean> recList, String giftTieleState, String giftTitle) {
        // The gift selector is built once and added over the whole content as a full-screen layer,
        // then refilled on each call.
        if (mGiftSelectLayout == null) {
            mGiftSelectLayout = new GiftSelectLayout(this);
            addContentView(mGiftSelectLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mGiftSelectLayout.setAndShowData(mPresenter, recList, giftTieleState, giftTitle);
    }

    @Override
    public void closeGiftLayout() {
        if (mGiftSelectLayout != null) {
            // Reuses the back-press handling of the gift layout to close it.
            mGiftSelectLayout.onbackPress();
        }
    }

    @Override
    public void clickCouponMoneyView() {
        couponview.clickCouponMoneyView();
    }

    @Override
    public String getPayType() {
        return payView.getPayType();
    }

    @Override
    public boolean isUserCoinOpen() {
        return couponview.isUserCoinOpen();
    }

    @Override
    public boolean isBuyVipCardOpen() {
        return couponview.isBuyVipCardOpen();
    }

    @Override
    public boolean isConsBuyVipCardOpen() {
        return couponview.isConsBuyVipCardOpen();
    }

    @Override
    public void refreshPaymentInfo() {
        // Redraws the payment tips from the cached bean; bean must already be set.
        showPaymentInfo(bean);
    }

    @Override
    public void showByVipCardGuideView(final BuyMemCardInfo buyMemCardInfo) {
        // Posted so that the coupon view has been laid out before its location and height are
        // measured.
        couponview.post(new Runnable() {
            @Override
            public void run() {
                showBuyVipCardGuide(buyMemCardInfo);
            }
        });
    }

    private void showBuyVipCardGuide(BuyMemCardInfo buyMemCardInfo) {
        int[] buyVipCarLocation = couponview.getBuyVipCarLocation();
        final View view = LayoutInflater.from(mContext).inflate(R.layout.order_confirm_buyvip_guide_layout, null);
        OrderBuyVipCardView orderBuyVipCardView = (OrderBuyVipCardView) view.findViewById(R.id.vipCardLayout);
        orderBuyVipCardView.setData(buyMemCardInfo);
        orderBuyVipCardView.setCheckBoxClickable(false);
        View confirmBtnView = view.findViewById(R.id.confirm);
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) confirmBtnView.getLayoutParams();
        // Places the guide's confirm button relative to the VIP card row. With a long side of 1920
        // px, a card top of 1200, 60 dp as 180 px and a card height of 150, the bottom margin is
        // 1920 - 1200 - 180 - 150 = 390.
        layoutparams.bottomMargin = MiscUtils.getScreenLongSide() - buyVipCarLocation[1] - MiscUtils.dpToPx(60.0F) - couponview.getVipCardH();
        confirmBtnView.setLayoutParams(layoutparams);
        // Any tap on the overlay hides it; it stays attached to the window as a GONE view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
            }
        });
        this.getWindow().addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onRefreshData() {
        mPresenter.doLoadData(true, getSelectAddId(), payView.isOpenPurse());
    }

    @Override
    public void onReload() {
        // Reload from the content layout's error state uses isShowProgress for the overlay.
        mPresenter.doLoadData(isShowProgress, getSelectAddId(), payView.isOpenPurse());
    }

    private void showIdentityView() {
        // The identity section comes from a ViewStub that can be inflated only once, so later
        // calls just make the existing view visible.
        if (null != identityView) {
            identityView.setVisibility(View.VISIBLE);
        } else {
            identityView = ((ViewStub) findViewById(R.id.viewstub)).inflate();
            identityLayout = (RelativeLayout) identityView.findViewById(R.id.identity_layout);
            identityTips = (TextView) identityView.findViewById(R.id.identity_tips);
            identityTipsChexckbox = (CheckBox) identityView.findViewById(R.id.identity_tips_chexckbox);
            identityAdd = (TextView) identityView.findViewById(R.id.identity_add);
            identityAddTips = (TextView) identityView.findViewById(R.id.identity_add_tips);

            identityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read at click time, so the latest load decides: 1006 opens the
                    // address screen for the selected address, 1008 shows the message, and other
                    // codes do nothing.
                    if (1006 == bean.getCode()) {
                        JPMallDeliverAddressActivity.startDeliverAddressAct(OrderConfirmActivity.this,
                                0, true,
                                addressView.getSelectAddress(), 0, -1, bean.getIsHtCart());
                    } else if (1008 == bean.getCode()) {
                        ToastUtil.showShortToast(bean.getMsg());
                    }
                }
            });

            identityView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    identityViewHeight = identityView.getHeight();
                    LogUtils.logWarning(TAG, "identityViewHeight: " + identityViewHeight);
                }
            });
        }
    }

    /**
     * Assumes showIdentityView has already inflated the stub, since the fields it touches are null
     * before that.
     */
    private void showAddIdentity() {
        identityAdd.setVisibility(View.VISIBLE);
        identityAddTips.setVisibility(View.VISIBLE);

        identityTips.setVisibility(View.GONE);
        identityTipsChexckbox.setVisibility(View.GONE);

        identityAdd.setText(bean.getMsg());
    }

    private void hiddenIdentityView() {
        if (null != identityView) {
            identityView.setVisibility(View.GONE);
        }
    }

    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String id) {
        // An address chosen elsewhere arrives by its id through this tag and reloads the page for
        // that id.
        mPresenter.doLoadData(isShowProgress, id, payView.isOpenPurse());
    }

    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String id) {
        // After an address is deleted, the current selection is kept if it differs from the
        // deleted id; otherwise the reload goes out with an empty id. For example, selection "5"
        // with deleted "7" reloads with "5", and deleted "5" reloads with "".
        JPDeliverInfo mDeliverInfo = addressView.getSelectAddress();
        if (null != mDeliverInfo && !mDeliverInfo.getId().equals(id)) {
            id = mDeliverInfo.getId();
        } else {
            id = "";
        }
        mPresenter.doLoadData(isShowProgress, id, payView.isOpenPurse());
    }

    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String key) {
        // The event's string is ignored; it just repeats the goods check with the current purse
        // amount.
        checkGoodsWhitPures();
    }

    @Subscriber(tag = "refreshBarnShopList")
    private void refreshBarnShopList(List<JPBarnShopInfo> shopList) {
        // Replaces the cached shop list, which getShopData later reads; a null list is ignored,
        // and bean must already be loaded.
        if (shopList != null) {
            bean.setShopInfos(shopList);
        }
    }

    @Subscriber(tag = "yinlian_pay_reuslt_callback")
    private void yinlianPayCallBack(String key) {
        finish();
    }

    @Override
    public void setNowContentViewLayer(int NowStatus) {
        // Status 0 sets layer 0 before any data exists; once a bean is present it shows a loading
        // overlay instead of switching layers. Other statuses set the layer directly.
        if (NowStatus == 0) {
            if (null == bean) {
                mContentLayout.setViewLayer(0);
            } else {
                mContentLayout.showLoading(0);
            }
        } else {
            mContentLayout.setViewLayer(NowStatus);
        }
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    @Override
    public void loadDataEnd() {
        mPullToRefreshLayout.refreshFinish();
        // Resets progress display for the next reload after every load ends.
        isShowProgress = true;
    }

    class OrderDetermineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with other actions or a null intent are ignored.
            if (intent != null) {
                if ("android.intent.action.order.finish_action".equals(intent.getAction())) {
                    finish();
                } else if ("android.intent.action.orderconfirm.refresh_action".equals(intent.getAction())) {

                    mPresenter.doLoadData(isShowProgress, getSelectAddId(), payView.isOpenPurse());
                }
            }
        }
    }

    private void showIdentiyView(JPOrderConfirmBean bean) {
        // Identity section: it appears only when isRequire is 1. Codes 1006 and 1008 show the
        // add-identity prompt, 1007 shows tips with the checkbox, and any other code or isRequire
        // value hides it.
        if (1 == bean.getIsRequire()) {  //显示补填身份证信息的view
            showIdentityView();
            if (1006 == bean.getCode()) {
                showAddIdentity();
            } else if (1007 == bean.getCode()) {
                identityTips.setText(bean.getMsg());
                identityTips.setVisibility(View.VISIBLE);
                identityTipsChexckbox.setVisibility(View.VISIBLE);
                identityAdd.setVisibility(View.GONE);
                identityAddTips.setVisibility(View.GONE);
            } else if (1008 == bean.getCode()) {
                showAddIdentity();
            } else {
                hiddenIdentityView();
            }
        } else {
            hiddenIdentityView();
        }
    }

    private void showShopInfo(JPOrderConfirmBean bean) {
        List<JPBarnShopInfo> shopInfoList = bean.getShopInfos();
        // The layout is chosen by getGoodsItemCount, not by list size. A count above 1 shows the
        // clickable list, exactly 1 shows the first shop in the single-item view, and anything
        // else, or an empty list, hides both.
        if (!MiscUtils.isEmpty(shopInfoList) && bean.getGoodsItemCount() > 1) {
            goodsInfoLy.setVisibility(View.GONE);
            sellOrderGoodsListView.setOnClickListener(this);
            sellOrderGoodsListView.setItemOnClickListener(OrderConfirmActivity.this);
            sellOrderGoodsListView.setVisibility(View.VISIBLE);
            sellOrderGoodsListView.setData(shopInfoList, bean.getCart_sku());
        } else if (!MiscUtils.isEmpty(shopInfoList) && bean.getGoodsItemCount() == 1) {
            goodsInfoLy.setVisibility(View.VISIBLE);
            sellOrderGoodsListView.setVisibility(View.GONE);
            goodsInfoLy.setInfo(shopInfoList.get(0), -1);
        } else {
            goodsInfoLy.setVisibility(View.GONE);
            sellOrderGoodsListView.setVisibility(View.GONE);
        }
    }

    private void showPaymentInfo(JPOrderConfirmBean bean) {
        // Both lines start at ¥0.00. With the purse checked, status 1000 puts the whole real price
        // on the balance line, and status 1003 shows the balance plus the server's tips for the
        // rest. Any other status leaves both at ¥0.00. With the purse unchecked the real price
        // goes on the other-payment line, for example "还需支付：¥59.90".
        String balancePriceString = "余额支付：¥0.00";
        String otherPayPriceString = "还需支付：¥0.00";
        if (bean.getPurseBean() != null
                && bean.getPurseBean().getChecked() == 1) {
            if (bean.getPurseBean().getStatus() == 1000) {
                balancePriceString = String.format("余额支付：¥%s", bean.getReal_price());
            } else if (bean.getPurseBean().getStatus() == 1003) {
                balancePriceString = String.format("余额支付：¥%s", bean.getPurseBean().getBalance());
                otherPayPriceString = bean.getPurseBean().getPayListTips();
            }
        } else {
            otherPayPriceString = String.format("还需支付：¥%s", bean.getReal_price());
        }
        balancePriceTv.setText(balancePriceString);
        otherPayPriceTv.setText(otherPayPriceString);
    }

    /**
     * 公告部分
     */
    private void showNoticeView(Map<String, String> notice) {
        // The notice shows only when the map has a non-empty "txt" entry.
        if (null != notice && !TextUtils.isEmpty(notice.get("txt"))) {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setData(notice);
        } else {
            tvNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isOpenPurse() {
        return payView.isOpenPurse();
    }

    @Override
    public String getSelectAddId() {
        // The presenter derives the id from the selected address, which may be null.
        return mPresenter.getAddId(addressView.getSelectAddress());
    }

    @Override
    public void creatOrder(String hasCreatOrderMsg, String key, String stocktran) {
        // Runs only once per pay press: the go-pay flag is cleared right after createOrder, so
        // later calls do nothing until the button sets it again.
        if (mPresenter.isGoPay()) {
            mPresenter.createOrder(getSelectAddId(), payView.getPayType(), getShopData(), lastView.getExpressCode(), hasCreatOrderMsg, key, stocktran, lastView.getDescribeValue(), this.key, goPayStarttime);
            mPresenter.setGoPay(false);
        }
    }

    private String getShopData() {
        JSONArray shop_data = new JSONArray();
        // Parallel to shop_data: the index of a shop_id here is the index of its JSON entry, so
        // repeated shops can be merged in place.
        List<String> shopId = new ArrayList<>();//已添加的shop_id，同一商家多次出现时合并买家留言，避免被覆盖
        if (bean != null && !MiscUtils.isEmpty(bean.getShopInfos())) {
            for (JPBarnShopInfo mBarnShopInfo : bean.getShopInfos()) {
                if (null != mBarnShopInfo) {
                    for (JPShopInfo mJPShopInfo : mBarnShopInfo.getShops()) {
                        String shop_id = mJPShopInfo.getShop_id();
                        String user_note = mJPShopInfo.getLeave_msg();
                        // A repeated shop appends its note to the stored one. Shops A "x", B "y",
                        // A "z" become [{A,"xz"},{B,"y"}].
                        if (shopId.contains(shop_id)) {
                            int position = shopId.indexOf(shop_id);
                            try {
                                JSONObject existShop = shop_data.getJSONObject(position);//从数组中取出已经存在的数据
                                String newUserNote = existShop.optString("user_note");//获取买家留言
                                newUserNote+=user_note == null ? "" : user_note;
                                JSONObject jo = new JSONObject();
                                jo.put("shop_id", shop_id == null ? "" : shop_id);
                                jo.put("user_note", newUserNote == null ? "" : newUserNote);
                                shop_data.put(position, jo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            shopId.add(shop_id);
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("shop_id", shop_id == null ? "" : shop_id);
                                jo.put("user_note", user_note == null ? "" : user_note);
                                shop_data.put(jo);
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
        }
        // Returns "[]" when there is no bean or no shop list.
        return shop_data.toString();
    }

    @Override
    public void setBottomAddTips(JPDeliverInfo bean) {
        // Joins province, city, town and street with no separators, then converts the prefixed
        // text to half-width.
        String mAddress = bean.getProvince() + bean.getCity() + bean.getTown() + bean.getAddr();
        address_bottom_tips.setText(MiscUtils.toHalfWidth("送至：" + mAddress));
    }

    @Override
    public void setGoPayBtnVisible(int visible) {
        mGoPayBtn.setVisibility(visible);
    }

    @Override
    public void setGoPayBtnEnable(boolean enable) {
        mGoPayBtn.setEnabled(enable);
    }

    @Override
    public void scrollToTop() {
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void scrollToBottom() {
        mScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * 提醒添加地址的弹框
     */
    public void showEditAddressDialog(final Activity mcontext, final int sourse) {
        // Does nothing for a null or finishing activity, so a dialog is never shown on a dead
        // window.
        if (mcontext == null || mcontext.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
        builder.setShowTitle(false)
                .setMessage("请填写收货地址")
                .setPositiveButton("去填写", new DialogInterface.OnClickListener() { //设置你的确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 9 here is the request code that onActivityResult checks to take the
                        // chosen address.
                        JPMallDeliverAddressActivity.startDeliverAddressAct(mcontext, 1, false, null, 1, 9, sourse);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 确认地址的弹框
     *
     * @param title    弹框标题
     * @param msg      内容
     */
    @Override
    public void showConfirmddressDialog(String title, String msg) {
        if (!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    OrderConfirmActivity.this);
            builder.setShowTitle(true)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() { //设置你的确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks the address as confirmed and calls creatOrder with empty
                            // values, which submits only if the go-pay flag is still set.
                            mPresenter.setConfirmAddress(true);
                            creatOrder("", "", "");
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
