/*
 * Shows the courier company, the waybill number and an optional message for one return shipment.
 * setupViews rebuilds the whole view from an AftersalesDeliveryBean. It inflates the layout
 * through initViews, fills the two labels, and shows the message only when the bean has no
 * tracking messages. A null bean leaves the view empty.
 */
package com.pelvolin.aftersales.delivery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryBean;

/**
 * Description:快递信息
 */
public class AftersalesDeliveryInfoView extends LinearLayout {

	private TextView company;
	private TextView no;
	private TextView msg;
	
	
	public AftersalesDeliveryInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AftersalesDeliveryInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AftersalesDeliveryInfoView(Context context) {
		super(context);
	}
	
	
	/**
	 * Inflates with no parent and binds the three TextViews. It must run before any setText call
	 * in setupViews.
	 */
	public View initViews() {
		View view = View.inflate(getContext(), R.layout.aftersales_delivery_info_view, null);
		company = (TextView)view.findViewById(R.id.company);
		no = (TextView)view.findViewById(R.id.no);
		msg = (TextView)view.findViewById(R.id.msg);
		return view;
	}
	
	public void setupViews(AftersalesDeliveryBean sellDeliveryBean, String text){
		// Clearing before the null check means a null bean leaves no stale content from an earlier
		// call.
		removeAllViews();
		if(sellDeliveryBean == null){
			return;
		}
		View view = initViews();
		
		String companyname = sellDeliveryBean.getCompanyname();
		if(!TextUtils.isEmpty(companyname)){
			// The label prefix is kept even when the value is empty, so the row reads as a bare
			// label instead of disappearing.
			companyname = "物流公司：" + companyname;
		}else {
			companyname = "物流公司：";
		}
		company.setText(companyname);
		
		String number = sellDeliveryBean.getExpress_no();
		if(!TextUtils.isEmpty(number)){
			number = "运单编号：" + number;
		}else {
			number = "运单编号：";
		}
		no.setText(number);
		
		// When tracking messages exist, the message line is hidden. When there are none, or the
		// list is null, it shows the caller's text, or the default "no logistics info" string if
		// that text is empty.
		if (sellDeliveryBean.getMsgs() != null && !sellDeliveryBean.getMsgs().isEmpty()){
			msg.setVisibility(View.GONE);
		}else {
			msg.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(text)){
				msg.setText(text);
			}else {
				msg.setText(this.getContext().getString(R.string.sell_not_logistics_info));	
			}	
		}
		
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
	}
}
