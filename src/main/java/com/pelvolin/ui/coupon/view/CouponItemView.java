package com.pelvolin.ui.coupon.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.CouponBean;

import java.util.List;

/**
 * One coupon row of the coupon lists: amount, scope, condition, validity and a flag for used (1)
 * or expired (2) coupons. In the user's list a coupon with a url gets a "use" link; in the coupon
 * choice of an order the whole row toggles the coupon and shows whether it is chosen.
 */
public class CouponItemView extends FrameLayout {

    private TextView moneyText;
    private TextView moneyFlag;
    private TextView scopeText;
    private TextView endTimeText;
    private TextView conditionText;
    private ImageView selectedView;
    private ImageView usedFlag;
    private ImageView willExpireFlag;
    private LinearLayout useLink;

    public CouponItemView(Context context) {
        this(context, null);
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sell_coupon_new_list_item, this);
        moneyText = (TextView) findViewById(R.id.coupon_money);
        moneyFlag = (TextView) findViewById(R.id.moneyFlag);
        scopeText = (TextView) findViewById(R.id.coupon_use_cond);
        endTimeText = (TextView) findViewById(R.id.end_time);
        conditionText = (TextView) findViewById(R.id.conditionTextView);
        selectedView = (ImageView) findViewById(R.id.coupon_selected);
        usedFlag = (ImageView) findViewById(R.id.coupon_used_flag);
        willExpireFlag = (ImageView) findViewById(R.id.willOutDataFlagView);
        useLink = (LinearLayout) findViewById(R.id.userFlagLinear);
    }

    /**
     * A coupon of the user's list. The use link, shown for usable coupons (status 0, or 4 when
     * about to expire) that have a url, carries the coupon under the R.id.coupon_item tag and
     * calls listener.
     */
    public void bindCoupon(CouponBean coupon, OnClickListener listener) {
        bindCommon(coupon);
        selectedView.setVisibility(GONE);
        boolean usable = coupon.getStatus() == 0 || coupon.getStatus() == 4;
        if (usable && !TextUtils.isEmpty(coupon.getUrl())) {
            useLink.setVisibility(VISIBLE);
            useLink.setTag(R.id.coupon_item, coupon);
            useLink.setOnClickListener(listener);
        } else {
            useLink.setOnClickListener(null);
            useLink.setVisibility(GONE);
        }
    }

    /**
     * A coupon of an order's coupon choice: the row itself carries the coupon as its tag and calls
     * listener; the mark shows whether its code is among selectedCodes.
     */
    public void bindSelectableCoupon(CouponBean coupon, OnClickListener listener, List<String> selectedCodes) {
        bindCommon(coupon);
        useLink.setVisibility(GONE);
        boolean selected = selectedCodes != null && selectedCodes.contains(coupon.getCouponCode());
        selectedView.setVisibility(coupon.getStatus() == 0 ? VISIBLE : GONE);
        selectedView.setImageResource(selected ? R.drawable.ic_commom_select_press : R.drawable.ic_commom_select_nor);
        setTag(coupon);
        setOnClickListener(listener);
    }

    private void bindCommon(CouponBean coupon) {
        moneyText.setText(coupon.money);
        if (!TextUtils.isEmpty(coupon.apBeloneName)) {
            scopeText.setVisibility(VISIBLE);
            scopeText.setText(coupon.apBeloneName);
        } else {
            scopeText.setVisibility(GONE);
        }
        endTimeText.setText(coupon.getStartTime() + " - " + coupon.getEndTime());
        if (!TextUtils.isEmpty(coupon.ab_use_platform)) {
            conditionText.setText(coupon.getCoupon_use_condition() + "(" + coupon.ab_use_platform + ")");
        } else {
            conditionText.setText(coupon.getCoupon_use_condition());
        }
        willExpireFlag.setVisibility(coupon.getStatus() == 4 ? VISIBLE : GONE);
        boolean active = coupon.getStatus() == 0 || coupon.getStatus() == 4;
        int color = getResources().getColor(active ? R.color.common_app : R.color.common_grey);
        moneyText.setTextColor(color);
        moneyFlag.setTextColor(color);
        conditionText.setTextColor(color);
        if (coupon.getStatus() == 1) {
            usedFlag.setVisibility(VISIBLE);
            usedFlag.setImageResource(R.drawable.sell_coupon_used);
        } else if (coupon.getStatus() == 2) {
            usedFlag.setVisibility(VISIBLE);
            usedFlag.setImageResource(R.drawable.sell_expire_flag_bg);
        } else {
            usedFlag.setVisibility(GONE);
        }
    }
}
