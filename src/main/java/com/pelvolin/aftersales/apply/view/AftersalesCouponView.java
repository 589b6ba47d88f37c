/*
 * Builds a single coupon row from a bean, hiding it when its title or text is missing or, on
 * request, when its amount is not positive.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesCouponBean;

/**
 * 申请售后 优惠券视图
 *
 */
public class AftersalesCouponView extends LinearLayout
{
	public AftersalesCouponView(Context context) {
		super(context);
	}

	public AftersalesCouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setupViews(AftersalesCouponBean bean,boolean showzeromoney)
	{
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View couponView = mInflater.inflate(R.layout.aftersales_coupon_item, null);
		TextView keyTv = (TextView)couponView.findViewById(R.id.refund_title);
		TextView txtTv = (TextView)couponView.findViewById(R.id.refund_txt);
		TextView textView = (TextView)couponView.findViewById(R.id.refund_money);
		String key = bean.getTitle();
		String txt = bean.getTxt();
		String value = bean.getMoney();
		// With a missing title or text the row is hidden, but the inflated layout is still added
		// below, unfilled.
		if(TextUtils.isEmpty(key) || TextUtils.isEmpty(txt))
		{
			this.setVisibility(GONE);
		}
		else{
			// The money string is parsed as a float; a null or unparsable value stays 0, so "abc"
			// or "" is treated like "0".
			float coupon = 0;
			try {
				coupon = Float.parseFloat(value);
			}catch (Exception e){
			}
			// This return comes before the layout is added, so a row hidden here gets no child.
			if (!showzeromoney && coupon <= 0) {
				setVisibility(GONE);
				return;
			}
			setVisibility(VISIBLE);
			keyTv.setText(key);
			txtTv.setText(txt);
			// The amount label shows getCoupon, not the parsed money, and only when money is above
			// 0. For example, "0.00" with showzeromoney true shows the title and text only.
			if (coupon > 0){
				textView.setVisibility(VISIBLE);
				textView.setText(bean.getCoupon());
			}else{
				textView.setVisibility(GONE);
			}

		}

		this.addView(couponView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
