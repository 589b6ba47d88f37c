/*
 * Payment-success row that inflates its layout in init and, through setInfo, shows an
 * HTML-formatted tip, keeping the previous text when the tip is empty.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class SellPaySucessItemView extends FrameLayout{

	private ImageView ivPoint;  // 成功点
	private TextView order_tips;

	public SellPaySucessItemView(Context context) {
		super(context);
		init();
	}

	public SellPaySucessItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SellPaySucessItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		init();
	}

	public void init(){
		// Inflated with a null parent, so the layout root's own layout_ attributes are dropped and
		// addView gives it FrameLayout's default params.
		View parent = View.inflate(getContext(), R.layout.sell_pay_sucess_item, null);
		addView(parent);
		ivPoint = (ImageView) findViewById(R.id.jp_pay_sucess_tv_img);
		order_tips = (TextView) findViewById(R.id.jp_pay_sucess_tv_tips);
	}
	
	public void setInfo(String sucess_tips){
		if (!TextUtils.isEmpty(sucess_tips)) {
			order_tips.setText(Html.fromHtml(sucess_tips));
		}
	}
}
