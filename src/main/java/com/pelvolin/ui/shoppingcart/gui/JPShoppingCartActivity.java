/*
 * Hosts the cart screen around a ShoppingBagFragment declared in the layout. A positive push_noti
 * extra turns off swipe-back and makes back open the main activity with that value.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.content.Intent;
import android.os.Bundle;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.MainPresenter;

/**
 * 购物车
 */
public class JPShoppingCartActivity extends RxActivity {

    private ShoppingBagFragment shoppingBagFragment;
    private int pushNoti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_shoppingcart_activity_layout);
        ZhugeManager.trackEvent("进入购物车");

        // Defaults to 0 when the extra is missing; only values above 0 are treated as a push
        // launch.
        pushNoti = getIntent().getIntExtra("push_noti", 0);
        shoppingBagFragment = (ShoppingBagFragment) getSupportFragmentManager()
                .findFragmentById(R.id.shoppingcart_fragment);
        shoppingBagFragment.setTitleVisible(true);

        if (pushNoti > 0) {
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Checked in this order: a push launch goes to the main activity, then the fragment may
        // consume the press, and only after that does the default back handling run.
        if (pushNoti > 0) {
            MainPresenter.startMainActivityWithPush(this, pushNoti);
        } else if (shoppingBagFragment != null && shoppingBagFragment.canHandleBack()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, its reset extra (default false) is
        // passed to refreshCart.
        shoppingBagFragment.refreshCart(intent.getBooleanExtra("reset", false));
    }
}
