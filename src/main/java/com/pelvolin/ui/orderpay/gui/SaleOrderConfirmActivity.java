/*
 * Drives a checkout confirmation screen: it wires up the address, amount, goods, real-name
 * identity, last and pay sections, and fills them from the JPOrderConfirmBean that
 * SaleOrderConfirmActivityPresenter hands back through setViewData. Reloads come from
 * pull-to-refresh, the content layout's reload callback, a refresh broadcast and EventBus address
 * events, and each passes the selected address id and the purse toggle back to the presenter.
 * Tapping the pay button checks the address and the identity rule, then runs a payment-procedure
 * or goods check, and the presenter calls creatOrder, which acts only while the presenter's go-pay
 * flag is set. Scrolling switches the title to the payable amount and shows a floating
 * delivery-address tip. Most handlers read bean and key, which setViewData sets.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.net.MoneyBagRequest;
import com.pelvolin.ui.orderpay.bean.JPBarnShopInfo;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;
import com.pelvolin.ui.orderpay.iview.IOrderConfirmView;
import com.pelvolin.ui.orderpay.manager.SaleOrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmAddressView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmAmountView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmLastView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmPayView;
import com.pelvolin.ui.orderpay.view.SellOrderItemView;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.SellDialogUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.VisibleDisplayFrameChangeHelper;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.MyScrollView;
import com.pelvolin.ui.start.view.NoticeView;
import com.pelvolin.view.listview.PullToRefreshLayout;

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
 * 销售额订单确认
 */
public class SaleOrderConfirmActivity extends RxActivity implements IOrderConfirmView, ContentLayout.OnReloadListener, MyScrollView.OnScrollListener, PullToRefreshLayout.OnRefreshListener {

    private NoticeView tvNotice;// 公告
    private RelativeLayout goodsLayout;// 商品清单
    private SellOrderItemView goodsInfoLy;// 商品信息
    private TextView goodNum;// 商品数量
    private LinearLayout mBottomView;
    private View bottomLines;// 游动标题线
    private TextView mGoPayBtn;
    private SellOrderComfirmAmountView amountView;// 订单金额
    SellOrderComfirmAddressView addressView;// 地址栏
    private SellOrderComfirmPayView payView;// 支付方式
    private SellOrderComfirmLastView lastView;
    private TextView address_bottom_tips;// 地址游动提示

    ContentLayout mContentLayout;// 空布局
    private MyScrollView mScrollView;// 详情scrollView
    private PullToRefreshLayout mPullToRefreshLayout;

    private SaleOrderConfirmActivityPresenter mPresenter;

    /**
     * Progress flag passed to doLoadData by the reload, broadcast and EventBus paths; onRefresh
     * passes false instead, and loadDataEnd sets this back to true.
     */
    private boolean isShowProgress = true;
    /**
     * Taken when the pay button is tapped and forwarded to createOrder later in creatOrder.
     */
    private String goPayStarttime;

    /**
     * Purse amount sent by checkGoodsWhitPures; setPurseAmount fills it, and it is empty when the
     * purse is not used.
     */
    private String jpPurseAmount = "";

    /**
     * Recomputed on every scroll as the height the title switch measures from.
     */
    private int addressHeight;

    private OrderDetermineBroadcastReceiver myRreceiver;

    /**
     * Inflated from the ViewStub on the first showIdentityView call and null before that, so
     * hiddenIdentityView and onScroll check for null.
     */
    View identityView;// 实名认证查看

    private RelativeLayout identityLayout;
    private TextView identityTips, identityAdd, identityAddTips;
    private CheckBox identityTipsChexckbox;

    /**
     * Refreshed by a global layout listener; onScroll adds it to addressHeight only while the
     * identity view is shown.
     */
    int identityViewHeight;

    /**
     * Latest loaded order data, null until the first non-null setViewData call.
     */
    JPOrderConfirmBean bean;

    /**
     * Copied from bean.getKey() in setViewData; when identity is required, a value of 0 stops
     * payment in onClick, and it is also passed to createOrder.
     */
    private int key;

