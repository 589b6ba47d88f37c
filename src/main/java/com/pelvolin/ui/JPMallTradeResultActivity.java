/*
 * Submits a points exchange or a points draw for one item as soon as the page opens, and shows the
 * outcome. onCreate reads the item, address and mode, hides the content and sends one request. The
 * request's callback parses the reply, stores the server code in resultCode and renders through
 * showReuslt. On success it also deducts the item's points from the cached balance. resultCode,
 * msgText and clickBtn are state that showReuslt and onBackPressed read to pick the button label
 * and the next screen, and leaving through onBackPressed ends with finish.
 */
package com.pelvolin.ui;

import com.pelvolin.ui.activitycenter.gui.JPSignActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPMallGoodsBean;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Map;

/**
 * @ClassName: JPMallTradeResultActivity
 * 兑换结果页
 *
 */
public class JPMallTradeResultActivity extends BaseActivity {
	
	private ScrollView contentView;
	private TextView statusView;
	private TextView msgView;
	private ImageView noteView;
	private TextView resultBtn;
	
	private Context mContext;
	private JPMallGoodsBean goods; //兑换的商品信息
	private JPDeliverInfo info; //接受者地址信息
	private String goods_id;
	/**
	 * Raw code string from the last parsed reply; it stays null when none was parsed, which sends
	 * both the button label and navigation to their default branches.
	 */
	private String resultCode;
	/**
	 * Text for the result area: the draw number on draw success, the server's info text on a
	 * failure code, or a default filled in by showReuslt.
	 */
	private String msgText = "";
	private int type = 0; //兑换or抽奖
	/**
	 * Set only by the result button, so onBackPressed can tell a tap from the system back key.
	 */
	private boolean clickBtn = false;
	
	public static void startMallTradeResultAct(Activity act, JPMallGoodsBean goods, 
			JPDeliverInfo info, int type) {
		Intent intent = new Intent(act, JPMallTradeResultActivity.class);
		intent.putExtra("goods", goods);
		intent.putExtra("info", info);
		intent.putExtra("type", type);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_trade_result);
		getTitleBar().setBackBtn(false);
		mContext = this;
		
		Intent intent = getIntent();
		goods = (JPMallGoodsBean) intent.getSerializableExtra("goods");
		info = (JPDeliverInfo) intent.getSerializableExtra("info");
		type = intent.getIntExtra("type", 0);
		
		contentView = (ScrollView) findViewById(R.id.trade_result_content);
		statusView = (TextView) findViewById(R.id.trade_result_status);
		msgView = (TextView) findViewById(R.id.trade_result_success_msg);
		noteView = (ImageView) findViewById(R.id.trade_result_note);
		resultBtn = (TextView) findViewById(R.id.trade_result_btn);
		// Content stays hidden until showReuslt makes it visible once an outcome is known.
		contentView.setVisibility(View.GONE);
		
		if(goods != null) {
			goods_id = goods.getGoods_id();
			// Same mode values as the detail page: 1 runs the draw, anything else runs the
			// exchange.
			if(type == 1) {
				getTitleBar().showCenterText(R.string.integral_draw);
				dolottery();
			} else {
				getTitleBar().showCenterText(R.string.integral_exchange);
				doexchange();
			}
		} else {
			// Without an item no request is sent, and the failure view shows at once with the
			// default message for the mode.
			showReuslt(false);
		}
		
