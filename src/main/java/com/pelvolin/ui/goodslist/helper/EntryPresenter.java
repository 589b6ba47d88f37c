/*
 * Drives the bar of person, favourites and shopping-bag shortcuts on an EntryView. refreshState
 * reads AppConfig flags to decide which entries show. It also fills in the unpaid-order count and
 * the cart item count from their managers. Clicks open the matching screens and log statistics.
 * After subscribeCartUpdates (or start), every cart value pushed by CartManager redraws the bag,
 * until unsubscribe (or destroy) ends the subscription. applyLayoutMode switches to a bag-only bar
 * that can hide itself when the cart is empty.
 */
package com.pelvolin.ui.goodslist.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.agent.EventAgent;
import com.base.ib.statist.agent.EventTracker;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;
import com.pelvolin.ui.start.view.EntryView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Extends SingleClickListener, so clicks on the three entry layouts arrive in singleClick.
 */
public class EntryPresenter extends SingleClickListener {

    private final Activity activity;
    private EntryView entryView;
    private String nopayNumber;

    private AppConfig settings;
    private Subscription subscription;
    /**
     * Set only by applyLayoutMode; when true, refreshShoppingBag hides the whole bar at a cart
     * count of 0.
     */
    private boolean hideWhenEmpty;
    private EntryCallback listener;

    public EntryPresenter(Activity activity, EntryView entryView) {
        this.activity = activity;
        this.entryView = entryView;

        // init reads activity and entryView, so it must run after both fields are assigned.
        init();
    }

    private void init() {
        settings = AppConfig.getInstance(activity);
        refreshState();

        entryView.personLy.setOnClickListener(this);
        entryView.favorLy.setOnClickListener(this);
        entryView.shoppingbagLy.setOnClickListener(this);

    }

    private void refreshState() {
        // Only the value 1 shows an entry; any other stored value hides it.
        boolean personShow = settings.getPersonShow() == 1;
        entryView.setPersonShow(personShow);
        refreshPersonNum();

        boolean favorShow = settings.getFavorShow() == 1;
        entryView.setFavorShow(favorShow);

        refreshShoppingBag();

        // Called after every entry's state is set, so it sees the final person, favourite and bag
        // states.
        entryView.checkLineShow();

    }

    public void setViewVisible(boolean visible) {
        if (visible) {
            entryView.setVisibility(View.VISIBLE);
        } else {
            entryView.setVisibility(View.GONE);
        }
    }

    /** Shows or hides the entry bar (the name the user-centre screens call). */
    public void setShowEntry(boolean show) {
        setViewVisible(show);
    }

    /** Reads the entry settings and counts again and redraws the bar. */
    public void refresh() {
        refreshState();
    }

    /** Starts following the cart count (same as subscribeCartUpdates). */
    public void start() {
        subscribeCartUpdates();
    }

    /** Stops following the cart count (same as unsubscribe). */
    public void destroy() {
        unsubscribe();
    }

    public void hideFavorDot() {
        entryView.setFavorDotShow(false);
    }


    /**
     * Hides the person and favourite entries and the divider, then gives the bag its standalone
     * background. The bar's visibility is set from hideWhenEmpty first, and refreshShoppingBag may
     * then change it once cart data exists.
     */
    public void applyLayoutMode(boolean hideWhenEmpty) {
        this.hideWhenEmpty = hideWhenEmpty;
        entryView.personLy.setVisibility(View.GONE);
        entryView.favorLy.setVisibility(View.GONE);
        entryView.shoppingbagLy.setBackgroundResource(R.drawable.entry_onlyshopingbag_bg);
        entryView.line2.setVisibility(View.GONE);
        if (hideWhenEmpty) {
            entryView.setVisibility(View.GONE);
        } else {
            entryView.setVisibility(View.VISIBLE);
        }
        refreshShoppingBag();
    }


    /**
     * Does nothing when CartManager has no cart data yet. Otherwise it makes the bar visible
     * whenever hideWhenEmpty is false or the count is non-zero, even if setViewVisible(false) hid
     * it earlier.
     */
    private void refreshShoppingBag() {
        int x = AppConfig.getInstance(activity).getShoppingBagPosition();
        JPGoodsSkuIncrease mJPGoodsSkuIncrease = com.pelvolin.ui.shoppingcart.presenter.CartManager.getInstance().getGoodsSkuIncrease();
        if (mJPGoodsSkuIncrease != null) {
            int skuNum = mJPGoodsSkuIncrease.getCart_sku();
            if (hideWhenEmpty && skuNum == 0) {
                entryView.setVisibility(View.GONE);
            } else {
                entryView.setVisibility(View.VISIBLE);
                entryView.setShoppingBag(x, skuNum);
            }
        }
    }

    public void refreshPersonNum() {
        // The unpaid count is looked up only when the person entry is enabled and the user is
        // logged in.
        boolean personShow = AppConfig.getInstance(activity).getPersonShow() == 1 && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn();
        boolean isShow = false;
        if (personShow) {
            nopayNumber = ReadCountMessageManager.getInstance().getNopaynumber();
            // Example: "3" shows the badge, while "0", "" or "abc" hide it; the isNumeric check
            // runs before parseInt.
            isShow = !TextUtils.isEmpty(nopayNumber) && MiscUtils.isNumeric(nopayNumber) && Integer.parseInt(nopayNumber) > 0;
        }
        // When personShow is false, nopayNumber keeps its previous value and is passed along with
        // isShow false.
        entryView.setPersonNum(isShow, nopayNumber);
    }

    public void subscribeCartUpdates() {
        // Each call replaces the stored subscription, so unsubscribe cancels only the latest one.
        subscription = CartManager.getInstance().getValueCache().toObservable(JPGoodsSkuIncrease.class).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleIncrease((JPGoodsSkuIncrease) o);
            }

            public void handleIncrease(JPGoodsSkuIncrease increase) {
                LogUtils.logVerbose("entry_s","更新1");
                // The emitted value is not used; refreshShoppingBag reads the current data from
                // CartManager again.
                refreshShoppingBag();
            }
        });

    }

    public void unsubscribe() {
        // The null check lets unsubscribe run before any subscription was made.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void singleClick(View v) {
        switch (v.getId()) {
            case R.id.entry_shoppingbag_ly:
                EventTracker.trackEvent("购物车快捷入口");
                // Logged-in users go through ShoppingCartPresenter; others get the cart activity
                // started by class name.
                if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                    ShoppingCartPresenter.openShoppingCart(false);
                } else {
                    Controller.startActivityByName("com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity");
                }
                StatistFacade.logEventWithLabel("click_home_shoppingbag", "");
                break;
            case R.id.entry_person_ly:
                StatistFacade.logEventWithLabel("click_home_center", "");
                Intent intent = new Intent(activity, NewMainActivity.class);
                intent.putExtra("tab_type", 7);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing NewMainActivity in the task is reused
                // and the activities above it are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

                break;
            case R.id.entry_favor_ly:
                EventAgent.getInstance().trackEventId(activity, "Mainactivity_Favor_Touch");
                Controller.startActivityByName("com.pelvolin.ui.favor.gui.JPFavorListActivity");
                StatistFacade.logEventWithLabel("click_home_collection", "");
                // Opening favourites also clears the dot, but only when it is currently shown.
                if (entryView.favorDot.isShown()) {
                    entryView.favorDot.setVisibility(View.GONE);
                }

                break;
        }
    }


    public void setListener(EntryCallback listener) {
        this.listener = listener;
    }

    public static interface EntryCallback {
    }

}
