/*
 * Shows one inflated row per pay method in a vertical list, rebuilt from a MethodBean list by
 * initView. Each row gets an icon chosen by type, plus name and message text. The icon is loaded
 * from pic_url through GlideImageManager when present, with the bundled icon as fallback. The
 * row's clickable layout is tagged with its type and wired to the caller's listener, and this
 * view's own tag is the type-to-row map, so rows can be looked up by type.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sell模块支付方式View
 */
public class CustomerPayMethodView extends LinearLayout{
	/**
	 * initView sets this before building any rows, because addPayMethodView reads it to decide
	 * whether a row may be hidden.
	 */
	private int countPayList;
	/**
	 * Maps pay type to row. A repeated type overwrites the earlier row, and initView clears
	 * this map when it rebuilds the rows.
	 */
	Map<String, View> map = new HashMap<String, View>();

	public CustomerPayMethodView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public CustomerPayMethodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 方法描述：初始化界面
	 * @param list
	 * @param listener void
	 */
	public void initView(List<MethodBean> list, OnClickListener listener, boolean isFirstLoad) {
		// When Utils reports the list empty, nothing is cleared and the rows from an earlier call
		// stay.
		if(!Utils.getInstance().isEmpty(list)){
			countPayList = list.size();
			removeAllViews();
			map.clear();
			for(int i=0;i<list.size();i++){
				// Only the first row gets isGone true, which hides that row's bottom line.
				if(i==0){
					addPayMethodView(list.get(i), true, listener, isFirstLoad);
				}else{
					addPayMethodView(list.get(i), false, listener, isFirstLoad);
				}
			}
		}
	}
	
	private void addPayMethodView(MethodBean methodBean, boolean isGone, OnClickListener listener, boolean isFirstLoad){
		// The row is inflated with no parent, so addView gives it default vertical LinearLayout
		// params instead of its root's XML ones.
		View payMethodView = LayoutInflater.from(getContext()).inflate(R.layout.sell_item_pay_method, null);
		LinearLayout payMethodLayout = (LinearLayout) payMethodView.findViewById(R.id.pay_method_layout);
		View lineView = payMethodView.findViewById(R.id.line_method_bottom);
		if(isGone){
			lineView.setVisibility(View.GONE);
		}
		ImageView payLogo = (ImageView) payMethodView.findViewById(R.id.pay_logo);
		TextView payName = (TextView) payMethodView.findViewById(R.id.pay_name);
		TextView payMsg = (TextView) payMethodView.findViewById(R.id.payMsg);

		Drawable drawable;
		// A type other than "6", "7", "10" or "11" gets no icon and no tag on the layout, though
		// its row is still added and clickable.
		if("6".equals(methodBean.getType())){
			drawable = this.getResources().getDrawable(R.drawable.sell_alipay_icon);
			payMethodLayout.setTag(methodBean.getType());
			if(!TextUtils.isEmpty(methodBean.getPic_url())){
				GlideImageManager.getInstance().displayImage(getContext(), methodBean.getPic_url(), R.drawable.sell_alipay_icon, R.drawable.sell_alipay_icon, payLogo);
			}else {
				payLogo.setImageDrawable(drawable);
			}
		}else if("7".equals(methodBean.getType())){
			drawable = this.getResources().getDrawable(R.drawable.sell_wx_icon);
			payMethodLayout.setTag(methodBean.getType());
			if(!TextUtils.isEmpty(methodBean.getPic_url())){
				GlideImageManager.getInstance().displayImage(getContext(), methodBean.getPic_url(), R.drawable.sell_wx_icon, R.drawable.sell_wx_icon, payLogo);
			}else {
				payLogo.setImageDrawable(drawable);
			}
		}else if("10".equals(methodBean.getType())){
			drawable = this.getResources().getDrawable(R.drawable.sell_wxfriend_icon);
			payMethodLayout.setTag(methodBean.getType());
			if(!TextUtils.isEmpty(methodBean.getPic_url())){
				GlideImageManager.getInstance().displayImage(getContext(), methodBean.getPic_url(), R.drawable.sell_wxfriend_icon, R.drawable.sell_wxfriend_icon, payLogo);
			}else {
				payLogo.setImageDrawable(drawable);
			}
		}else if("11".equals(methodBean.getType())){
			drawable = this.getResources().getDrawable(R.drawable.sell_yinlian_icon);
			payMethodLayout.setTag(methodBean.getType());
			if(!TextUtils.isEmpty(methodBean.getPic_url())){
				GlideImageManager.getInstance().displayImage(getContext(), methodBean.getPic_url(), R.drawable.sell_yinlian_icon, R.drawable.sell_yinlian_icon, payLogo);
			}else {
				payLogo.setImageDrawable(drawable);
			}
		}
		payMethodLayout.setOnClickListener(listener);
		if(!TextUtils.isEmpty(methodBean.getName())){
			payName.setText(methodBean.getName());
		}
		if(!TextUtils.isEmpty(methodBean.getMsg())){
			payMsg.setText(methodBean.getMsg());
		}
		//若支付方式大于一个且是隐藏的，则加入tag并隐藏
		if(isFirstLoad&&countPayList > 1 && "1".equals(methodBean.getIs_hidden())){
			payMethodView.setVisibility(View.GONE);
			payMethodView.setTag("is_hidden");
		}
		map.put(methodBean.getType(), payMethodView);
		// The same map object is set each time, so the tag reflects every row added so far.
		setTag(map);
		addView(payMethodView);
	}

}
