/*
 * Renders one entry of a delivery tracking timeline: an indicator column, the entry text and its
 * time. setupViews takes an AftersalesDeliveryMsgBean and rebuilds the view through initViews.
 * initViews also sets up the nested AftersalesDeliveryIndicationView, whose public fields, like
 * bottom_line here, stay reachable for callers. A null bean hides the whole view.
 */
package com.pelvolin.aftersales.delivery.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryMsgBean;

/**
 * 物流列表中，某条信息的查看时间线的view
 */
public class AftersalesDeliveryMsgView extends LinearLayout {
	/**
	 * The public child views are rebound on every initViews call.
	 */
	public TextView content;
	public TextView time;
	public AftersalesDeliveryIndicationView aftersalesDeliveryIndicationView;
	/**
	 * This class does not change bottom_line after binding it.
	 */
	public View bottom_line;

	public AftersalesDeliveryMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AftersalesDeliveryMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AftersalesDeliveryMsgView(Context context) {
		super(context);
	}
	
	
	public View initViews() {
		View view = View.inflate(getContext(), R.layout.aftersales_deliver_msg_view, null);
        aftersalesDeliveryIndicationView = (AftersalesDeliveryIndicationView)view.findViewById(R.id.sell_delivery_indication_view);
        // The indicator is declared in this layout, but its inner views only exist once its own
        // setupViews has inflated them.
        aftersalesDeliveryIndicationView.setupViews();
        
        content = (TextView)view.findViewById(R.id.content);
        time = (TextView)view.findViewById(R.id.time);
        bottom_line = view.findViewById(R.id.bottom_line);
        return view;
	}
	
	
	public void setupViews(AftersalesDeliveryMsgBean sellDeliveryMsgBean){
		removeAllViews();
		// Visibility is reset to VISIBLE first, so a view hidden by an earlier null bean shows
		// again when given real data.
		setVisibility(VISIBLE);
		if(sellDeliveryMsgBean == null){
			setVisibility(GONE);
			return;
		}

		View view = initViews();
		
		if(!TextUtils.isEmpty(sellDeliveryMsgBean.getContext())){
			// The entry text is treated as HTML, so markup in it is rendered rather than shown as
			// raw tags.
			content.setText(Html.fromHtml(sellDeliveryMsgBean.getContext()));
		}else {
			// An explicit empty string clears any text an earlier binding left behind.
			content.setText("");
		}
		
		if(!TextUtils.isEmpty(sellDeliveryMsgBean.getTime())){
			time.setText(sellDeliveryMsgBean.getTime());
		}else {
			time.setText("");
		}

		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
}
