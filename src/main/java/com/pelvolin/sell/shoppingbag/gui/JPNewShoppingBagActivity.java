/*
 * Shopping bag screen acting as the view for JPShoppingBagActivityPresent: it creates the
 * presenter, asks it to load data, and draws what comes back through setViewData and
 * setBootmViewData. Each reload path calls getShoppingBagData with the current mCouponCode and
 * cancelCoupon. These paths are first creation, login change, reload, pull to refresh, a bus
 * refresh, a coupon choice and countdown state 1. Those two fields carry the coupon choice from
 * one request to the next. ShoppingBagManager's event bus delivers Boolean refresh requests,
 * CouponBean choices and CountTimeInfo ticks, and each subscription is bound to end on DESTROY.
 */
package com.pelvolin.sell.shoppingbag.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.ActivityGoods;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.sell.bean.JPCoupon;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.sell.shoppingbag.manager.ShoppingBagManager;
import com.pelvolin.sell.shoppingbag.util.CountDownTimer;
import com.pelvolin.sell.shoppingbag.view.ActivityView;
import com.pelvolin.sell.shoppingbag.view.CouponView;
import com.pelvolin.sell.shoppingbag.view.IShoppingBagView;
import com.pelvolin.sell.shoppingbag.view.SellShoppingBagItemView;
import com.pelvolin.statist.JPStatistParams;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 购物车 - Presenter-view模式
 */
public class JPNewShoppingBagActivity extends RxActivity implements IShoppingBagView, ContentLayout.OnReloadListener, PullLayout.OnRefreshListener, View.OnClickListener {

    private RelativeLayout mBottomLayout;
    private TextView totalPriceTextView;
    private TextView mGoPayBtn;
    private ContentLayout mContentLayout;
    private ScrollView mScrollView;
    private LinearLayout mainLayout;
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Latest bag from setViewData. It is null until the first load completes, yet it is passed to
     * getSkuStr and to the click handlers.
     */
    private JPShoppingBag mJpShoppingBag;
    private JPShoppingBagActivityPresent manager;

    /**
     * Set by the presenter through setTaoBaoCarState and read in setViewData to decide whether the
     * Taobao banner row is added.
     */
    private boolean isShowTaobaoTitle;

    /**
     * Sent as "0" or "1" by string concatenation in every data request; always changed together
     * with mCouponCode in setCouponInfo.
     */
    private int cancelCoupon = 0;//取消不使用优惠券
    private String mCouponCode = "";
    private CouponView couponView;

    /**
     * 14dp converted to pixels in initView; used as the gap above the first cart item of each
     * activity group.
     */
    private int topMargin = 0;