		resultBtn.setOnClickListener(this);
	}
	
	/**
	 * Success uses a mode-specific image and message. Failure hides the image, falls back to a
	 * default message when msgText is empty, and clears the status icon. The button label depends
	 * on resultCode, and the same code values map to different labels in each mode: 1007 is the
	 * first case for exchange but the second case for draw.
	 */
	private void showReuslt(boolean isSuccess) {
		contentView.setVisibility(View.VISIBLE);
		if(isSuccess) {
			noteView.setVisibility(View.VISIBLE);
			if(type == 1) {
				statusView.setText("参与成功");
				msgView.setText(msgText);
				noteView.setImageResource(R.drawable.ic_mall_draw_success_note);
			} else {
				statusView.setText("兑换成功");
				msgView.setText(R.string.trade_success_msg);
				noteView.setImageResource(R.drawable.ic_mall_exchange_success_note);
			}
			statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mall_trade_success, 
					0, 0, 0);
		} else {
			noteView.setVisibility(View.GONE);
			if(type == 1) {
				if(TextUtils.isEmpty(msgText)) {
					msgText = "参与失败";
				}
				statusView.setText("参与失败");
			} else {
				if(TextUtils.isEmpty(msgText)) {
					msgText = "兑换失败";
				}
				statusView.setText("兑换失败");
			}
			statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			msgView.setText(msgText);
		}
		
		//不同结果请求码，显示结果下的值
		if(type == 1) {
			if("1005".equals(resultCode)) {
				resultBtn.setText("去赚积分");
			} else if("1007".equals(resultCode)) {
				resultBtn.setText("马上去绑定手机");
			} else {
				resultBtn.setText("去看看其他商品");
			}
		} else {
			if("1007".equals(resultCode)) {
				resultBtn.setText("去赚积分");
			} else if("1009".equals(resultCode)) {
				resultBtn.setText("马上去绑定手机");
			} else {
				resultBtn.setText("去看看其他商品");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_result_btn:
			clickBtn = true;
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Navigation follows the same code table as the button label. The first branch in each
		// mode also needs clickBtn, so the system back key with that code falls through to the
		// mall list. The phone-binding route fires for either way of leaving.
		super.onBackPressed();
		if(type == 1) {
			if(clickBtn && "1005".equals(resultCode)) {
				JPSignActivity.startSignAct(JPMallTradeResultActivity.this);
			} else if("1007".equals(resultCode)) {
				JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPMallTradeResultActivity.this, 2);
			} else {
				JPIntegralMallActivity.startIntegralMallAct(JPMallTradeResultActivity.this, type, false);
			}
		} else {
			if(clickBtn && "1007".equals(resultCode)) {
				JPSignActivity.startSignAct(JPMallTradeResultActivity.this);
			} else if("1009".equals(resultCode)) {
				JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPMallTradeResultActivity.this, 2);
			} else {
				JPIntegralMallActivity.startIntegralMallAct(JPMallTradeResultActivity.this, type, false);
			}
		}
		finish();
	}
	
	/**
	 * Builds one address string from province, city, town and street with no separators, then
	 * posts it with the uid, phone, name and postcode; info must be non-null here.
	 */
	private void doexchange() {
		// province_city_district_street
		String addr = "";
		if(!TextUtils.isEmpty(info.getProvince())) {
			addr += info.getProvince();
		}
		if(!TextUtils.isEmpty(info.getCity())) {
			addr += info.getCity();
		}
		if(!TextUtils.isEmpty(info.getTown())) {
			addr += info.getTown();
		}
		if(!TextUtils.isEmpty(info.getAddr())) {
			addr += info.getAddr();
		}
		HttpClientRequest request = getHttpParam().doexchange(JPAPP.uid, goods_id, addr, 
				info.getMobile(), info.getUsername(), info.getPostcode());
		request.request("mall/doexchange", new AjaxCallBackProxy<String>(findViewById(R.id.loading), true) {
			@Override
			public void onSuccess(String t) {
				loadSuccessed();
				JPLog.i("", "onSuccess doexchange t = " + t);
	            if (!TextUtils.isEmpty(t)) {
	            	// A non-empty parse result is required, and an empty one counts as failure.
	            	// Code "1000" is success; any other code shows the server's info text as the
	            	// failure message when that text is present.
	            	Map<String, Object> mData = JsonParser.parseCommenJson(t);
	            	if(mData.size() > 0) {
	            		String code = (String) mData.get("code");
	            		String info = (String) mData.get("info");
	            		resultCode = code;
	            		if("1000".equals(code)) {
	            			showReuslt(true);
	            			if(goods != null) {
	            				// Points are deducted only locally, after the success view is
	            				// shown, using the item's point cost.
	            				reduceJifen(goods.getPoint());
	            			}
	            		} else {
	            			if(!TextUtils.isEmpty(info)) {
	            				msgText = info;
	            				showReuslt(false);
	            			}
	            		}
	            	} else {
	            		showReuslt(false);
	            	}
	            }
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener,
					int img, boolean needFinish) {
				// A toast is added only when the device reports no network; the failure view
				// follows in either case.
				loadSuccessed();
                if(!JPUtils.getInstance().isNetWorkAvailable(mContext)) {
                	JPUtils.getInstance().showShort(R.string.refresh_network_invalidate, mContext);
                }
                showReuslt(false);
			}
		});
	}
	
	private void dolottery() {
		// The draw sends the uid, the item id and the cached username; no address is used.
		HttpClientRequest request = getHttpParam().dolottery(JPAPP.uid, goods_id, JPAPP.username);
		request.request("mall/dolottery", new AjaxCallBackProxy<String>(findViewById(R.id.loading), true) {
			@Override
			public void onSuccess(String t) {
				loadSuccessed();
				JPLog.i("", "onSuccess dolottery t = " + t);
	            if (!TextUtils.isEmpty(t)) {
	            	Map<String, Object> mData = JsonParser.parseCommenJson(t);
	            	if(mData.size() > 0) {
	            		String code = (String) mData.get("code");
	            		String info = (String) mData.get("info");
	            		resultCode = code;
	            		if("1000".equals(code)) {
	            			// Success also needs a non-empty data map, and its "number" value is
	            			// shown in the message: a number of 42 gives "您的抽奖号：42".
	            			Map<String, Object> dataMap = (Map<String, Object>) mData.get("data");
	            			if(!JPUtils.getInstance().isEmptyMap(dataMap)) {
	            				String orderID = (String) dataMap.get("number");
	            				msgText = "您的抽奖号：" + orderID;
	            				showReuslt(true);
	            				if(goods != null) {
	                				reduceJifen(goods.getPoint());
	                			}
	            			} else {
	            				showReuslt(false);
	            			}
	            		} else {
	            			if(!TextUtils.isEmpty(info)) {
	            				msgText = info;
	            				showReuslt(false);
	            			}
	            		}
	            	} else {
	            		showReuslt(false);
	            	}
	            }
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener,
					int img, boolean needFinish) {
				loadSuccessed();
                if(!JPUtils.getInstance().isNetWorkAvailable(mContext)) {
                	JPUtils.getInstance().showShort(R.string.refresh_network_invalidate, mContext);
                }
                showReuslt(false);
			}
		});
	}

	/**
	 * Reloads the balance from prefs before subtracting so the deduction works on the stored
	 * value, and a non-numeric string counts as 0. For example, a stored "500" with a cost of 120
	 * saves "380", while a stored "100" with the same cost is left unchanged and only logged.
	 */
	private void reduceJifen(int point) {
    	JPAPP.points = prefs.getJDcount();
		int old_jifen = 0;
		try {
			old_jifen = Integer.parseInt(JPAPP.points);
		} catch (Exception e) {
		}
		if(old_jifen >= point) {
			int new_jifen = old_jifen - point;
			JPAPP.points = String.valueOf(new_jifen);
			prefs.setJDcount(JPAPP.points);
			JPLog.i("", "operate success, JPAPP.jdCount current = " + JPAPP.points);
		} else {
			JPLog.i("", "operate failed, JPAPP.jdCount=" + JPAPP.points + ", reduce=" + point);
		}
    }
}
