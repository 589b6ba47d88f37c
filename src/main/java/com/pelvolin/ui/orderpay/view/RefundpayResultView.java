/*
 * Shows the result of a refund payment from a MapBean response and passes taps on to the
 * presenter. setInfo branches on the response code. Code 1000 shows the result panel with a title,
 * text and a success or failure icon; when is_paid is 1 it also posts a refresh event and sends a
 * broadcast limited to one package. Code 2107 shows the in-progress panel with a refresh button.
 * Any other code leaves both panels as they are.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.utils.MiscUtils;
import com.base.http.EventBusManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.manager.RefundpayResultPresenter;

public class RefundpayResultView extends FrameLayout implements View.OnClickListener{
	/**
	 * Action string of the broadcast sent after a paid refund result.
	 */
	public static final String REFRESH_PAY_RESULT_ACTION = "android.intent.pay_result_action";
	private RefundpayResultPresenter refundpayResultPresenter;
    private LinearLayout payResultLayout;
    private TextView pay_state_title;
    private TextView pay_result_state_tips;
	private TextView refund_result_close;
    
	/**
	 * Both icons are loaded once in init and reused by setInfo.
	 */
	private Drawable successDrawable;
	private Drawable failDrawable;
	private LinearLayout payingLayout;
    private TextView payingInfo;
    private Button payingRefresh;
	
	public RefundpayResultView(Context context) {
		super(context);
		init();
	}
	
	public RefundpayResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RefundpayResultView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * Inflates the layout without a parent, adds it as this view's child and caches the views; the
	 * close button is wired here, but the refresh button only in setInfo.
	 */
	public void init() {
		addView(View.inflate(getContext(), R.layout.sell_refund_pay_result_view, null));
		payResultLayout = (LinearLayout) findViewById(R.id.pay_result_layout);
		pay_state_title = (TextView) findViewById(R.id.pay_state_title);
		pay_result_state_tips = (TextView) findViewById(R.id.pay_result_state_tips);
        refund_result_close = (TextView) findViewById(R.id.refund_result_close);
        refund_result_close.setOnClickListener(this);
		
		successDrawable = getResources().getDrawable(R.drawable.sell_ic_code_success);
		failDrawable = getResources().getDrawable(R.drawable.icon_pay_fail);
		payingLayout = (LinearLayout) findViewById(R.id.pay_result_payingLayout);
		payingInfo = (TextView) findViewById(R.id.pay_result_paying_tvInfo);
		payingRefresh = (Button) findViewById(R.id.payingRefresh);
	}
	
	public void setInfo(MapBean bean, RefundpayResultPresenter setRefundpayResultPresenter){
          // The presenter is stored on every call so onClick can reach it, and onClick checks it
          // for null because the close button is already wired by init.
          this.refundpayResultPresenter = setRefundpayResultPresenter;
		  String code = bean.getCode();
		  if("1000".equals(code)){
			  payingLayout.setVisibility(GONE);
			  payResultLayout.setVisibility(VISIBLE);
			  
			  // An empty content or title keeps the layout's default text.
			  if(!TextUtils.isEmpty(bean.getString("content"))){
				  pay_result_state_tips.setText(bean.getString("content"));
			  }
			  if(!TextUtils.isEmpty(bean.getString("title"))){
				  pay_state_title.setText(bean.getString("title"));
			  }
			  // Only an is_paid value equal to "1" counts as paid; any other value gets the
			  // failure icon.
			  if("1".equals(bean.getString("is_paid"))){
				  pay_state_title.setCompoundDrawablesWithIntrinsicBounds(successDrawable, null, null, null);
                  EventBusManager.getInstance().getBus().post(String.class, "refresh");
                  sendAftersalesRefreshReceiver(getContext());
			  }else{
				  pay_state_title.setCompoundDrawablesWithIntrinsicBounds(failDrawable, null, null, null);
			  }
		  }else if("2107".equals(code)){
			  payResultLayout.setVisibility(GONE);
			  payingLayout.setVisibility(VISIBLE);
			  
			  if(!TextUtils.isEmpty(bean.getMsg())){
				  payingInfo.setText(bean.getMsg());
			  }
			  // The refresh button is wired only in this branch, so it acts only after a 2107
			  // response.
			  payingRefresh.setOnClickListener(this);
		  }
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.payingRefresh: //"正在支付"刷新按钮
			if(refundpayResultPresenter != null){
				refundpayResultPresenter.doLoadData(true);
			}
			break;
		case R.id.refund_result_close: //关闭
			if(refundpayResultPresenter != null){
				refundpayResultPresenter.clickClose();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送售后刷新广播
	 */
	public static void sendAftersalesRefreshReceiver(Context context) {
		Intent intent = new Intent();
		// setPackage limits delivery to receivers in that package.
		intent.setPackage(MiscUtils.getPackageName2());
		intent.setAction(REFRESH_PAY_RESULT_ACTION);
		context.sendBroadcast(intent);
	}
}
