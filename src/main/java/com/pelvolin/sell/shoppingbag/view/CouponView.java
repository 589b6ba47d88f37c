/*
 * Shows the coupon row of the shopping bag, or a login row in its place. setCouponInfo stores the
 * coupon and presenter, fills the amount and name, attaches the click listeners, and shows exactly
 * one of the two rows based on login state. onClick then either passes the stored coupon to the
 * presenter or opens the shopping-bag screen.
 */
package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPCoupon;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.Controller;
import com.pelvolin.util.UserPrefs;

/**
 * 优惠券
 */
public class CouponView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout couponBtn;
    private View login;
    private TextView couponValue;
    private TextView title;
    /**
     * Kept from the last setCouponInfo so onClick can pass it on. It may be null.
     */
    private JPCoupon mCoupon;
    private JPShoppingBagActivityPresent mJpShoppingBagActivityPresent;

    public CouponView(Context context) {
        super(context);
        init();
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.addView(View.inflate(getContext(), R.layout.sell_shoppingbag_coupon, null));
        couponBtn = (RelativeLayout) findViewById(R.id.jp_shoppingbag_coupon);
        login = findViewById(R.id.jp_shoppingbag_login);
        couponValue = (TextView) findViewById(R.id.jp_shopping_couponVaule);
        title = (TextView) findViewById(R.id.title);
    }

    public void setCouponInfo(JPShoppingBagActivityPresent jpShoppingBagActivityPresent, JPCoupon coupon) {
    	
    	this.mCoupon = coupon;
    	this.mJpShoppingBagActivityPresent = jpShoppingBagActivityPresent;
        // A null coupon and a coupon with an empty code are treated the same: both text views are
        // cleared.
        if (coupon == null || TextUtils.isEmpty(coupon.getCoupon_code())) {
            couponValue.setText("");
            title.setText("");
        } else {
            // Example: money 10 and name "新人券" show "-¥10" and "(新人券)".
            couponValue.setText("-¥" + coupon.getMoney());
            title.setText("(" + coupon.getCoupon_name() + ")");
        }
        
        // Listeners are attached only here, so no click can reach onClick before both fields are
        // set.
        couponBtn.setOnClickListener(this);
        login.setOnClickListener(this);
        if (UserPrefs.getInstance(getContext()).isLogin()) {
        	couponBtn.setVisibility(View.VISIBLE);
        	login.setVisibility(View.GONE);
        } else {
        	couponBtn.setVisibility(View.GONE);
        	login.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.jp_shoppingbag_coupon) {
			// Hands over the stored coupon, which may be null when no coupon was bound.
			mJpShoppingBagActivityPresent.clickCouponButton(mCoupon);
		}else if (view.getId() == R.id.jp_shoppingbag_login) {
			Intent intent = new Intent("com.pelvolin.ui.action.JPNewShoppingBagActivity");
	        // CLEAR_TOP makes Android reuse an existing instance of the target and finish every
	        // activity above it, instead of stacking a new copy.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Controller.startActivity(intent);
		}
	}

}
