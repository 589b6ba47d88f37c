/*
 * An order-confirmation screen that fills address, amount, coupon, goods, identity, wallet and
 * freight sections from a JPOrderConfirmBean and drives checkout. Data arrives through
 * setViewData, which stores the bean and its key; onClick, onScroll, getShopData and the identity
 * click handler all read that shared state. Reloads come from pull-to-refresh, content reload,
 * EventBus tags, the coupon bus and a broadcast receiver, and each one calls doLoadData with the
 * selected address id and the wallet switch. Tapping pay runs an address check, then an identity
 * check, then an optional wallet phone verification, then presenter.checkGoods. The creatOrder
 * callback then creates at most one order for each setGoPay(true).
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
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
import com.pelvolin.ui.orderpay.manager.PTOrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.manager.PTOrderConfirmManager;
import com.pelvolin.ui.orderpay.view.PTCouponView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmAddressView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmAmountView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmLastView;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmPayView;
import com.pelvolin.ui.orderpay.view.SellOrderItemView;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.ui.statist.manager.PerformanceStatistic;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.SellDialogUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.VisibleDisplayFrameChangeHelper;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.MyScrollView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class PTOrderConfirmActivity extends RxActivity implements IOrderConfirmView, ContentLayout.OnReloadListener, MyScrollView.OnScrollListener, PullToRefreshLayout.OnRefreshListener {
    PTOrderConfirmActivityPresenter mPresenter;
    private PTOrderConfirmManager manager;
    /**
     * Null until the first non-null setViewData; onClick, onScroll and refreshBarnShopList
     * dereference it.
     */
    JPOrderConfirmBean bean;
    ContentLayout mContentLayout;
    private MyScrollView mScrollView;
    private PullToRefreshLayout mPullToRefreshLayout;
    SellOrderComfirmAddressView addressView;
    private SellOrderComfirmAmountView amountView;
    SellOrderComfirmPayView payView;
    private LinearLayout mBottomView;
    private TextView mGoPayBtn;
    private RelativeLayout goodsLayout;
    private SellOrderComfirmLastView lastView;
    /**
     * Copied from the bean; a value of 0 while identity is required blocks payment in onClick, and
     * the value is sent with createOrder.
     */
    private int key;
    private SellOrderItemView goodsInfoLy;
    private TextView goodNum;
    private PTCouponView ptcouponview;
    private TextView address_bottom_tips;
    private View bottomLines;
    /**
     * Progress flag passed to most reload paths; loadDataEnd sets it back to true.
     */
    private boolean isShowProgress = true;
    /**
     * Wallet amount sent to checkGoods; setPurseAmount fills it, and it is empty when the wallet
     * is off.
     */
    private String jpPurseAmount = "";
    /**
     * Recomputed on every scroll event as the scroll offset where the title switches back.
     */
    private int addressHeight;
    View identityView;
    private RelativeLayout identityLayout;
    private TextView identityTips, identityAdd, identityAddTips;
    /**
     * Captured on each accepted pay tap and forwarded to createOrder.
     */
    private String goPayStarttime;
    /**
     * Measured by the global layout listener; stays 0 until the identity stub has been inflated
     * and laid out.
     */
    int identityViewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts performance timing under this page key.
        PerformanceStatistic.getInstance().pageStart("page_group_orderconfirmation");
        setContentView(R.layout.sell_pt_order_confirm);
        getTitleBar().setTitle(R.string.sell_order_title);
        initViews();
        EventBus.getDefault().register(this);
        // The presenter is created after initViews, so it receives fully bound views. It must
        // exist before initCouponListener, whose callback calls mPresenter.
        mPresenter = new PTOrderConfirmActivityPresenter(this);
        manager = PTOrderConfirmManager.getInstance();
        initCouponListener();
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back only shows the presenter's dialog; if there is no
        // presenter, back does nothing.
        if (mPresenter != null) {
            mPresenter.showBackPressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the floating address strip, balances the EventBus register from onCreate, and
        // tells the singleton manager to destroy its state.
        removeSuspend();
        EventBus.getDefault().unregister(this);
        manager.destory();
    }

    /**
     * Listens for String coupon events on the manager's bus, bound until DESTROY so the
     * subscription ends with the activity. A non-empty string such as "12,15" becomes
     * setCouponInfo(0, "12,15", false); an empty one becomes status 1 with "". Data then reloads
     * without a progress overlay.
     */
    private void initCouponListener() {
        PTOrderConfirmManager.getInstance().getShoppingBagEventBus()
                .registerType(String.class)
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String coupon) {
                        if (!TextUtils.isEmpty(coupon)) {
                            setCouponInfo(0, coupon, false);
                        } else {
                            setCouponInfo(1, "", false);
                        }
                        mPresenter.doLoadData(false, getSelectAddId(), payView.isOpenPurse());
                    }
                });

    }

    /**
     * With hasRemove false, the status and codes are stored directly. With hasRemove true, the
     * stored codes are cleared when the counts differ or any incoming id is not found. For
     * example, stored "a,b" against coupon "a" clears on count, and "a,c" clears because search
     * returns -1 for c. Nothing changes when no code is stored.
     */
    public void setCouponInfo(int status, String coupon, boolean hasRemove) {
        if (hasRemove) {
            if (!TextUtils.isEmpty(manager.getCouponCode())) {
                String[] code = manager.getCouponCode().split(",");
                String[] couponIds = coupon.split(",");
                if (couponIds.length != code.length) {
                    manager.setCouponCodeInfo(status, "");
                } else {
                    for (String item : couponIds) {
                        int result = manager.search(code, item);
                        if (-1 == result) {
                            manager.setCouponCodeInfo(status, "");
                        }
                    }
                }
            }
        } else {
            manager.setCouponCodeInfo(status, coupon);
        }
    }

    private void initViews() {
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        mScrollView = (MyScrollView) findViewById(R.id.mScrollView);
        mScrollView.setOnScrollListener(this);
        addressView = (SellOrderComfirmAddressView) findViewById(R.id.order_confirm_addressView);
        amountView = (SellOrderComfirmAmountView) findViewById(R.id.order_confirm_amountView);
        bottomLines = findViewById(R.id.jp_orderconfirm_line);
        address_bottom_tips = (TextView) findViewById(R.id.address_bottom_tips);
        //优惠券
        ptcouponview = (PTCouponView) findViewById(R.id.ptcouponview);
        // The coupon section is always shown on this screen.
        ptcouponview.setVisibility(View.VISIBLE);
        payView = (SellOrderComfirmPayView) findViewById(R.id.order_confirm_payView);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setDownFlexibly(false);
        mBottomView = (LinearLayout) findViewById(R.id.jp_orderconfirm_bottomRl);
        mGoPayBtn = (TextView) findViewById(R.id.jp_orderconfirm_gopay);
        // The activity is the shared click listener; onClick tells the pay button apart from the
        // goods summary row.
        mGoPayBtn.setOnClickListener(this);
        // getCountDownTimerStr reads the bracketed part of this button's text.
        mGoPayBtn.setText("去付款");
        //商品清单
        goodsLayout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_goods_layout);
        goodNum = (TextView) findViewById(R.id.jp_orderconfirm_tv_goodsnum);
        //单件商品
        goodsInfoLy = (SellOrderItemView) findViewById(R.id.jp_orderconfirm_goodsinfo_layout);
        lastView = (SellOrderComfirmLastView) findViewById(R.id.jp_orderconfirm_last_layout);

        // On API 19 and above, and only when a tint manager exists, the activity is handed to
        // VisibleDisplayFrameChangeHelper.
        if (Build.VERSION.SDK_INT >= 19) {
            if (mTintManager != null) {
                VisibleDisplayFrameChangeHelper.assistActivity(this);
            }
        }
        // Swipe-back is disabled, so leaving goes through onBackPressed and its dialog.
        setSwipeBackEnable(false);
    }

    /**
     * Wallet status 1000 sends the full real price, so a real price of "99.00" gives "99.00".
     * Status 1003 sends the wallet balance. Any other status leaves the previous value in place,
     * and a closed wallet gives "".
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
    public void setViewData(JPOrderConfirmBean vBean) {
        // A null bean is ignored and the previous content stays on screen.
        if (vBean != null) {
            bean = vBean;
            key = vBean.getKey();
            // The scroll content is revealed only once data exists.
            mScrollView.setVisibility(View.VISIBLE);

            addressView.setViewInfo(vBean, mPresenter);
            //支付金额明细
            amountView.setViewInfo(vBean);

            ptcouponview.setCouponInfo(mPresenter, manager, vBean.getSelectedCouponBean());
            //商品清单
            List<JPBarnShopInfo> shopInfos = vBean.getShopInfos();
            // More than one SKU shows a clickable summary row, so 3 gives "商品清单 (共3件)". Exactly
            // one SKU shows the first shop inline. An empty list or a count of 0 hides both.
            if (!Utils.getInstance().isEmpty(shopInfos) && vBean.getCart_sku() > 1) {
                goodsLayout.setVisibility(View.VISIBLE);
                goodsLayout.setOnClickListener(this);
                goodsInfoLy.setVisibility(View.GONE);
                goodNum.setText("商品清单 (共" + vBean.getCart_sku() + "件)");
            } else if (!Utils.getInstance().isEmpty(shopInfos) && vBean.getCart_sku() == 1) {
                goodsLayout.setVisibility(View.GONE);
                goodsInfoLy.setVisibility(View.VISIBLE);
                goodsInfoLy.setInfo(shopInfos.get(0), -1);
            } else {
                goodsLayout.setVisibility(View.GONE);
                goodsInfoLy.setVisibility(View.GONE);
            }

            // When identity is required, the stub is inflated. Codes 1006 and 1008 show the add
            // prompt with the message, code 1007 shows the message as a plain tip, and any other
            // code hides the section.
            if (1 == vBean.getIsRequire()) {
                showIdentityView();
                if (1006 == vBean.getCode()) {
                    showAddIdentity();
                } else if (1007 == vBean.getCode()) {
                    identityTips.setText(vBean.getMsg());
                    identityTips.setVisibility(View.VISIBLE);
                    identityAdd.setVisibility(View.GONE);
                    identityAddTips.setVisibility(View.GONE);
                } else if (1008 == vBean.getCode()) {
                    showAddIdentity();
                } else {
                    hiddenIdentityView();
                }
            } else {
                hiddenIdentityView();
            }
            payView.setViewInfo(vBean, mPresenter);
            //运费清单
            lastView.setViewInfo(vBean, mPresenter);

            // The bottom pay bar appears only after every section has been filled.
            mBottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jp_orderconfirm_gopay) {
            // Taps are ignored while the presenter reports an order being created, which prevents
            // duplicate submissions.
            if (!mPresenter.isOrderCreating()) {
                goPayStarttime = TimeUtil.getInstance().getSystemCurrentTime();
                // Checks run in order: a missing address opens the edit dialog, then a missing
                // identity key scrolls to the top, where the identity section is, and shows a
                // toast.
                if (addressView.getSelectAddress() == null) {
                    SellDialogUtils.getInstance().showEditAddressDialog(this, bean.getIsHtCart());
                } else if (1 == bean.getIsRequire() && key == 0) {
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    JPUtils.getInstance().showShort(bean.getToastMsg());
                } else {
                    // Arms creatOrder so the later checkGoods callback actually places the order.
                    mPresenter.setGoPay(true);
                    // The wallet amount is computed first. If no wallet password is set (isSetPwd
                    // 0), the phone verification flow runs before checking goods.
                    if (payView.isOpenPurse() && payView.getPurseBean() != null) {
                        setPurseAmount();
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
        } else if (v.getId() == R.id.jp_orderconfirm_goods_layout) {
            // The cast requires the bean's shop list to be an ArrayList at runtime.
            OrderConfirmGoodsListActivity.startOrderConfirmGoodsListActivity(this, (ArrayList<JPBarnShopInfo>) bean.getShopInfos(), bean.getCart_sku());
        }
    }

    private void checkPhone() {
        // Layer 0 is shown during the request and hidden again when the response arrives.
        mContentLayout.showViewLayer(0);
        MoneyBagRequest.checkPayProcedure("3")
                .compose(RxBaseDataHelper.applyBaseMapBeanData(this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mContentLayout.hideViewLayer(0);
                        // The helper returns true when it has already handled a failing HTTP code
                        // with a toast, so processing stops.
                        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(PTOrderConfirmActivity.this, "获取信息失败", mapBean.getHttpCode()))
                            return;
                        // Only code "1000" with a non-empty procedure continues. Procedure "0"
                        // goes straight to the wallet goods check, "1" starts phone verification,
                        // and "2" first AES-decodes the mobile and then starts code verification.
                        // Other procedure values do nothing.
                        if (mapBean.getCode().equals("1000")) {
                            JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
                            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("procedure"))) {
                                String procedure = jsonObject.optString("procedure");
                                if (procedure.equals("0")) {
                                    checkGoodsWhitPures();
                                }
                                String paytype = jsonObject.optString("paytype");
                                String paysign = jsonObject.optString("paysign");

                                if (procedure.equals("1")) {
                                    UserVerifyPhoneManager.getInstance().verifyPhoneType20(PTOrderConfirmActivity.this, paytype, paysign, true);
                                } else if (procedure.equals("2")) {
                                    String mobile = JPUtils.getInstance().AESDecode(jsonObject.optString("mobile"));
                                    UserVerifyCodeManager.getInstance().verifyCodeType20(PTOrderConfirmActivity.this, mobile, paytype, paysign, true);
                                }
                            } else {
                                JPUtils.getInstance().showShort("获取信息失败");
                            }
                        } else {
                            JPUtils.getInstance().showShort("获取信息失败");
                        }
                    }
                });
    }

    /**
     * Sends jpPurseAmount, so setPurseAmount must have run first; the onRefeshPay event reuses the
     * last computed amount.
     */
    final void checkGoodsWhitPures() {
        mPresenter.checkGoods("3", getSelectAddId(), payView.getPayType(), jpPurseAmount);
    }

    private void checkGoods() {
        // The non-wallet path sends an empty wallet amount.
        mPresenter.checkGoods("3", getSelectAddId(), payView.getPayType(), "");
    }

    @Override
    public void loadDataEnd() {
        // Stops the pull-to-refresh spinner.
        mPullToRefreshLayout.onRefreshComplete();
        isShowProgress = true;
    }

    @Override
    public void openAddress() {
        addressView.openAddress();
    }

    @Override
    public boolean isOpenPurse() {
        return payView.isOpenPurse();
    }

    /**
     * Builds a JSON array with one object per distinct shop_id and joins leave messages in
     * visiting order. For example, shop "7" with "a" in one barn and "b" in another gives
     * [{"shop_id":"7","user_note":"ab"}]. Null ids and null messages are written as "".
     */
    private String getShopData() {
        JSONArray jsonArr = new JSONArray();
        List<String> shopIds = new ArrayList<>();

        if (bean != null && !Utils.getInstance().isEmpty(bean.getShopInfos())) {
            for (JPBarnShopInfo barnShopInfo : bean.getShopInfos()) {
                if (barnShopInfo != null) {
                    for (JPShopInfo shopInfo : barnShopInfo.getShops()) {
                        String shopId = shopInfo.getShop_id();
                        String leaveMsg = shopInfo.getLeave_msg();
                        // shopIds and jsonArr grow together, so an id's index in shopIds is its
                        // position in the array.
                        if (shopIds.contains(shopId)) {
                            int position = shopIds.indexOf(shopId);
                            try {
                                JSONObject elem = jsonArr.getJSONObject(position);
                                String userNote = elem.optString("user_note") + (leaveMsg == null ? "" : leaveMsg);

                                JSONObject shopObj = new JSONObject();
                                shopObj.put("shop_id", shopId == null ? "" : shopId);
                                shopObj.put("user_note", userNote == null ? "" : userNote);
                                // Replaces the existing entry in place instead of appending a
                                // duplicate.
                                jsonArr.put(position, shopObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            shopIds.add(shopId);
                            try {
                                JSONObject shopObj = new JSONObject();
                                shopObj.put("shop_id", shopId == null ? "" : shopId);
                                shopObj.put("user_note", leaveMsg == null ? "" : leaveMsg);
                                jsonArr.put(shopObj);
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
        }

        return jsonArr.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request and result code 9 with data are handled; the extra "JPDeliverInfo" becomes
        // the selected address.
        if (data != null && requestCode == 9 && resultCode == 9) {
            JPDeliverInfo address = (JPDeliverInfo) data.getSerializableExtra("JPDeliverInfo");
            addressView.setSelectAddress(address);
        }
    }

    @Override
    public void onRefresh() {
        // Resets the presenter's check flag, then reloads without a progress overlay.
        mPresenter.setCheck(false);
        mPresenter.doLoadData(false, getSelectAddId(), payView.isOpenPurse());
    }

    @Override
    public void onScroll(int scrollY) {
        // Scroll handling waits until an address has been selected.
        if (addressView.getSelectAddress() != null) {//加载完地址信息之后在显示
            // The floating strip is used only while the address list is collapsed, and appears
            // once the scroll passes the address detail height.
            if (addressView.getSelectAddress() != null && !addressView.getAddListIsShow()) {
                if (scrollY > addressView.getAddressDetailHeight()) {
                    showSuspend();
                } else {
                    removeSuspend();
                }
            }
            //目前实付金额，邮费 显示高度：（addressLay.height  +  amountLay.height  -  title）dp

            if (addressView.getAddListIsShow()) {
                addressHeight = addressView.getAddressListHeight();
            } else {
                addressHeight = addressView.getAddressDetailHeight();
            }

            if (identityView != null && identityView.isShown()) {
                addressHeight = addressHeight + identityViewHeight;
            }

            // The gap between the two tests leaves the title unchanged. With addressHeight 300 and
            // real-price height 80, a scroll of 380 shows the payable amount, 350 keeps the
            // current title, and 299 restores the default title.
            if (scrollY >= addressHeight + amountView.getRealPriceHeight()) {
                getTitleBar().setTitle(Html.fromHtml("应付金额 <b><font color='#ff464e'> ¥ " + bean.getReal_price() + "</font></b>"));
            } else if (scrollY < addressHeight) {
                getTitleBar().setTitle(R.string.sell_order_title);
            }
        }
    }

    //显示悬浮地址
    private void showSuspend() {
        // isShown guards against redundant visibility changes; the line and the strip always
        // toggle together.
        if (!address_bottom_tips.isShown()) {
            bottomLines.setVisibility(View.VISIBLE);
            address_bottom_tips.setVisibility(View.VISIBLE);
        }
    }

    //移除悬浮地址
    @Override
    public void removeSuspend() {
        if (address_bottom_tips.isShown()) {
            bottomLines.setVisibility(View.GONE);
            address_bottom_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public String getCountDownTimerStr() {
        return Utils.getInstance().getBracketsInsideStr(mGoPayBtn.getText().toString());
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        // For layer 0, setViewLayer is used while nothing has loaded, and showViewLayer once a
        // bean exists.
        if (layer == 0) {
            if (bean == null) {
                mContentLayout.setViewLayer(0);
            } else {
                mContentLayout.showViewLayer(0);
            }
        } else {
            mContentLayout.setViewLayer(layer);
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

    public void closeCountDownTimer() {

    }

    @Override
    public String getSelectAddId() {
        // The presenter maps the selected address, which may be null, to its id.
        return mPresenter.getAddId(addressView.getSelectAddress());
    }

    @Override
    public void creatOrder(String sp, String szzf, String zfz) {
        // Acts only after a pay tap set setGoPay(true), then clears it so a later checkGoods
        // callback cannot create a second order.
        if (mPresenter.isGoPay()) {
            // When the wallet is on with status 1000, the pay type is sent empty; otherwise the
            // pay view's type is used.
            if (payView.isOpenPurse() && payView.getPurseBean() != null && 1000 == payView.getPurseBean().getStatus()) {
                mPresenter.createOrder(getSelectAddId(), "", getShopData(), lastView.getExpressCode(), sp, szzf, zfz, lastView.getDescribeValue(), key, goPayStarttime);
            } else {
                mPresenter.createOrder(getSelectAddId(), payView.getPayType(), getShopData(), lastView.getExpressCode(), sp, szzf, zfz, lastView.getDescribeValue(), key, goPayStarttime);
            }

            mPresenter.setGoPay(false);
        }
    }

    @Override
    public void setBottomAddTips(JPDeliverInfo address) {
        // Joins province, city, town and street after "送至：" and passes the result through toDBC.
        address_bottom_tips.setText(Utils.getInstance().toDBC("送至：" + address.getProvince() + address.getCity() + address.getTown() + address.getAddr()));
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

    @Override
    public void onReload() {
        // Retry from the content layout reloads using the current progress flag.
        mPresenter.doLoadData(isShowProgress, getSelectAddId(), payView.isOpenPurse());
    }

    //添加身份证
    private void showIdentityView() {
        // The stub is inflated once; later calls only toggle visibility, which is why identityView
        // is null-checked.
        if (identityView != null) {
            identityView.setVisibility(View.VISIBLE);
        } else {

            identityView = ((ViewStub) findViewById(R.id.viewstub)).inflate();
            identityLayout = (RelativeLayout) identityView.findViewById(R.id.identity_layout);
            identityTips = (TextView) identityView.findViewById(R.id.identity_tips);
            identityAdd = (TextView) identityView.findViewById(R.id.identity_add);
            identityAddTips = (TextView) identityView.findViewById(R.id.identity_add_tips);

            identityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Code 1006 opens the address editor with the current address, 1008 shows the
                    // message, and other codes ignore the tap.
                    if (1006 == bean.getCode()) {
                        JPMallDeliverAddressActivity.startDeliverAddressAct(PTOrderConfirmActivity.this, 0, true, addressView.getSelectAddress(), 0, -1, bean.getIsHtCart());
                    } else if (1008 == bean.getCode()) {
                        JPUtils.getInstance().showShort(bean.getMsg());

                    }
                }
            });

            // The listener stays registered, so identityViewHeight is refreshed on every layout
            // pass that onScroll relies on.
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
     * Requires the identity views to be bound, so it is called only after showIdentityView.
     */
    private void showAddIdentity() {
        identityAdd.setVisibility(View.VISIBLE);
        identityAddTips.setVisibility(View.VISIBLE);
        identityTips.setVisibility(View.GONE);
        identityAdd.setText(bean.getMsg());
    }

    private void hiddenIdentityView() {
        // Does nothing if the stub was never inflated.
        if (identityView != null)
            identityView.setVisibility(View.GONE);
    }

    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String defaultId) {
        // Reloads using the address id carried by the event.
        mPresenter.doLoadData(isShowProgress, defaultId, payView.isOpenPurse());
    }

    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String delId) {
        JPDeliverInfo selectAddress = addressView.getSelectAddress();
        // If the deleted id is the selected one, or nothing is selected, the reload sends "". For
        // example, selected "5" with deleted "3" keeps "5", while deleted "5" sends "".
        String mAddId = selectAddress != null && !selectAddress.getId().equals(delId) ? selectAddress.getId() : "";
        mPresenter.doLoadData(isShowProgress, mAddId, payView.isOpenPurse());
    }

    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String s) {
        // Reruns the goods check with the last computed wallet amount.
        checkGoodsWhitPures();
    }

    @Subscriber(tag = "refreshBarnShopList")
    private void refreshBarnShopList(List<JPBarnShopInfo> barnShopList) {
        if (barnShopList != null) {
            // The new list is what getShopData later serialises; a null list is ignored.
            bean.setShopInfos(barnShopList);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Page timing is forwarded, with onPageEnd passing the base class start and end times.
        if (mPresenter != null){
            mPresenter.onPageStart();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (mPresenter != null){
            mPresenter.onPageEnd(starttime, endtime);
        }
    }


    class OrderDetermineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The finish action closes this screen, and the refresh action reloads with the
                // current address and wallet switch.
                if ("android.intent.action.order.finish_action".equals(intent.getAction())) {
                    PTOrderConfirmActivity.this.finish();

                } else if ("android.intent.action.orderconfirm.refresh_action".equals(intent.getAction())) {
                    mPresenter.doLoadData(isShowProgress, getSelectAddId(), payView.isOpenPurse());
                }

            }
        }
    }


}
