/*
 * Shows a brand coupon entry in the cart whose badge and price text depend on type, and hides that
 * entry while the cart is in edit mode. Edit-mode changes arrive either through bind or through
 * EventBus posts tagged editStatusChanged. For that reason the view registers on bind and on
 * attach and unregisters on detach. Tapping the entry hands the brand list and title to
 * BrandCouponClickListener.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BrandCouponView extends FrameLayout {

    private RelativeLayout mainLayout;

    private TextView stateText;

    private TextView priceText;

    public BrandCouponView(Context context) {
        super(context);
        initViews();
    }

    public BrandCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BrandCouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_brand_coupon, null));
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        stateText = (TextView) findViewById(R.id.iv_coupon_state);
        priceText = (TextView) findViewById(R.id.iv_coupon_price);
    }

    /**
     * Type 1 uses the unclaimed badge and shows the prompt in priceText; any other type uses the
     * picked badge and hides priceText. The click listener is replaced on each bind.
     */
    public void bind(CartActionListener cartListener, int type, String title, final List<BrandInfoBean> brandList,
                     boolean isEditStatus) {
        subscribe();

        if (1 == type) {
            stateText.setText("优惠券");
            stateText.setBackgroundResource(R.drawable.shoppingcart_coupon_left);
            priceText.setVisibility(VISIBLE);
            priceText.setText("点击领取");
        } else {
            stateText.setText("已领券");
            stateText.setBackgroundResource(R.drawable.shoppingcart_coupon_picked);
            priceText.setVisibility(GONE);
        }

        // Applies the passed edit state right away instead of waiting for the next posted change.
        editStatusChanged(isEditStatus);
        mainLayout.setOnClickListener(new BrandCouponClickListener(this, cartListener, brandList,title));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        subscribe();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Unregistering first lets bind and onAttachedToWindow both call this without registering the
     * view twice.
     */
    private void subscribe() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
    }

    /**
     * INVISIBLE rather than GONE keeps the entry's space in the layout, so surrounding rows do not
     * shift when edit mode toggles.
     */
    @Subscriber(tag = "editStatusChanged")
    public void editStatusChanged(boolean isEditStatus) {
        if (isEditStatus) {
            mainLayout.setVisibility(INVISIBLE);
        }else{
            mainLayout.setVisibility(VISIBLE);
        }
    }
}
