/*
 * Renders the payment part of the order confirmation screen: a wallet switch, a list of supported
 * payment methods with a selection mark, and a "more methods" row that expands hidden methods.
 * setViewInfo must run before any interaction, because it stores the presenter and wallet data,
 * wires the listeners, picks a default pay type and draws its mark. The mark is tracked through
 * payType and a type-to-row map read from payMethodView's tag. The wallet listener, row clicks and
 * the expand click all share that state. Wallet and method choices can ask the presenter to reload
 * order data.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.IOrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.statist.StatisticAgent;
import com.base.ib.view.SwitchButton;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SellOrderComfirmPayView extends FrameLayout implements
		View.OnClickListener {

	private String TAG = "OrderConfirmActivity." + "SellOrderComfirmAddressView";

	/**
	 * Presenter supplied by setViewInfo; row clicks and wallet changes use it to reload data with
	 * the selected address.
	 */
	private IOrderConfirmActivityPresenter manager;

	private View headBottomLine;
	// 其他支付
	private LinearLayout otherMethodLy;
	// 其他支付 文案
	private TextView otherMethod;

	private LinearLayout payHead;
	// 付款金额
	TextView payMoney;
	// 小钱包
	JPPurseBean purseBean;
	// 小钱包 开关状态
	boolean isOpenPurse;
	// 支付方式
	String payType;
	// 没有可支付方式
	private TextView noPayMethod;
	// 小钱包容器
	private RelativeLayout purseLy;
	// 小钱包 小钱包标题
	private TextView purseTitle;
	// 小钱包 小钱包开关
	private SwitchButton purseSwitch;
	// 有支付方式
	private CustomerPayMethodView payMethodView;
	/**
	 * Maps a pay type string to its row view and is filled only in selectPayType, so it stays null
	 * until that has run and changeSctPayMethodState cannot clear an old mark before then.
	 */
	Map<String, View> mapPayMethod;

	/**
	 * The methods SellUtils keeps from the server list, reused when the hidden rows are expanded.
	 */
	private List<MethodBean> supportList;
	// 逻辑判断_小钱包，是否点击
	boolean isClickPurse = true;
	// 更多支付view
	private View hiddeView;

	/**
	 * Passed to payMethodView.initView; true until the user taps the more-methods row, after which
	 * the list is rebuilt with false.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Wallet status from JPPurseBean: 1002 disables the switch, while 1000 and 1003 change how
	 * turning the wallet on treats the chosen method.
	 */
	int purseStatus;

	public SellOrderComfirmPayView(Context context) {
		super(context);
		init();
	}

	public SellOrderComfirmPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SellOrderComfirmPayView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Inflates the layout and caches child views; nothing is filled in until setViewInfo.
	 */
	private void init() {
		addView(LayoutInflater.from(getContext()).inflate(
				R.layout.sell_order_comfirm_payview, this, false));

		purseLy = (RelativeLayout) findViewById(R.id.order_confirm_purseLy);
		purseTitle = (TextView) findViewById(R.id.order_confirm_purse_title);
		purseSwitch = (SwitchButton) findViewById(R.id.order_confirm_purse_selected);

		payHead = (LinearLayout) findViewById(R.id.order_confirm_paymethod_head);
		payMoney = (TextView) findViewById(R.id.order_confirm_needpay_money);
		noPayMethod = (TextView) findViewById(R.id.order_confirm_tvNoPayMethod);
		headBottomLine = findViewById(R.id.order_confirm_purse_headBottomLine);

		payMethodView = (CustomerPayMethodView) findViewById(R.id.order_confirm_payMethodView);
		// 其他支付方式
		otherMethodLy = (LinearLayout) findViewById(R.id.order_confirm_others_paylistLy);
		otherMethod = (TextView) findViewById(R.id.order_confirm_more_paytype);
		otherMethodLy.setOnClickListener(this);

	}

	/**
	 * payType is kept when already set, so an earlier choice survives a call with a new bean.
	 */
	public void setViewInfo(JPOrderConfirmBean bean,
			IOrderConfirmActivityPresenter manager) {
		this.manager = manager;

		// 小钱包
		purseBean = bean.getPurseBean();
		if (purseBean != null) {
			purseStatus = purseBean.getStatus();
			purseLy.setVisibility(View.VISIBLE);
			purseTitle.setText(Html.fromHtml(purseBean.getMsg()));
			// When the wallet is already on, the tip text is shown again right away.
			if (isOpenPurse) {
				payMoney.setVisibility(View.VISIBLE);
				payMoney.setText(purseBean.getPayListTips());
			}

			// For status 1002 the switch is forced to the wallet-off state before it is disabled,
			// so isOpenPurse ends false.
			if (1002 == purseStatus) {
				// 禁用开关
				closeSwitch();
				purseSwitch.setEnabled(false);
			} else {
				// 开关
				purseSwitch.setEnabled(true);
				purseSwitch.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticAgent.onEvent("click_temai_pay_wallet", isOpenPurse ? "0" : "1");
					}
				});
				purseSwitch
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							private ImageView lastPayMethodSelected;

							@Override
							public void onCheckedChanged(CompoundButton view,
									boolean isChecked) {
								// A checked switch means wallet off; closeSwitch and the
								// default-checked path below rely on this inversion.
								if (isChecked) {
									isOpenPurse = false;
									payMoney.setVisibility(View.GONE);

									// isClickPurse is false only when a row click closed the
									// wallet; payType still holds the old type then, so re-marking
									// it is skipped.
									if (1000 == purseStatus
											&& isClickPurse) {
										selectPayType();
									}
								} else {
									isOpenPurse = true;
									// With status 1000, turning the wallet on clears the current
									// row's mark, but payType keeps its value so the mark can
									// return when the wallet is turned off.
									if (1000 == purseStatus) {
										if (mapPayMethod != null
												&& !TextUtils.isEmpty(payType)) {
											View payView = mapPayMethod
													.get(payType);
											if (payView != null) {
												lastPayMethodSelected = (ImageView) payView
														.findViewById(R.id.pay_method_selected);
												if (lastPayMethodSelected != null) {
													lastPayMethodSelected
															.setImageResource(R.drawable.ic_commom_select_nor);
												}
											}
										}

									} else if (1003 == purseStatus) {
										payMoney.setVisibility(View.VISIBLE);
										payMoney.setText(purseBean != null ? purseBean
												.getPayListTips() : "");
									}
									// Re-arms re-marking for the next time the wallet is turned
									// off.
									isClickPurse = true;
								}

								// Only a wallet with has_discount of 1 triggers a reload, passing
								// the new wallet state.
								if (purseBean != null
										&& 1 == purseBean
												.getHas_discount()) {
									manager.doLoadData(true,
											manager.getSelectAddId(),
											isOpenPurse);
								}

							}
						});
			}
		}

		// 支付方式列表
		List<MethodBean> pay_way_list = bean.getPay_way_list();

		supportList = SellUtils.getInstance().getSupportList(pay_way_list,
				getContext());

		if (supportList != null && supportList.size() > 0) {

			payHead.setVisibility(View.VISIBLE);


			payMethodView.initView(supportList, new MyListener(), isFirstLoad);

			// Recomputes the list from the raw pay_way_list and stores it under "paymethod" in the
			// SellUtils shared map.
			SellUtils.getInstance()
					.getmData()
					.put("paymethod",
							SellUtils.getInstance().getSupportList(
									pay_way_list, getContext()));

			// 选择支付方式

			if (TextUtils.isEmpty(payType)) {
				// app选择支付方式
				List<MethodBean> list = SellUtils.getInstance()
						.getSupportListForPayType(supportList);
				// Uses MethodBean's natural ordering; the first entry becomes the default only
				// when no type was chosen yet.
				Collections.sort(list);
				payType = list.get(0).getType();
			}

			// The mark is drawn unless the wallet is on with a status other than 1003; for
			// example, status 1000 with the wallet on leaves every row unmarked.
			if (isOpenPurse) {
				if (1003 == purseStatus) {
					// 需要选择支付方式
					selectPayType();
				}
			} else {
				// 需要选择支付方式
				selectPayType();
			}
		} else {
			// 没有可支持的支付方式

			payHead.setVisibility(View.GONE);
		}

		// A row tagged "is_hidden" means some methods are collapsed, and only then is the
		// more-methods row shown.
		hiddeView = payMethodView.findViewWithTag("is_hidden");
		if (null != hiddeView) {
			otherMethodLy.setVisibility(View.VISIBLE);
			String other = SellUtils.getInstance().getMorePayType(supportList,
					getContext());
			if (!TextUtils.isEmpty(other)) {
				// Drops the last character of getMorePayType's text, so "ab," appears as "ab"
				// inside the parentheses.
				otherMethod.setText("更多支付方式("
						+ other.substring(0, other.length() - 1) + ")");
			}
		}

		// 小钱包是否默认选中
		if (purseBean != null && 1 == purseBean.getChecked()) {
			// Setting checked and then toggling leaves the switch unchecked, which the listener
			// reads as wallet on. Setting the opposite value first makes toggle always produce a
			// change for the listener.
			purseSwitch.setChecked(true);
			purseSwitch.toggle();
		} else {
			// 默认关闭小钱包支付
			closeSwitch();
		}

	}

	/**
	 * Sets unchecked and then toggles, so the switch ends checked and the listener records the
	 * wallet as off, running its reload and re-marking rules.
	 */
	private void closeSwitch() {
		// 关闭小钱包支付
		purseSwitch.setChecked(false);
		purseSwitch.toggle();
	}

	final void selectPayType() {
		// Re-read on every call so it matches the rows payMethodView last tagged.
		mapPayMethod = (Map<String, View>) payMethodView.getTag();
		if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
			View view = mapPayMethod.get(payType);
			if (view != null) {
				ImageView selectedImage = (ImageView) view
						.findViewById(R.id.pay_method_selected);
				if (selectedImage != null)
					selectedImage
							.setImageResource(R.drawable.ic_commom_select_press);
			}
		}
	}

	/**
	 * Moves the mark from the current payType's row to the clicked row; callers update payType
	 * only afterwards, so the old type is still known here.
	 */
	private void changeSctPayMethodState(View view) {

		if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
			View lastPayView = mapPayMethod.get(payType);
			if (lastPayView != null) {
				ImageView lastImage = (ImageView) lastPayView
						.findViewById(R.id.pay_method_selected);
				if (lastImage != null)
					lastImage.setImageResource(R.drawable.ic_commom_select_nor);
			}
		}

		ImageView selectedImage = (ImageView) view
				.findViewById(R.id.pay_method_selected);
		if (selectedImage != null)
			selectedImage.setImageResource(R.drawable.ic_commom_select_press);

		// Picking a method while the wallet is on with status 1000 turns the wallet off.
		// isClickPurse=false stops the listener from re-marking the old payType over the new
		// choice.
		if (isOpenPurse && 1000 == purseStatus) {
			// 关闭小钱包
			isClickPurse = false;
			closeSwitch();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.order_confirm_others_paylistLy:
			// Acts only if a hidden row existed at bind time; the list is rebuilt uncollapsed and
			// the mark redrawn by the same wallet rules as setViewInfo.
			if (null != hiddeView) {
				isFirstLoad = false;
				otherMethodLy.setVisibility(View.GONE);
				payMethodView.initView(supportList, new MyListener(), isFirstLoad);
				if (isOpenPurse) {
					if (1003 == purseStatus) {
						// 选择支付方式
						selectPayType();
					}
				} else {
					// 选择支付方式
					selectPayType();
				}

				StatisticAgent.onEvent("click_temai_pay_morepay", "");
			}
			break;

		default:
			break;
		}
	}

	private class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Each row's tag holds its pay type string.
			String tag = (String) v.getTag();
			if (!TextUtils.isEmpty(tag) && "6".equals(tag)) {
				// Applied when the tag differs from payType or the wallet is on, so tapping the
				// chosen method while the wallet is on still turns the wallet off.
				if (!"6".equals(payType) || isOpenPurse) {
					changeSctPayMethodState(v);
					payType = "6";
					// Each type has its own refresh flag on payMethodView, which decides whether
					// choosing it reloads order data.
					if (payMethodView != null && payMethodView.isZfbRefesh) {
						manager.doLoadData(true, manager.getSelectAddId(),
								isOpenPurse);
					}
					StatisticAgent.onEvent("click_temai_pay_alipay", "");
				}

			}

			else if (!TextUtils.isEmpty(tag) && "7".equals(tag)) {
				if (!"7".equals(payType) || isOpenPurse) {
					changeSctPayMethodState(v);
					payType = "7";
					if (payMethodView != null && payMethodView.isWxRefesh) {
						manager.doLoadData(true, manager.getSelectAddId(),
								isOpenPurse);
					}
					StatisticAgent.onEvent("click_temai_pay_weixin", "");
				}

			} else if (!TextUtils.isEmpty(tag) && "10".equals(tag)) {
				if (!"10".equals(payType) || isOpenPurse) {
					changeSctPayMethodState(v);
					payType = "10";
					if (payMethodView != null && payMethodView.isWxFrendRefesh) {
						manager.doLoadData(true, manager.getSelectAddId(),
								isOpenPurse);
					}
					StatisticAgent.onEvent("click_temai_pay_peerpay", "");
				}

			}

			else if (!TextUtils.isEmpty(tag) && "11".equals(tag)) {
				if (!"11".equals(payType) || isOpenPurse) {
					changeSctPayMethodState(v);
					payType = "11";
					if (payMethodView != null && payMethodView.isYlBRefesh) {
						manager.doLoadData(true, manager.getSelectAddId(),
								isOpenPurse);
					}
					StatisticAgent.onEvent("click_temai_pay_unionpay", "");
				}

			}

			else if (!TextUtils.isEmpty(tag) && "14".equals(tag)) {
				if (!"14".equals(payType) || isOpenPurse) {
					changeSctPayMethodState(v);
					payType = "14";
					if (payMethodView != null
							&& payMethodView.isYlBRefesh) {
						manager.doLoadData(true, manager.getSelectAddId(),
								isOpenPurse);
					}
				}
				// Unlike the other types, this event is sent even when the tap changes nothing.
				StatisticAgent.onEvent("click_temai_pay_cmbchina", "");
			}

			else if (!TextUtils.isEmpty(tag) && !payType.equals(tag)) {
				changeSctPayMethodState(v);
				payType = tag;
				if (payMethodView != null && payMethodView.isH5Refesh) {
					manager.doLoadData(true, manager.getSelectAddId(),
							isOpenPurse);
				}
			}

			// Runs after every row tap, including taps that change nothing.
			manager.setCallBackSwitchLayer(true);
		}
	}

	/**
	 * The chosen method's tag string, null until setViewInfo finds supported methods.
	 */
	public String getPayType() {
		return payType;
	}

	public int getPurseStatus() {
		return purseStatus;
	}

	public JPPurseBean getPurseBean() {
		return purseBean;
	}

	/**
	 * True means the wallet is on, the opposite of the switch's checked state.
	 */
	public boolean isOpenPurse() {
		return isOpenPurse;
	}
}
