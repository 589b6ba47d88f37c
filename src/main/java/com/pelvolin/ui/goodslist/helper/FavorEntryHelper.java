/*
 * Binds itself as the click listener of the entry view's three areas and redraws them from
 * AppConfig, login state and CartManager. init wires the clicks. loadData subscribes to cart
 * changes, and each change redraws the bag and restarts a one-second countdown on the main looper
 * that reports to the Callback. release, or onDestroy, removes the pending tick and unsubscribes.
 * Most methods return early when the entry view is null.
 */
package com.pelvolin.ui.goodslist.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.base.ib.statist.StatistFacade;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;
import com.pelvolin.view.EntryView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Drives the floating shortcut bar (person, favourites, shopping bag) of the list pages: which
 * entries show (from the app config), the unpaid-order badge, the cart count, and the cart's
 * hold countdown told to the Callback each second.
 */
public class FavorEntryHelper extends SingleClickListener {

    /** Told the seconds left while the cart holds its goods, and when the hold ends. */
    public interface Callback {
        void downTimeStarting(int downTime);

        void downTimeFinish();
    }

    private final Activity activity;
    private final EntryView entryView;
    /**
     * Ticks are posted to the main looper, so the Callback and the view are touched on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Subscription subscription;
    private Callback callback;
    private boolean onlyShoppingBag;
    private boolean shoppingBagVisible = true;
    private int secondsLeft;

    /**
     * Each run reports the seconds left, counts down by one and posts itself again a second later;
     * at zero it reports the end and stops. With 3 seconds left, the callback hears 3, 2 and 1,
     * then downTimeFinish about three seconds after the start.
     */
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // If the callback is removed while ticking, the countdown ends without a finish call.
            if (callback == null) {
                return;
            }
            if (secondsLeft > 0) {
                callback.downTimeStarting(secondsLeft);
                secondsLeft--;
                handler.postDelayed(this, 1000);
            } else {
                callback.downTimeFinish();
            }
        }
    };

    public FavorEntryHelper(Activity activity, EntryView entryView) {
        this.activity = activity;
        this.entryView = entryView;
    }

    /** Binds the clicks and shows the entries the app config enables. */
    public void init() {
        if (entryView == null) {
            return;
        }
        entryView.personLy.setOnClickListener(this);
        entryView.favorLy.setOnClickListener(this);
        entryView.shoppingbagLy.setOnClickListener(this);
        refresh();
    }

    public void initView() {
        init();
    }

    /** Starts following the cart count. */
    public void loadData() {
        // A second call, for example from show, keeps the existing subscription instead of adding
        // another.
        if (subscription != null) {
            return;
        }
        subscription = CartManager.getInstance().getValueCache().toObservable(JPGoodsSkuIncrease.class)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        refreshShoppingBag();
                        startCountdown((JPGoodsSkuIncrease) o);
                    }
                });
        refresh();
    }

    /** init and loadData in one. */
    public void start() {
        init();
        loadData();
    }

    public void show() {
        loadData();
        if (entryView != null) {
            entryView.setVisibility(View.VISIBLE);
        }
    }

    /** true: only the shopping bag shows. */
    public void setDefaultState(boolean onlyShoppingBag) {
        this.onlyShoppingBag = onlyShoppingBag;
        refresh();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setShoppingBagVisible(boolean visible) {
        this.shoppingBagVisible = visible;
        refreshShoppingBag();
    }

    /** Entries, badge and cart count from the current state. */
    public void refresh() {
        if (entryView == null) {
            return;
        }
        AppConfig settings = AppConfig.getInstance(activity);
        // A config value of 1 enables an entry. setDefaultState(true) hides both person and
        // favourites whatever the config says.
        entryView.setPersonShow(!onlyShoppingBag && settings.getPersonShow() == 1);
        entryView.setFavorShow(!onlyShoppingBag && settings.getFavorShow() == 1);
        refreshRedCount();
        refreshShoppingBag();
        entryView.checkLineShow();
    }

    public void onResume() {
        refresh();
    }

    /** The unpaid-order count on the person entry, for a logged-in user. */
    public void refreshRedCount() {
        if (entryView == null) {
            return;
        }
        boolean loggedIn = UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn();
        String number = loggedIn ? ReadCountMessageManager.getInstance().getNopaynumber() : "";
        // When the user is not logged in, the number is empty, so the badge hides. The empty check
        // runs before parsing, and only a numeric count above zero shows the badge.
        boolean show = !TextUtils.isEmpty(number) && MiscUtils.isNumeric(number) && Integer.parseInt(number) > 0;
        entryView.setPersonNum(show, number);
    }

    public void updateRedCount() {
        refreshRedCount();
    }

    private void refreshShoppingBag() {
        if (entryView == null) {
            return;
        }
        // A hidden bag is drawn with position 0 and count 0.
        if (!shoppingBagVisible) {
            entryView.setShoppingBag(0, 0);
            return;
        }
        JPGoodsSkuIncrease increase = CartManager.getInstance().getGoodsSkuIncrease();
        int position = AppConfig.getInstance(activity).getShoppingBagPosition();
        // A configured position of 0 is drawn as 1. The count is the cart's sku number, or 0 while
        // the cart has no data.
        entryView.setShoppingBag(position == 0 ? 1 : position, increase == null ? 0 : increase.getCart_sku());
    }

    private void startCountdown(JPGoodsSkuIncrease increase) {
        // Any running countdown is stopped first, so a new cart change restarts from its own value
        // instead of running two countdowns at once.
        handler.removeCallbacks(countdown);
        if (increase == null || callback == null) {
            return;
        }
        // The hold left is the cart timeout minus the server's current time, both taken from the
        // same answer, and it is counted down as seconds. For example, 1000 and 940 give 60 ticks.
        // A timeout already past gives 0, and the first tick reports the end at once.
        long left = increase.getCart_time_out() - increase.getServer_current_time();
        secondsLeft = left > 0 ? (int) left : 0;
        handler.post(countdown);
    }

    /** Stops following the cart. */
    public void release() {
        handler.removeCallbacks(countdown);
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void onDestroy() {
        release();
    }

    @Override
    public void singleClick(View v) {
        int id = v.getId();
        if (id == R.id.entry_shoppingbag_ly) {
            StatistFacade.logEventWithLabel("click_home_shoppingbag", "");
            // A logged-in user opens the cart through the presenter; anyone else gets the cart
            // activity started by name.
            if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                ShoppingCartPresenter.openShoppingCart(false);
            } else {
                Controller.startActivityByName("com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity");
            }
        } else if (id == R.id.entry_person_ly) {
            StatistFacade.logEventWithLabel("click_home_center", "");
            Intent intent = new Intent(activity, NewMainActivity.class);
            intent.putExtra("tab_type", 7);
            // CLEAR_TOP returns to an existing main screen and closes the pages above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if (id == R.id.entry_favor_ly) {
            StatistFacade.logEventWithLabel("click_home_collection", "");
            Controller.startActivityByName("com.pelvolin.ui.favor.gui.JPFavorListActivity");
            // Opening the favourites clears their dot.
            entryView.setFavorDotShow(false);
        }
    }
}