    /**
     * Sets up the views, subscribes to EventBus and the broadcast receiver, then builds the
     * presenter with this activity as its view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_pt_order_confirm);
        initViews();
        EventBus.getDefault().register(this);
        registerReceiver();
        mPresenter = new SaleOrderConfirmActivityPresenter(this);
    }

    /**
     * Undoes both registrations made in onCreate and hides the floating address tip.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeSuspend();
        EventBus.getDefault().unregister(this);
        if (myRreceiver != null)
            unregisterReceiver(myRreceiver);
    }

    /**
     * Does not call super, so back never closes the screen directly; the presenter's dialog takes
     * over.
     */
    @Override
    public void onBackPressed() {
        if (mPresenter != null)
            mPresenter.showBackPressDialog();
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
        mPullToRefreshLayout.setDownFlexibly(false);

        // 地址栏
        addressView = (SellOrderComfirmAddressView) findViewById(R.id.order_confirm_addressView);
        // 金额栏
        amountView = (SellOrderComfirmAmountView) findViewById(R.id.order_confirm_amountView);

        bottomLines = findViewById(R.id.jp_orderconfirm_line);

        address_bottom_tips = (TextView) findViewById(R.id.address_bottom_tips);

        mBottomView = (LinearLayout) findViewById(R.id.jp_orderconfirm_bottomRl);
        mGoPayBtn = (TextView) findViewById(R.id.jp_orderconfirm_gopay);
        // The activity is the click listener for both the pay button and the goods row, and
        // onClick tells them apart by view id.
        mGoPayBtn.setOnClickListener(this);
        mGoPayBtn.setText("去付款");

        payView = (SellOrderComfirmPayView) findViewById(R.id.order_confirm_payView);
        // 商品信息
        goodsLayout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_goods_layout);
        goodNum = (TextView) findViewById(R.id.jp_orderconfirm_tv_goodsnum);
        goodsInfoLy = (SellOrderItemView) findViewById(R.id.jp_orderconfirm_goodsinfo_layout);
        lastView = (SellOrderComfirmLastView) findViewById(R.id.jp_orderconfirm_last_layout);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            if (mTintManager != null) {
                VisibleDisplayFrameChangeHelper.assistActivity(this);
            }
        }
        setSwipeBackEnable(false);
    }

    /**
     * With the purse switched on and a purse bean present, status 1000 takes the order's full real
     * price and status 1003 takes the purse balance (a balance of "12.50" gives "12.50"). Any
     * other status leaves the previous value in place. With the purse off, the amount is cleared
     * to "".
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
        int id = v.getId();
        if (id == R.id.jp_orderconfirm_gopay) {
            // Taps are ignored while the presenter reports that an order is being created.
            if (!mPresenter.isOrderCreating()) {
                goPayStarttime = TimeUtil.getInstance().getSystemCurrentTime();
                if (addressView.getSelectAddress() == null) {
                    // No selected address: the edit-address dialog is shown instead of continuing.
                    SellDialogUtils.getInstance().showEditAddressDialog(this, bean.getIsHtCart());
                } else {
                    // Identity is required but key is still 0, so the page scrolls up to the
                    // identity section and the bean's toast message is shown.
                    if (1 == bean.getIsRequire() && key == 0) {
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                        JPUtils.getInstance().showShort(bean.getToastMsg());
                    } else {
                        // The flag must be set before any check, because creatOrder does nothing
                        // unless the presenter still reports go-pay when it calls back.
                        mPresenter.setGoPay(true);
                        if (payView.isOpenPurse() && payView.getPurseBean() != null) {
                            // Computed before both purse paths, since checkGoodsWhitPures sends
                            // jpPurseAmount.
                            setPurseAmount();
                            // A purse with no password set (getIsSetPwd 0) goes through the
                            // payment-procedure check first; otherwise the goods check runs
                            // directly with the purse amount.
                            if (payView.getPurseBean().getIsSetPwd() == 0) {
                                checkPhone();
                            } else {
                                checkGoodsWhitPures();
                            }
                        } else {
                            checkGoods();
                        }
                    }
                }
            }
        } else if (id == R.id.jp_orderconfirm_goods_layout) {
            // Opens the full goods list with the bean's shop infos and its SKU count.
            OrderConfirmGoodsListActivity.startOrderConfirmGoodsListActivity(this, (ArrayList) bean.getShopInfos(), bean.getCart_sku());
        }
    }

    /**
     * Shows content layer 0 while it asks MoneyBagRequest for the payment procedure, then hides it
     * in the callback. It continues only when handleHttpCodeShowToast returns false and the code
     * is "1000". Procedure "0" runs the purse goods check, "1" starts phone verification with
     * paytype and paysign, and "2" decodes the mobile with AESDecode and starts code verification.
     * A missing data object or an empty procedure shows the failure toast.
     */
    private void checkPhone() {
        mContentLayout.showViewLayer(0);
        MoneyBagRequest.getPayProcedure("3").compose(RxBaseDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean bean) {
                mContentLayout.hideViewLayer(0);
                if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(SaleOrderConfirmActivity.this, "获取信息失败", bean.getHttpCode())) {
                    if (bean.getCode().equals("1000")) {
                        JSONObject subObject = bean.popJson().optJSONObject("data");
                        if (subObject != null && !TextUtils.isEmpty(subObject.optString("procedure"))) {
                            String procedure = subObject.optString("procedure");
                            if (procedure.equals("0")) {
                                checkGoodsWhitPures();
                            }
                            String paytype = subObject.optString("paytype");
                            String paysign = subObject.optString("paysign");
                            if (procedure.equals("1")) {
                                UserVerifyPhoneManager.getInstance().verifyPhoneType20(SaleOrderConfirmActivity.this, paytype, paysign, true);
                            } else if (procedure.equals("2")) {
                                String Mobile = JPUtils.getInstance().AESDecode(subObject.optString("mobile"));
                                UserVerifyCodeManager.getInstance().verifyCodeType20(SaleOrderConfirmActivity.this, Mobile, paytype, paysign, true);
                            }
                        } else {
                            JPUtils.getInstance().showShort("获取信息失败");
                        }
                    } else {
                        JPUtils.getInstance().showShort("获取信息失败");
                    }
                }
            }
        });
    }

    /**
     * Same check as checkGoods but with jpPurseAmount, so it sends whatever amount setPurseAmount
     * last stored. The onRefeshPay event also calls it.
     */
    final void checkGoodsWhitPures() {
        mPresenter.checkGoods("3", getSelectAddId(), payView.getPayType(), jpPurseAmount);
    }

    /**
     * Goods check with an empty purse amount, used when the purse is off.
     */
    private void checkGoods() {
        mPresenter.checkGoods("3", getSelectAddId(), payView.getPayType(), "");
    }

    @Override
    public void openAddress() {
        addressView.openAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored; only request code 9 with result code 9 updates the
        // selected address.
        if (data != null) {
            if (requestCode == 9 && resultCode == 9) {// 选中地址
                addressView.setSelectAddress((JPDeliverInfo) data.getSerializableExtra("JPDeliverInfo"));
            }
        }
    }

    /**
     * Listens for two custom actions, one that closes this screen and one that reloads it.
     */
    private void registerReceiver() {
        myRreceiver = new OrderDetermineBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.order.finish_action");
        filter.addAction("android.intent.action.orderconfirm.refresh_action");
        registerReceiver(myRreceiver, filter);
    }

    /**
     * Finish action closes the activity. Refresh action reloads with the current progress flag,
     * selected address id and purse toggle.
     */
    class OrderDetermineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if ("android.intent.action.order.finish_action".equals(intent.getAction())) {
                finish();
            } else if ("android.intent.action.orderconfirm.refresh_action".equals(intent.getAction())) {
                mPresenter.doLoadData(isShowProgress, getSelectAddId(), payView.isOpenPurse());
            }
        }
    }

    /**
     * Clears the presenter's check flag before reloading, and passes false for the progress flag.
     */
    @Override
    public void onRefresh() {
        mPresenter.setCheck(false);
        mPresenter.doLoadData(false, getSelectAddId(), payView.isOpenPurse());
    }

    /**
     * The floating tip shows only when an address is selected and the address list is not open,
     * and only once scrollY passes the detail height. The title threshold is the list or detail
     * height, plus identityViewHeight when that view is visible, plus the real-price row. With
     * detail 200, identity 80 and price row 60, the amount title appears at scrollY 340 or more
     * and the plain title returns below 280. Between 280 and 339 the title keeps its current
     * value.
     */
    @Override
    public void onScroll(int scrollY) {
        if (addressView.getSelectAddress() != null && !addressView.getAddListIsShow()) {
            if (scrollY > addressView.getAddressDetailHeight()) {
                showSuspend();
            } else {
                removeSuspend();
            }
        }
        if (addressView.getAddListIsShow()) {
            addressHeight = addressView.getAddressListHeight();
        } else {
            addressHeight = addressView.getAddressDetailHeight();
        }
        if (identityView != null && identityView.isShown()) {// 实名认证
            addressHeight = addressHeight + identityViewHeight;
        }

        if (scrollY >= addressHeight + amountView.getRealPriceHeight()) {
            // Reads bean's real price, so a scroll only shows the amount correctly after data has
            // loaded.
            getTitleBar().setTitle(Html.fromHtml("应付金额 <b><font color='#ff464e'> ¥ " + bean.getReal_price() + "</font></b>"));
        } else {
            if (scrollY < addressHeight)
                getTitleBar().setTitle(R.string.sell_order_title);
        }
    }

    private void showSuspend() {
        // The isShown guard skips the visibility change when the tip is already up.
        if (!address_bottom_tips.isShown()) {
            bottomLines.setVisibility(View.VISIBLE);
            address_bottom_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also reached from onDestroy and through the view interface; it changes visibility only when
     * the tip is currently shown.
     */
    @Override
    public void removeSuspend() {
        if (address_bottom_tips.isShown()) {
            bottomLines.setVisibility(View.GONE);
            address_bottom_tips.setVisibility(View.GONE);
        }
    }

    public void closeCountDownTimer() {

    }

    /**
     * Returns the bracketed part of the pay button's current label, as extracted by
     * Utils.getBracketsInsideStr.
     */
    @Override
    public String getCountDownTimerStr() {
        return Utils.getInstance().getBracketsInsideStr(mGoPayBtn.getText().toString());
    }

    /**
     * Content layout's reload callback; it reloads with the same arguments as the refresh
     * broadcast.
     */
    @Override
    public void onReload() {
        mPresenter.doLoadData(isShowProgress, getSelectAddId(), payView.isOpenPurse());
    }

    /**
     * The first call inflates the stub and wires its children; later calls only make it visible
     * again.
     */
    private void showIdentityView() {
        if (identityView != null) {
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
                    // Code 1006 opens the address screen so identity details can be added for the
                    // selected address. Code 1008 only shows the bean's message, and other codes
                    // do nothing.
                    if (1006 == bean.getCode()) {// 添加实名认证信息
                        JPMallDeliverAddressActivity.startDeliverAddressAct(SaleOrderConfirmActivity.this, 0, true, addressView.getSelectAddress(), 0, -1, bean.getIsHtCart());
                    } else if (1008 == bean.getCode()) {
                        JPUtils.getInstance().showShort(bean.getMsg());
                    }
                }
            });
            // The listener stays registered, so identityViewHeight follows every layout pass and
            // is read by onScroll.
            identityView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    identityViewHeight = identityView.getHeight();
                    Logger.d(TAG, "identityViewHeight: " + identityViewHeight);
                }
            });
        }
    }

    /**
     * Uses views created by showIdentityView, so setViewData always calls that first.
     */
    private void showAddIdentity() {// 添加实名认证信息
        identityAdd.setVisibility(View.VISIBLE);
        identityAddTips.setVisibility(View.VISIBLE);
        identityTips.setVisibility(View.GONE);
        identityTipsChexckbox.setVisibility(View.GONE);
        identityAdd.setText(bean.getMsg());
    }


    private void hiddenIdentityView() {
        if (identityView != null)
            identityView.setVisibility(View.GONE);
    }

    /**
     * Reloads using the address id carried by the event.
     */
    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String addId) {
        mPresenter.doLoadData(isShowProgress, addId, payView.isOpenPurse());
    }

    /**
     * If the deleted address is the selected one, or none is selected, it reloads with an empty
     * id; otherwise it keeps the current selection's id.
     */
    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String addId) {
        JPDeliverInfo seladdress = addressView.getSelectAddress();
        if ((seladdress != null && seladdress.getId().equals(addId)) || seladdress == null) {
            addId = "";
        } else {
            addId = seladdress.getId();
        }
        mPresenter.doLoadData(isShowProgress, addId, payView.isOpenPurse());
    }

    /**
     * The tag string is not used; the event reruns the purse goods check.
     */
    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String tag) {
        checkGoodsWhitPures();
    }

    /**
     * Replaces the bean's shop list but does not redraw; a null list is ignored.
     */
    @Subscriber(tag = "refreshBarnShopList")
    private void refreshBarnShopList(List<JPBarnShopInfo> list) {
        if (list != null)
            bean.setShopInfos(list);
    }

    /**
     * Layer 0 uses setViewLayer while no data has loaded and showViewLayer once bean exists; every
     * other layer goes through setViewLayer.
     */
    @Override
    public void setNowContentViewLayer(int viewLayer) {
        if (viewLayer == 0) {
            if (bean == null) {
                mContentLayout.setViewLayer(0);
            } else {
                mContentLayout.showViewLayer(0);
            }
        } else {
            mContentLayout.setViewLayer(viewLayer);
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
        mPullToRefreshLayout.onRefreshComplete();
        isShowProgress = true;
    }

    @Override
    public void setViewData(JPOrderConfirmBean data) {
        // Null data is ignored, which leaves the previous bean and views in place.
        if (data != null) {
            this.bean = data;
            key=bean.getKey();
            mScrollView.setVisibility(View.VISIBLE);
            // 公告
            Map<String, String> mapNotice = data.getNoticeData();
            if (mapNotice != null && !TextUtils.isEmpty(mapNotice.get("txt"))) {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setData(mapNotice);
            } else {
                tvNotice.setVisibility(View.GONE);
            }
            // 地址
            addressView.setViewInfo(data, mPresenter);
            // 实付金额
            amountView.setViewInfo(data);

            List<JPBarnShopInfo> list = data.getShopInfos();
            // More than one SKU with a non-empty list shows the clickable summary row; cart_sku 3
            // gives "商品清单 (共3件)". Exactly one SKU shows the first shop info inline, and anything
            // else hides both.
            if (!Utils.getInstance().isEmpty(list) && data.getCart_sku() > 1) {// 多商品
                goodsLayout.setVisibility(View.VISIBLE);
                goodsLayout.setOnClickListener(this);
                goodsInfoLy.setVisibility(View.GONE);
                goodNum.setText("商品清单 (共" + data.getCart_sku() + "件)");
            } else if (!Utils.getInstance().isEmpty(list) && data.getCart_sku() == 1) {// 一个商品
                goodsLayout.setVisibility(View.GONE);
                goodsInfoLy.setVisibility(View.VISIBLE);
                goodsInfoLy.setInfo(list.get(0), -1);
            } else {
                goodsLayout.setVisibility(View.GONE);
                goodsInfoLy.setVisibility(View.GONE);
            }

            // 实名认证
            if (1 == data.getIsRequire()) {
                // Codes 1006 and 1008 switch to add-identity mode, 1007 shows the message with the
                // checkbox, and any other code hides the identity view.
                showIdentityView();
                if (1006 == bean.getCode()) {// 添加实名认证信息
                    showAddIdentity();
                } else if (1007 == bean.getCode()) {
                    identityTips.setText(data.getMsg());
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
            // The last and pay sections also receive the presenter so they can talk to it
            // directly.
            lastView.setViewInfo(data, mPresenter);
            // 支付方式
            payView.setViewInfo(data, mPresenter);

            mBottomView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean isOpenPurse() {
        return payView.isOpenPurse();
    }

    /**
     * The presenter turns the selected address, which may be null, into the id used for every load
     * and check.
     */
    @Override
    public String getSelectAddId() {
        return mPresenter.getAddId(addressView.getSelectAddress());
    }

    @Override
    public void creatOrder(String uestr, String mchKey, String msghex) {
        // Acts only while the go-pay flag set in onClick is still on, and clears it afterwards so
        // a later callback cannot create a second order.
        if (mPresenter.isGoPay()) {
            // When the purse bean's status is 1000, the order is created with an empty pay type;
            // otherwise the pay view's type is used.
            if (payView.isOpenPurse() && payView.getPurseBean() != null && 1000 == payView.getPurseBean().getStatus()) {
                mPresenter.createOrder(getSelectAddId(), "", uestr, mchKey, msghex, key, goPayStarttime);
            } else {
                mPresenter.createOrder(getSelectAddId(), payView.getPayType(), uestr, mchKey, msghex, key, goPayStarttime);
            }
            mPresenter.setGoPay(false);
        }
    }

    /**
     * Builds a JSON array of {shop_id, user_note}, one entry per shop id. shopIdList holds ids at
     * the same indexes as the array entries, so a repeated id appends its note to the existing
     * entry at that index. For example, shop A "x", shop B "y", shop A "z" gives
     * [{A,"xz"},{B,"y"}]. A null id or note is written as "".
     */
    private String getShopData() {
        JSONArray array = new JSONArray();
        List<String> shopIdList = new ArrayList<>();
        if (bean != null && !Utils.getInstance().isEmpty(bean.getShopInfos())) {
            for (JPBarnShopInfo mBarnShop : bean.getShopInfos()) {
                if (mBarnShop != null) {
                    for (JPShopInfo mShop : mBarnShop.getShops()) {
                        String sid = mShop.getShop_id();
                        String note = mShop.getLeave_msg();
                        if (shopIdList.contains(sid)) {
                            int index = shopIdList.indexOf(sid);
                            try {
                                String mNote = array.getJSONObject(index).optString("user_note") + (note == null ? "" : note);
                                JSONObject obj = new JSONObject();
                                obj.put("shop_id", sid == null ? "" : sid);
                                obj.put("user_note", mNote == null ? "" : mNote);
                                array.put(index, obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            shopIdList.add(sid);
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("shop_id", sid == null ? "" : sid);
                                obj.put("user_note", note == null ? "" : note);
                                array.put(obj);
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
        }
        return array.toString();
    }

    @Override
    public void setBottomAddTips(JPDeliverInfo info) {
        // Joins province, city, town and street after the "送至：" prefix and passes the result
        // through toDBC.
        address_bottom_tips.setText(Utils.getInstance().toDBC("送至：" + info.getProvince() + info.getCity() + info.getTown() + info.getAddr()));
    }

    @Override
    public void setGoPayBtnEnable(boolean enable) {
        mGoPayBtn.setEnabled(enable);
    }

    @Override
    public void setGoPayBtnVisible(int visible) {
        mGoPayBtn.setVisibility(visible);
    }

    @Override
    public void scrollToTop() {
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void scrollToBottom() {
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Both page hooks forward to the presenter when it exists; onPageEnd passes the inherited
     * starttime and endtime fields.
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        if (mPresenter != null)
            mPresenter.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (mPresenter != null)
            mPresenter.onPageEnd(starttime, endtime);
    }

}
