/*
 * Shows the coupon row of an order-confirmation screen and forwards taps on it to the presenter.
 * init inflates the layout, finds the views and converts the two paddings to pixels. setCouponInfo
 * then styles the label in one of three ways (no coupon, coupon without money, coupon with money),
 * writes the coupon code into the manager, and stores the bean and presenter. setCouponInfo must
 * run before taps do anything, because the click listener and presenter are only set there.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.SelectedCouponBean;
import com.pelvolin.ui.orderpay.manager.IOrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.manager.PTOrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.manager.PTOrderConfirmManager;
import com.pelvolin.util.Utils;

public class PTCouponView extends FrameLayout implements View.OnClickListener {


    private RelativeLayout couponBtn;
    private int padding;
    private int middPadding;

    private TextView title_desc, coupon_money;

    private SelectedCouponBean selectedCouponBean;
    private PTOrderConfirmActivityPresenter mPresenter;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PTCouponView(Context context) {
        super(context);
        init();
    }

    public PTCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PTCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // With a null root the inflated layout's own layout attributes are not applied; addView
        // then gives it default FrameLayout parameters.
        addView(View.inflate(getContext(), R.layout.sell_pt_order_confirm_coupon, null));

        couponBtn = (RelativeLayout) findViewById(R.id.jp_shoppingbag_coupon);
        title_desc = (TextView) findViewById(R.id.title_desc);
        coupon_money = (TextView) findViewById(R.id.coupon_money);

        // 8dp and 4dp become pixel values for the current screen density, e.g. 16px and 8px at
        // density 2.
        padding = Utils.getInstance().dip2px(AppContextHolder.getContext(), 8f);
        middPadding = Utils.getInstance().dip2px(AppContextHolder.getContext(), 4f);
    }

    public void setCouponInfo(IOrderConfirmActivityPresenter presenter, PTOrderConfirmManager PTManager, SelectedCouponBean selectedCouponBean) {
        if (selectedCouponBean == null) {
            // 无优惠券可用

            title_desc.setBackgroundResource(R.color.common_grey_cc);
            title_desc.setTextColor(getResources().getColor(R.color.white));
            title_desc.setText("无优惠券可用");
            title_desc.setPadding(middPadding, 0, middPadding, 0);
            coupon_money.setText("");
            // Clearing the code keeps the manager from holding a code from an earlier call.
            PTManager.setmCouponCode("");
        } else {
            // In this branch padding is not set, so it keeps whatever the layout or a previous
            // call left.
            if (TextUtils.isEmpty(selectedCouponBean.getMoney())) {
                title_desc.setBackgroundResource(R.color.common_app);
                title_desc.setTextColor(getResources().getColor(R.color.white));
                coupon_money.setText("");
            } else {
                title_desc.setBackgroundResource(R.drawable.ic_ptcoupon_bg);
                title_desc.setPadding(padding, 0, padding, 0);
                title_desc.setTextColor(getResources().getColor(R.color.common_app));
                // A money value of "10" shows as "-¥10".
                coupon_money.setText("-¥" + selectedCouponBean.getMoney());
            }
            title_desc.setText(selectedCouponBean.getCount_desc());
            // Both non-null branches set the description and store the bean's coupon code in the
            // manager.
            PTManager.setmCouponCode(selectedCouponBean.getCoupon_code());
        }
        this.selectedCouponBean = selectedCouponBean;
        // The presenter must actually be a PTOrderConfirmActivityPresenter, or this cast throws,
        // even when the bean is null.
        this.mPresenter = (PTOrderConfirmActivityPresenter) presenter;

        // Clicks on the row do nothing until the first call here attaches the listener.
        couponBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_shoppingbag_coupon:
                // 优惠券

                if (selectedCouponBean != null) {
                    // The presenter receives the selected coupon's code, or an empty string when
                    // no coupon was set.
                    mPresenter.clickCouponButton(selectedCouponBean.getCoupon_code());
                } else {
                    mPresenter.clickCouponButton("");
                }
                break;
        }
    }
}