    @Override
    protected void onResume() {
        super.onResume();
        // The current bag's SKU string goes to the page statistics; mJpShoppingBag may still be
        // null if the screen resumes before data arrives.
        JPStatistParams.getInstance().setPageInfo(true, "page_temai_bag", manager.getSkuStr(mJpShoppingBag), "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page info is set to true before the page report and to false after it, so the report is
        // wrapped by the two states.
        JPStatistParams.getInstance().setPageInfo(true, "page_temai_bag", manager.getSkuStr(mJpShoppingBag), "");
        // source is reported only when the screen was opened from a push, meaning the push_noti
        // extra is 1.
        statistical.pageStatic(this, starttime, endtime,
                getIntent().getIntExtra("push_noti", 0) == 1 ? source : "");
        JPStatistParams.getInstance().setPageInfo(false, "page_temai_bag", manager.getSkuStr(mJpShoppingBag), "");
        // Cleared after reporting so a later pause does not report the same source again.
        source = "";
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the register call in onCreate, so
        // updateLoginUI stops receiving login events.
        LoginRefreshManager.getInstance().unRegister(JPNewShoppingBagActivity.this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (manager != null) {
            // The presenter learns whether the screen came from a push (push_noti, default 0)
            // before the activity finishes.
            manager.goBack(getIntent().getIntExtra("push_noti", 0));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_shoppingbag_list_new);

        // Registers this activity for @Subscriber login events such as updateLoginUI.
        LoginRefreshManager.getInstance().register(this);

        // Views are looked up before the presenter exists, so its callbacks into setViewData and
        // the other view methods find them non-null.
        initView();

        // Falls back to "" when the source extra is missing or empty, so later reports never send
        // null.
        source = TextUtils.isEmpty(getIntent().getStringExtra("source")) ? "" : getIntent().getStringExtra("source");
        manager = new JPShoppingBagActivityPresent(this, this);
        manager.checkNeedShowTaobaoCart();
        // The "reset" extra is forwarded only on this first load; every later load passes false.
        // At this point the coupon code is "" and cancelCoupon is "0".
        manager.getShoppingBagData(this, getIntent().getBooleanExtra("reset", false), mCouponCode, cancelCoupon + "");

        initCountTimeListener();
        initRefreshListener();
        initCouponListener();

    }

    /**
     * 登录状态刷新监听
     * @param bean
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        // A login change reloads the bag with the coupon choice the user already made.
        manager.getShoppingBagData(JPNewShoppingBagActivity.this, false, mCouponCode, cancelCoupon + "");
    }

    /**
     * 监听是否需要刷新界面
     */
    private void initRefreshListener() {
        ShoppingBagManager.getInstance().getShoppingBagEventBus()
                .registerType(Boolean.class).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isScrollTop) {
                // true scrolls the list to the top before reloading; false reloads in place.
                if (isScrollTop) {
                    mScrollView.scrollTo(0, 0);
                }
                manager.getShoppingBagData(JPNewShoppingBagActivity.this, false, mCouponCode, cancelCoupon + "");
            }
        });
    }

    /**
     * 监听优惠券是否需要更新
     */
    private void initCouponListener() {
        ShoppingBagManager.getInstance().getShoppingBagEventBus()
                .registerType(CouponBean.class).map(new Func1<CouponBean, JPCoupon>() {
            @Override
            public JPCoupon call(CouponBean couponBean) {
                JPCoupon mJpCoupon = new JPCoupon();
                // A CouponBean with a null code maps to an empty JPCoupon, which the subscriber
                // below treats as "no coupon".
                if (couponBean.getCouponCode() != null) {
                    mJpCoupon.setCoupon_code(couponBean.getCouponCode());
                    mJpCoupon.setCoupon_name(couponBean.getCouponName());
                }
                return mJpCoupon;
            }
        }).compose(this.<JPCoupon>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<JPCoupon>() {
            @Override
            public void call(JPCoupon mJpCoupon) {
                //选择优惠券
                if (!TextUtils.isEmpty(mJpCoupon.getCoupon_code())) {
                    JPNewShoppingBagActivity.this.setCouponInfo(0, mJpCoupon.getCoupon_code());
                } else {//不使用优惠券
                    JPNewShoppingBagActivity.this.setCouponInfo(1, "");
                }
                manager.getShoppingBagData(JPNewShoppingBagActivity.this, false, mCouponCode, cancelCoupon + "");
            }
        });
    }

    /**
     * 监听倒计时
     */
    private void initCountTimeListener() {
        ShoppingBagManager.getInstance().getShoppingBagEventBus()
                .registerType(CountDownTimer.CountTimeInfo.class)
                .compose(this.<CountDownTimer.CountTimeInfo>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
            @Override
            public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                // State -1 shows the plain label and 0 appends minute:second exactly as given,
                // with no zero padding. State 1 resets and reloads, and any other state is
                // ignored.
                switch (countTimeInfo.state) {
                    case -1:
                        mGoPayBtn.setText("去结算");
                        break;
                    case 0:
                        mGoPayBtn.setText("去结算(" + countTimeInfo.minute + ":" + countTimeInfo.second + ")");
                        break;
                    case 1:
                        // After a 500 ms delay on the UI thread, the label is reset, the list
                        // scrolled to the top and the bag reloaded.
                        mGoPayBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGoPayBtn.setText("去结算");
                                mScrollView.scrollTo(0, 0);
                                manager.getShoppingBagData(JPNewShoppingBagActivity.this, false, mCouponCode, cancelCoupon + "");
                            }
                        }, 500);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    public void initView() {
        setSwipeBackEnable(false);
        getTitleBar().showCenterText(R.string.sell_shoppingbag);

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);

        mBottomLayout = (RelativeLayout) findViewById(R.id.jp_shoppingbag_bottomRl);
        totalPriceTextView = (TextView) findViewById(R.id.jp_shoppingbag_totalPrice);
        mGoPayBtn = (TextView) findViewById(R.id.jp_shoppingbag_bottom_gopay);
        mGoPayBtn.setOnClickListener(this);

        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mainLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        mContentLayout.setViewLayer(0);
        mContentLayout.getLoadingView().setClickable(true);
        // Converted once here so setViewData does not recompute the margin for every group.
        topMargin = Utils.getInstance().dip2px(this, 14F);
    }

    @Override
    public void setTaoBaoCarState(boolean isShow) {
        this.isShowTaobaoTitle = isShow;
    }

    @Override
    public void setNowContentViewLayer(int nowLayer) {
        if (nowLayer == 0) {// 如果展示内容 显示隐藏内容层试图
            mContentLayout.showViewLayer(nowLayer);
        } else {
            mContentLayout.setViewLayer(nowLayer);
        }
    }

    @Override
    public void setViewData(JPShoppingBag mJpShoppingBag) {
        this.mJpShoppingBag = mJpShoppingBag;

        // Every row is removed first, so each call rebuilds the list in order: Taobao banner, then
        // the empty view or the goods groups, then coupons, then history.
        mainLayout.removeAllViews();

        LinearLayout.LayoutParams params = null;
        View tbInfoView = null;
        if (this.isShowTaobaoTitle) {
            tbInfoView = LayoutInflater.from(this).inflate(R.layout.sell_tbinfo_enter, null);
            tbInfoView.findViewById(R.id.jp_tbinfo_enterRl).setOnClickListener(this);
            mainLayout.addView(tbInfoView);
        }

        View emptyView = null;

        // cart_sku 0 takes the empty branch. findViewById finds the blank view's buttons because
        // that view was just added to this activity's hierarchy.
        if (mJpShoppingBag.getCart_sku() == 0) {
            emptyView = View.inflate(this, R.layout.sell_shoppingbag_blank, null);
            mainLayout.addView(emptyView);
            findViewById(R.id.jp_shoppingbag_head_blank_goBtn).setOnClickListener(this);
            findViewById(R.id.jp_shoppingbag_head_blank_goHistoryBtn).setOnClickListener(this);
        } else {
            int count = 0;
            // Each activity group adds its cart items, then an ActivityView when activity_id is
            // non-zero, then a 0.67dp divider line.
            for (int i = 0; i < mJpShoppingBag.getActivity_goods().size(); i++) {
                count = mJpShoppingBag.getActivity_goods().get(i).getCart_goods().size();
                //购物车商品
                for (int j = 0; j < count; j++) {
                    SellShoppingBagItemView itemView = new SellShoppingBagItemView(this);
                    itemView.setInfo(false, mJpShoppingBag.getActivity_goods().get(i).getCart_goods().get(j), manager);
                    // Only the first item of a group gets the top margin and setFirstItem, which
                    // visually separates groups.
                    if (j == 0) {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = topMargin;
                        mainLayout.addView(itemView, params);
                        itemView.setFirstItem();
                    } else {
                        mainLayout.addView(itemView);
                    }
                }
                //满减信息
                if (mJpShoppingBag.getActivity_goods().get(i).getActivity_id() != 0) {
                    ActivityView activityView = new ActivityView(this);
                    activityView.setActivityInfo(mJpShoppingBag.getActivity_goods().get(i));
                    mainLayout.addView(activityView);
                }
                View bottomLine = new View(this);
                bottomLine.setMinimumHeight(Utils.getInstance().dip2px(this, 0.67f));
                bottomLine.setBackgroundColor(getResources().getColor(R.color.common_line_d9));
                mainLayout.addView(bottomLine);

            }
        }

        // The coupon row appears only when the cart has SKUs, so it is never shown with the empty
        // view.
        if (mJpShoppingBag.getCart_sku() != 0) {
            couponView = new CouponView(this);
            couponView.setCouponInfo(manager, mJpShoppingBag.getCoupon());
            mainLayout.addView(couponView);
        }

        // History items use setInfo(true, ...) and appear under a header whenever the list is
        // non-empty, whether or not the cart is empty.
        int historyCount = mJpShoppingBag.getHistoryGoodsbean().size();
        if (historyCount != 0) {
            View historyView = View.inflate(this, R.layout.sell_shoppingbag_item_history_head, null);
            mainLayout.addView(historyView);
            for (int i = 0; i < historyCount; i++) {
                SellShoppingBagItemView itemView = new SellShoppingBagItemView(this);
                itemView.setInfo(true, mJpShoppingBag.getHistoryGoodsbean().get(i), manager);
                mainLayout.addView(itemView);

                if (i == 0) {
                    itemView.setFirstItem();
                }
            }
        }
        // With both cart and history empty, the blank area takes the loading view's measured
        // height, minus 50dp when the banner is shown. For example, 1200px minus 150px (50dp at
        // density 3) gives 1050px.
        if (historyCount == 0 && mJpShoppingBag.getCart_sku() == 0 && emptyView != null) { //空数据计算高度
            RelativeLayout mainEmptyRelativeLayout = (RelativeLayout) emptyView.findViewById(R.id.mEmptyLayout);
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mainEmptyRelativeLayout.getLayoutParams();
            linearParams.height = mContentLayout.getLoadingView().getMeasuredHeight() - (tbInfoView == null ? 0 : Utils.getInstance().dip2px(this, 50));
            mainEmptyRelativeLayout.setLayoutParams(linearParams);
            mainLayout.requestLayout();
        }
    }

    @Override
    public void setBootmViewData(boolean isShow, String price) {
        if (isShow) {
            mBottomLayout.setVisibility(View.VISIBLE);
            // The price string is shown as given, prefixed with ¥; when isShow is false the whole
            // bottom bar is removed from layout.
            totalPriceTextView.setText("¥" + price);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadShoppingListDataEnd() {
        // Ends the pull-to-refresh animation started by onRefresh.
        mPullToRefreshLayout.onRefreshComplete();
    }

    @Override
    public void setCouponInfo(int cancelCoupon, String mCouponCode) {
        this.cancelCoupon = cancelCoupon;
        this.mCouponCode = mCouponCode;
    }

    @Override
    public void setAddButtonEnable(SellShoppingBagItemView sellShoppingBagItemView) {
        // Turns off the given item's goodsSkuUp button.
        sellShoppingBagItemView.goodsSkuUp.setEnabled(false);
    }

    @Override
    public void onReload() {
        manager.getShoppingBagData(this, false, mCouponCode, cancelCoupon + "");
    }

    @Override
    public void onRefresh() {
        // Pull to refresh uses the five-argument overload with an extra false flag, unlike
        // onReload.
        manager.getShoppingBagData(this, false, false, mCouponCode, cancelCoupon + "");
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, and then the click is routed by view id; unmatched ids do
        // nothing more here.
        super.onClick(v);
        if (v.getId() == R.id.jp_tbinfo_enterRl) {//淘宝提示条搬移按钮
            manager.clickTaoBaoCartEvent(this, TextUtils.isEmpty(source) ? "" : source);
        } else if (v.getId() == R.id.jp_shoppingbag_bottom_gopay) {//点击结算按钮
            manager.clickGoToPay(source, mJpShoppingBag);
        } else if (v.getId() == R.id.jp_shoppingbag_head_blank_goBtn) {//空视图去挑商品按钮
            manager.clickBlankGoButton(source, mJpShoppingBag);
        } else if (v.getId() == R.id.jp_shoppingbag_head_blank_goHistoryBtn) {//空视图最近浏览按钮
            manager.clickBlankGoHistoryButton(source, mJpShoppingBag);
        }
    }


}
