/*
 * Fills itself with one AftersalesCouponView per coupon bean and hides itself when the list is
 * null or empty.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelvolin.aftersales.apply.bean.AftersalesCouponBean;

import java.util.List;

/**
 * 申请售后 优惠券视图
 *
 */
public class AftersalesCouponGroupView extends LinearLayout
{

	public AftersalesCouponGroupView(Context context) {
		super(context);
	}

	public AftersalesCouponGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Defaults showzeromoney to true, so zero-amount coupons are still passed on for display.
	 */
	public void setupViews(List<AftersalesCouponBean> coupons_data) {
		setupViews(coupons_data, true);
	}

	public void setupViews(List<AftersalesCouponBean> coupons_data, boolean showzeromoney)
	{
		// Old rows are removed first, so each call rebuilds the list instead of appending. Each
		// child gets the full width and wraps its height.
		this.removeAllViews();
		
		if (coupons_data == null || coupons_data.isEmpty()) {
			this.setVisibility(GONE);
			return;
		}
		this.setVisibility(VISIBLE);
		for(int i=0; i<coupons_data.size(); i++)
		{
			AftersalesCouponBean couponBean = coupons_data.get(i);
			
			AftersalesCouponView coupon_view = new AftersalesCouponView(getContext());
			coupon_view.setupViews(couponBean,showzeromoney);
			this.addView(coupon_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

}
