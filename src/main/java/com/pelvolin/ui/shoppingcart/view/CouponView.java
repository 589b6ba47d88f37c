/*
 * Shows the cart's coupon row, or a login prompt in its place when the user is not logged in, and
 * passes taps on either to the cart callback. setCouponData fills the row from coupon data and
 * must run before any tap, because it installs the click listeners and stores the callback and
 * data that onClick reads.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.callback.ShoppingCartCallback;
import com.pelvolin.ui.shoppingcart.bean.JPCoupon;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;
import com.pelvolin.util.UserPrefs;

public class CouponView extends FrameLayout implements View.OnClickListener {
	
	private RelativeLayout couponContainer;
	
	private View loginLayout;
	
	private TextView titleView;
	private TextView nameView;
	
	private LinearLayout couponLayout;
	
	private ShoppingCartCallback callback;
	
	/**
	 * Kept so a tap can hand the currently selected coupon code back to the callback.
	 */
	private JPShoppingBag.CouponData couponData;

	public CouponView(Context context) {
		super(context);
		initView();
	}

	public CouponView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CouponView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		addView(View.inflate(getContext(), R.layout.sell_shoppingbag_coupon, null));
		
		couponContainer = (RelativeLayout) findViewById(R.id.jp_shoppingbag_coupon);
		loginLayout = findViewById(R.id.jp_shoppingbag_login);
		
		titleView = (TextView) findViewById(R.id.title);
		nameView = (TextView) findViewById(R.id.nameTextView);
		couponLayout = (LinearLayout) findViewById(R.id.couponLayout);
	}

	public void setCouponData(ShoppingCartCallback callback,JPShoppingBag.CouponData couponData) {
		this.couponData = couponData;
		this.callback = callback;
		// Clearing first keeps repeated calls from stacking rows left over from earlier data.
		couponLayout.removeAllViews();
		// An empty code means no coupon is chosen, so a fixed prompt and the tip are shown; the
		// other branch leaves titleView as it was.
		if (TextUtils.isEmpty(couponData.getCouponCode())) {
			nameView.setText("使用优惠券");
			titleView.setText(couponData.getTip());
		} else {
			nameView.setText("已选择优惠券");
			
			for (int i = 0; i < couponData.getCoupons().size(); i++) {
				View view = View.inflate(getContext(), R.layout.coupon_sb_item, null);
				TextView priceView = (TextView) view.findViewById(R.id.couponPriceView);
				TextView infoView = (TextView) view.findViewById(R.id.otherInfoView);
				JPCoupon coupon = couponData.getCoupons().get(i);
				
				priceView.setText("- ¥" + coupon.getMoney());
				// For example, money "20" shows "- ¥20"; a range "R" appends " [R]" to the
				// condition, while an empty range adds nothing.
				infoView.setText(coupon.getUse_condition() + (TextUtils.isEmpty(coupon.getRange()) ? "" :  " [" + coupon.getRange() + "]"));
				couponLayout.addView(view);
			}
		}
		
		couponContainer.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		
		// Login state is read on every call, so which half is visible follows the state at the
		// time the data was last set.
		if(UserPrefs.getInstance(getContext()).isLogin()){
			couponContainer.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		}else{
			couponContainer.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.jp_shoppingbag_coupon){
			// Passes the current code, which is empty when no coupon is chosen.
			callback.onCouponClick(couponData.getCouponCode());
		}else if(v.getId() == R.id.jp_shoppingbag_login){
			callback.onLoginClick();
		}
	}

}
