/*
 * Presents a one-step payment sheet: setOrderData fills the address, pay type, freight, total and
 * an optional wallet row from a QuickPayOrder, wires the pay button, and then slides the bottom
 * panel up. A tap that reaches mainLayout, a back press, or a call to hide() slides the panel down
 * again, and HideAnimatorListener receives the events of that animation. While a payment request
 * runs, setIsLoadding and setPayButtonText adjust the pay button.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.callback.ShoppingCartCallback;
import com.pelvolin.ui.shoppingcart.bean.QuickPayOrder;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 快捷支付类
 *
 *
 */
public class QuickPayLayout extends FrameLayout implements View.OnClickListener {


	private RelativeLayout mainLayout;

	private TextView userNameView;
	private TextView phoneView;
	private TextView addressView;
	private TextView payTypeView;
	private TextView freeShippingView;
	private TextView amountView;

	private RelativeLayout firstRow;

	private RelativeLayout secondRow;

	private RelativeLayout thirdRow;

	private Button payButton;
	private LinearLayout loadingLayout;

	ShoppingCartCallback callback;

	/**
	 * A single RowClickListener instance is shared by all four clickable rows.
	 */
	private OnClickListener rowClickListener;

	private LinearLayout bottomLayout;

	/**
	 * 快捷支付订单详情数据类
	 */
	QuickPayOrder orderInfo;
	
	private RelativeLayout moneybagLayout;
	private TextView balanceView;
	private TextView moneyNameView;

	public QuickPayLayout(Context context) {
		super(context);
		initView();
	}

	public QuickPayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public QuickPayLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		addView(View.inflate(getContext(), R.layout.sell_quickpay_dailog, null));

		bottomLayout = (LinearLayout) findViewById(R.id.bootomLayout);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		userNameView = (TextView) findViewById(R.id.userNameTextView);
		phoneView = (TextView) findViewById(R.id.phoneTextView);
		addressView = (TextView) findViewById(R.id.addressTextView);
		payTypeView = (TextView) findViewById(R.id.payTypeNameTextView);
		freeShippingView = (TextView) findViewById(R.id.orderaFreeTextView);
		amountView = (TextView) findViewById(R.id.orderAmountTextView);

		payButton = (Button) findViewById(R.id.payButton);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_pb);

		firstRow = (RelativeLayout) findViewById(R.id.row1);
		secondRow = (RelativeLayout) findViewById(R.id.row2);
		thirdRow = (RelativeLayout) findViewById(R.id.row3);
		moneybagLayout = (RelativeLayout) findViewById(R.id.moneybagLayout);
		balanceView = (TextView) findViewById(R.id.balanceTextView);
		moneyNameView = (TextView) findViewById(R.id.moneyNameTextView);

		rowClickListener = new RowClickListener(this);
		firstRow.setOnClickListener(rowClickListener);
		secondRow.setOnClickListener(rowClickListener);
		thirdRow.setOnClickListener(rowClickListener);
		moneybagLayout.setOnClickListener(rowClickListener);

		// Any tap that reaches mainLayout itself hides the sheet through onClick.
		mainLayout.setOnClickListener(this);
	}


	public void setOrderData(ShoppingCartCallback callback,QuickPayOrder order, String bcCode) {
		this.callback = callback;
		this.orderInfo = order;
		userNameView.setText(order.getAddressInfo().getUserName());
		phoneView.setText(order.getAddressInfo().getPhone());
		addressView.setText(order.getAddressInfo().getAddress());
		payTypeView.setText(orderInfo.getPayType().getName());
		freeShippingView.setText("(运费:" + order.getPriceInfo().getFreight() + ")");
		amountView.setText("¥" + order.getPriceInfo().getOrderAmount());

		// All three rows carry the same bcCode as their tag; the wallet row gets no tag.
		firstRow.setTag(bcCode);
		secondRow.setTag(bcCode);
		thirdRow.setTag(bcCode);

		// A new listener is made on each call, so it holds this call's order and bcCode rather
		// than those from an earlier call.
		payButton.setOnClickListener(new PayClickListener(this, callback, order, bcCode));
		
		// The wallet row appears only when a wallet name is given, and that name is parsed as
		// HTML, so any markup in it is shown as styled text.
		if (!TextUtils.isEmpty(order.getMoneybag().getMoneyName())) {
			moneyNameView.setText(Html.fromHtml(order.getMoneybag().getMoneyName()));
			moneybagLayout.setVisibility(View.VISIBLE);
		} else {
			moneybagLayout.setVisibility(View.GONE);
		}

		showWithAnimation();
	}

	private void showWithAnimation() {
		setVisibility(VISIBLE);
		// The panel is first pushed 1000 pixels down and then animated back to 0, so it slides up
		// into view; a panel taller than 1000 pixels would start partly visible.
		ViewHelper.setTranslationY(bottomLayout, 1000);
		ViewPropertyAnimator.animate(bottomLayout).translationY(0).start();
	}


	public void hide() {
		// Slides the panel down by this layout's measured height, which is far enough to move it
		// out of view when the panel fits inside the layout.
		ObjectAnimator oa = ObjectAnimator.ofFloat(bottomLayout, "translationY", getMeasuredHeight());
		oa.addListener(new HideAnimatorListener(this));
		oa.start();
	}

	public boolean onBackPressed() {
		hide();
		// Always reports the back press as handled, even if the sheet is already hidden.
		return true;
	}

	@Override
	public void onClick(View v) {
		hide();
	}

	public void setIsLoadding(boolean enabled) {
		// While loading, the pay button is disabled, so further taps do nothing until loading
		// ends.
		if (enabled){
			loadingLayout.setVisibility(VISIBLE);
			payButton.setEnabled(false);
		}else{
			loadingLayout.setVisibility(GONE);
			payButton.setEnabled(true);
		}
	}

	public void setPayButtonText(String text){
		payButton.setText(text);
	}

}
