/*
 * Drives the floating entry view so that it shows only the shopping-bag button, with the cart item
 * count and, while active, a cart countdown. The constructor hides the other entry buttons,
 * restores a running countdown and sets visibility from the cart count. Calls to registerReceiver
 * must be paired with unregisterReceiver; while registered, sku-change and countdown events from
 * the ShoppingCartManager event bus refresh the count and timer. Tapping the bag either refreshes
 * the cart or opens the shopping-bag activity, then logs a click statistic.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.view.View;

import com.pelvolin.lib.DebugLog;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.shoppingcart.manager.CartRefreshHelper;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.shoppingcart.countdown.CartCountDown;
import com.pelvolin.ui.shoppingcart.countdown.CartCountDown.CountDownEvent;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.StatistDBManager;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.view.EntryView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Extends SingleClickListener, so clicks arrive through singleClick rather than onClick.
 */
public class EntryShopingBagManager extends SingleClickListener {
    private Activity mActivity;
    private boolean isMainEntry;
    private ConfigPrefs config;
    private String tvOrderNumber;
    EntryView mEntryView;
    private StatistDBManager manager;
    private Subscription mSubscription;
    private Subscription mTimeSubscription;

    /**
     * entryview must be non-null with its child views set, because init uses them at once.
     */
    public EntryShopingBagManager(Activity act,EntryView entryview) {
        this.mActivity = act;
        this.mEntryView = entryview;
        init();
    }

    private void init() {
        config = ConfigPrefs.getInstance(mActivity);
        manager = StatistDBManager.getInstance();
        initEntryView();
        mEntryView.shoppingbagLy.setOnClickListener(this);
    }


    /**
     * 初始化entryView
     */
    private void initEntryView() {
        mEntryView.personLy.setVisibility(View.GONE);
        mEntryView.favorLy.setVisibility(View.GONE);
        //设置只有一个View
        setOnlyShopingBagVisable();
        int cart = config.getCart();
        CartCountDown downTime = ShoppingCartManager.getInstance().getCartCountDown();
        int deleteStatus = ShoppingCartManager.getInstance().getCartStatus();
        // The countdown is restored only when the cart config is 2, the delete status is 0 and a
        // countdown object exists.
        if (cart == 2 && deleteStatus == 0 && downTime != null) {
            mEntryView.showShoppingbagDate(downTime.getCountDownEvent().minutes, downTime.getCountDownEvent().seconds);
        }
        // Runs last, so the whole view ends up hidden when the cart has no skus, even if a time
        // was just shown.
        refreshShoppingBag();
    }


    /**
     * 只显示shopingbag购物袋时要调用此方式
     */
    public void setOnlyShopingBagVisable() {
        mEntryView.shoppingbagLy.setBackgroundResource(R.drawable.entry_onlyshopingbag_bg);
        mEntryView.line2.setVisibility(View.GONE);
    }

    public void refreshShoppingBag() {
        // The cart value is read again from ConfigPrefs on each call instead of from the cached
        // config field.
        int cart = ConfigPrefs.getInstance(mActivity).getCart();
        int shopingNum = ShoppingCartManager.getInstance().getCartInfo().getCart_sku();
        // Zero skus hide the whole entry view; any other count shows it with the cart value and
        // count.
        if (shopingNum == 0) {
            mEntryView.setVisibility(View.GONE);
        } else {
            mEntryView.setVisibility(View.VISIBLE);
            mEntryView.setShoppingBag(cart, shopingNum);
        }

    }

    public void registerReceiver() {
        // Each call stores new subscriptions in these fields, and unregisterReceiver ends only the
        // ones stored last.
        mSubscription = ShoppingCartManager.getInstance().getEventBus().registerType(JPGoodsSkuIncrease.class).subscribe(new Action1<JPGoodsSkuIncrease>() {
            @Override
            public void call(JPGoodsSkuIncrease goodsSkuIncrease) {
                DebugLog.d("entry_s", "更新1");
                refreshShoppingBag();
            }
        });

        mTimeSubscription = ShoppingCartManager.getInstance().getEventBus().registerType(CountDownEvent.class).subscribe(new Action1<CountDownEvent>() {
            @Override
            public void call(CountDownEvent countDownEvent) {
                DebugLog.d("entry_s", "更新2");
                // Types -1 and 1 both refresh the count and hide the timer, type 0 refreshes and
                // updates the timer, and any other type is ignored.
                switch (countDownEvent.eventType) {
                    case -1:
                    case 1:
                        refreshShoppingBag();
                        mEntryView.dismissShoppingbagDate();
                        break;
                    case 0:
                        refreshShoppingBag();
                        // The sku count is read again after the refresh, so an emptied cart hides
                        // the timer instead of showing a stale time.
                        int skuNum = ShoppingCartManager.getInstance().getCartInfo().getCart_sku();
                        if (skuNum == 0) {
                            mEntryView.dismissShoppingbagDate();
                        } else {
                            // At or below 300000 ms (five minutes), millis are shown too. For
                            // example, 299500 remaining passes minutes, seconds and millis, while
                            // 300001 passes only minutes and seconds.
                            if (countDownEvent.remainingMillis <= 300000) {     //5分钟
                                mEntryView.showShoppingbagDate(countDownEvent.minutes, countDownEvent.seconds, countDownEvent.millis);
                            } else {
                                mEntryView.showShoppingbagDate(countDownEvent.minutes, countDownEvent.seconds);
                            }
                        }
                        break;
                }
            }
        });
    }

    public void unregisterReceiver() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mTimeSubscription != null) {
            mTimeSubscription.unsubscribe();
        }
    }



    @Override
    public void singleClick(View v) {
        if (v.getId() == R.id.entry_shoppingbag_ly) {
            // A guest switch of "1" sends users who are not logged in down the same refresh path
            // as logged-in users; otherwise the bag activity is opened by its class name.
            boolean guestSwitch = "1".equals(ConfigPrefs.getInstance(mActivity).getGuestSwitch());
            if(UserPrefs.getInstance(mActivity).isLogin() || guestSwitch){
                CartRefreshHelper.refresh(false);
            }else{
                Controller.openActivity("com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity");
            }
            // The statistic is logged after either branch, but only for clicks on the bag layout.
            StatisticAgent.onEvent("click_home_shoppingbag", "");
        }
    }

    public void showEntryView(boolean isAnim) {
        mEntryView.setVisibility(isAnim ? View.VISIBLE : View.GONE);
        // isAnim only chooses visibility here; the count badge is hidden in both cases.
        mEntryView.shoppingbagNum.setVisibility(View.GONE);
    }

}
