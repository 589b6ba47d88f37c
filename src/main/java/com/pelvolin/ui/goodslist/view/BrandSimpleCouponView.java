package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * One brand coupon in a row: its amount, its rule and a pickup button (id brand_coupon_pickup)
 * whose tag is the coupon. A click listener set on this view goes to the pickup button, so the
 * listener reads the coupon from the clicked view's tag.
 */
public class BrandSimpleCouponView extends LinearLayout {

    protected TextView moneyView;
    protected TextView ruleView;
    protected TextView pickupView;
    protected BrandInfoBean coupon;

    public BrandSimpleCouponView(Context context) {
        super(context);
        init();
    }

    public BrandSimpleCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtils.dp2px(10);
        moneyView = new TextView(getContext());
        moneyView.setTextColor(Color.parseColor("#ff464e"));
        moneyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(moneyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ruleView = new TextView(getContext());
        ruleView.setTextColor(Color.parseColor("#666666"));
        ruleView.setPadding(pad, 0, pad, 0);
        addView(ruleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pickupView = new TextView(getContext());
        pickupView.setId(R.id.brand_coupon_pickup);
        pickupView.setGravity(Gravity.CENTER);
        pickupView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(pickupView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the coupon; the pickup button carries it as its tag and says its status text. */
    public void setData(BrandInfoBean coupon) {
        this.coupon = coupon;
        pickupView.setTag(coupon);
        if (coupon == null) {
            moneyView.setText("");
            ruleView.setText("");
            pickupView.setText("");
            return;
        }
        moneyView.setText(TextUtils.isEmpty(coupon.getMoney()) ? "" : "¥" + coupon.getMoney());
        ruleView.setText(coupon.getRule());
        pickupView.setText(TextUtils.isEmpty(coupon.getStatus_txt()) ? (coupon.getStatus() == 1 ? "领取" : "已领取") : coupon.getStatus_txt());
        pickupView.setEnabled(coupon.getStatus() == 1);
    }

    public BrandInfoBean getData() {
        return coupon;
    }

    /** The listener hears the pickup button (its tag is the coupon). */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        pickupView.setOnClickListener(listener);
    }
}
