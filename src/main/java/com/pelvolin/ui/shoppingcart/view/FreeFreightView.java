/*
 * Shows one free-shipping row with a name and a title, and reports a tap to the cart callback with
 * the target of the data it was last given. setFreightData must run before the row is tapped,
 * since the listener installed in initView relies on the stored callback and on the row's tag.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.callback.ShoppingCartCallback;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;

public class FreeFreightView extends FrameLayout implements View.OnClickListener {
	
	private RelativeLayout mainLayout;
	
	private TextView titleView;
	private TextView nameView;
	
	private ShoppingCartCallback callback;
	
	public FreeFreightView(Context context) {
		super(context);
		initView();
	}

	public FreeFreightView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FreeFreightView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		addView(View.inflate(getContext(), R.layout.sell_shoppingbag_freight_layout, null));
		
		titleView = (TextView) findViewById(R.id.title);
		nameView = (TextView) findViewById(R.id.nameTextView);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		
		mainLayout.setOnClickListener(this);
	}

	public void setFreightData(ShoppingCartCallback callback,JPShoppingBag.FreightInfo freightInfo) {
		this.callback = callback;
		nameView.setText(freightInfo.getName());
		titleView.setText(freightInfo.getTitle());
		// The data rides on the row as its tag, so onClick reads whatever was set last without
		// needing a separate field.
		mainLayout.setTag(freightInfo);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.mainLayout){
			// The tag is the object stored by the most recent setFreightData call.
			JPShoppingBag.FreightInfo freightInfo = (JPShoppingBag.FreightInfo) v.getTag();
			callback.onFreightClick(freightInfo.getTarget());
		}
	}

}
