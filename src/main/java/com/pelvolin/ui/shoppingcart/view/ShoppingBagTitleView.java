/*
 * Cart title bar with a back button, a center title and a right text. Back and right taps go
 * through onClick() to a TitleActionListener, and center taps go through a ThrottledClickListener
 * that also logs a page view; the listener is either given directly or built from an
 * IShoppingTitleView. The center title also serves as a countdown display: startCountDown()
 * subscribes to CartCountDown events on ShoppingCartManager's bus and rewrites the text on each
 * tick until the host activity is destroyed or stopCountDown() runs.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.StatistFacade;
import com.base.ib.utils.click.ThrottledClickListener;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.countdown.CartCountDown;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 购物车Title View
 */
public class ShoppingBagTitleView extends RelativeLayout implements View.OnClickListener {

    private ImageView backButton;
    private TextView rightText;
    private TextView centerText;
    private TitleActionListener listener;

    public ShoppingBagTitleView(Context context) {
        super(context);
        initView();
    }

    public ShoppingBagTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.shoppingbag_title, this);
        backButton = (ImageView) findViewById(R.id.shoppingbg_title_back);
        backButton.setOnClickListener(this);
        centerText = (TextView) findViewById(R.id.shoppingbg_title_centerTV);
        rightText = (TextView) findViewById(R.id.shoppingbg_title_right_text);
        rightText.setOnClickListener(this);

        // The listener must already be set when the title is tapped, as it is called without a
        // null check.
        centerText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void singleClick(View v) {
                listener.onCenterClick();
                StatistFacade.logPageView("click_temai_shoppingbag_top");
            }
        });
    }

    public void setIShoppingTitleView(TitleActionListener listener) {
        this.listener = listener;
    }

    /** The cart screen's title actions: back closes it, the right text toggles edit mode. */
    public void setIShoppingTitleView(final IShoppingTitleView titleView) {
        this.listener = new TitleActionListener() {
            @Override
            public void onBack() {
                titleView.closeBag();
            }

            @Override
            public void onRightClick() {
                titleView.toggleEditMode();
            }

            // The adapter ignores center taps, so with an IShoppingTitleView they only log the
            // statistic.
            @Override
            public void onCenterClick() {
            }
        };
    }

    /**
     * Non-null while a countdown subscription is active.
     */
    private Subscription countDownSubscription;

    /** The title, which shows the cart's reserved time while it runs. */
    public TextView getCenterTimer() {
        return centerText;
    }

    public void setCenterTimerVisible(int visibility) {
        centerText.setVisibility(visibility);
    }

    /**
     * Shows the cart's reserved time in the title, "购物车(mm:ss)", until it runs out or the host
     * is destroyed.
     */
    public void startCountDown(RxActivity host) {
        // Any previous subscription is cancelled first, so repeated calls keep only one.
        stopCountDown();
        // bindUntilEvent(DESTROY) ends the subscription when the host is destroyed, even if
        // stopCountDown() is never called.
        countDownSubscription = ShoppingCartManager.getInstance().getEventBus()
                .registerType(CartCountDown.CountDownEvent.class)
                .compose(host.<CartCountDown.CountDownEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<CartCountDown.CountDownEvent>() {
                    @Override
                    public void call(CartCountDown.CountDownEvent event) {
                        // eventType 0 carries a tick with mFormatTime, for example "购物车(04:59)";
                        // any other type resets the title through showTitle(), which also makes it
                        // visible.
                        if (event.eventType == 0) {
                            centerText.setText("购物车(" + event.mFormatTime + ")");
                        } else {
                            showTitle();
                        }
                    }
                });
    }

    public void stopCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            // Cleared so that a second call does nothing.
            countDownSubscription = null;
        }
    }

    public void setLeftVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void showTitle() {
        centerText.setVisibility(View.VISIBLE);
        centerText.setText("购物车");
    }

    public void setRightText(String str) {
        rightText.setText(str);
    }

    public void setRightTextVisible(int isVisble) {
        rightText.setVisibility(isVisble);
    }

    @Override
    public void onClick(View v) {
        // The same rule applies here: the listener must be set before the back or right text is
        // tapped.
        switch (v.getId()) {
            case R.id.shoppingbg_title_back:
                listener.onBack();
                break;
            case R.id.shoppingbg_title_right_text:
                listener.onRightClick();
                break;
            default:
                break;
        }
    }
}
