/*
 * Lets the user pick a refund reason for the order given by sgid, optionally write an explanation,
 * and submit a refund request. onCreate reads the intent extras, binds views, builds two
 * callbacks, then loads the reason list; the load callback stores the result in rb and builds one
 * tappable row per reason. Tapping a row stores its bean in rrb, which drives both row
 * highlighting and whether the explanation box is shown. Submitting checks rrb and the
 * explanation, then sends the request; a 1000 response opens the refund info screen, broadcasts a
 * change and closes this screen. Loading and submitting share the task field, so at most one
 * request from this screen runs at a time.
 */
package com.pelvolin.aftersales.apply.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesRefundBean;
import com.pelvolin.aftersales.apply.bean.AftersalesRefundReasonBean;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyManager;
import com.pelvolin.aftersales.apply.view.AftersalesReasonView;
import com.pelvolin.aftersales.common.callback.BaseCallback;
import com.pelvolin.aftersales.common.callback.ContentCallback;
import com.pelvolin.aftersales.common.gui.swipebacklayout.SwipeBackActivity;
import com.pelvolin.aftersales.common.util.AftersalesUtils;
import com.pelvolin.aftersales.common.util.ControllerUtil;
import com.pelvolin.aftersales.common.util.ToastUtils;
import com.pelvolin.aftersales.common.util.Utils;
import com.pelvolin.aftersales.common.util.VisibleDisplayFrameChangeHelper;
import com.pelvolin.aftersales.common.view.ContentLayout;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.manager.JPStatistParams;
import com.pelvolin.lib.AlipayResultCallback;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请退款
 * 
 */
public class AftersalesBeforeRefundActivity extends SwipeBackActivity {

	private JPBaseTitle titleBar;
	TextView apply_text;
	private LinearLayout reasons;
	private ScrollView scrollView;
	private LinearLayout explain;
	private TextView explain_txt;
	private EditText explainEdit;
	TextView maxLenTxt;
	private TextView coupon_Tip_text;
	
	/**
	 * Passed to the statistics params when the page starts and ends.
	 */
	private String page_name = "page_temai_returngoods";
	String sgid;
	/**
	 * When greater than zero, swipe-back is disabled and back opens the main screen first.
	 */
	private int push_noti = 0;
	/**
	 * The one in-flight request; getData and applyRefund each start a new one only when this is
	 * null or finished.
	 */
	private MyAsyncTask<Void, Void, MapBean> task;

	private AlipayResultCallback<MapBean> applyCallback;
	private AlipayResultCallback<MapBean> callback;

	/**
	 * Currently selected reason; null until a row is tapped, and submitApply refuses to send while
	 * it is null.
	 */
	private AftersalesRefundReasonBean rrb;
	ContentLayout contentLayout;

	AftersalesRefundBean rb;
	
	/**
	 * Links each reason bean to its row view so refreshView can restyle rows; keys are the bean
	 * instances taken from rb.
	 */
	public Map<AftersalesRefundReasonBean, AftersalesReasonView> map = new HashMap<AftersalesRefundReasonBean, AftersalesReasonView>();

	/**
	 * push_noti is not put here, so screens opened this way read it as 0.
	 */
	public static void startRefundAct(Context context, String sgid) {
		Intent intent = new Intent(context, AftersalesBeforeRefundActivity.class);
		intent.putExtra("sgid", sgid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because it only reads the intent and may disable swipe-back.
		initData();

		setContentView(R.layout.aftersales_before_refund_activity);
		
		setupViews();
		// Both callbacks must exist before getData, which hands callback to the request.
		initCallback();
		initApplyCallBack();
		getData();
	}

	private void initApplyCallBack() {
		applyCallback = new BaseCallback() {

			@Override
			public void handleResponse(String statusCode, MapBean map) {
				// Removes the overlay shown by applyRefund and re-enables the button whatever the
				// status, so a failed submit can be retried.
				contentLayout.hideViewLayer(0);
				apply_text.setEnabled(true);

				if ("1000".equals(statusCode)) {
					// boid falls back to an empty string when the response map is null or has no
					// boid.
					String boid = (map != null && !TextUtils.isEmpty(map.getString("boid")))?map.getString("boid"):"";
					AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(AftersalesBeforeRefundActivity.this,
							boid, sgid, 0);
					sendRefreshReceiver();
					finish();
				} else {
					showMsg();
				}
			}
		};
	}

	private void initCallback() {
		callback = new ContentCallback(contentLayout) {

			@Override
			public void handleResponse(String statusCode, MapBean map) {
				// Status is only read when handleCode returns false: 1000 shows content and stores
				// the data, 2002 shows the empty state, anything else shows the error state.
				if (!handleCode()) {
					if ("1000".equals(statusCode)) {
						AftersalesBeforeRefundActivity.this.contentLayout.setViewLayer(1);
						// rb is set here before refreshViews and setupRightText, which both read
						// it.
						rb = (AftersalesRefundBean) map.get("data");
						setSwitchLayer(false);
						refreshViews();
						setupRightText();
					} else if ("2002".equals(statusCode)) {
						handleEmpty();
					} else {
						handleError();
					}
				}
			}
		};
	}
	
	protected void refreshViews() {
		// Clears rows from an earlier load so a reload does not stack duplicate rows.
		reasons.removeAllViews();
		
		if (rb.getDraw_moneys() != null && rb.getDraw_moneys() != null
				&& !rb.getDraw_moneys().isEmpty()) {
			// Uses rrb, which is still null on the first load, so the explanation box starts
			// hidden.
			showExplain();
		
			for (int i = 0; i < rb.getDraw_moneys().size(); i++) {
				AftersalesRefundReasonBean srrb = (AftersalesRefundReasonBean) rb.getDraw_moneys().get(i);
				// True for every row but the last; with three reasons, rows 0 and 1 get a divider.
				boolean mDivider = i != rb.getDraw_moneys().size() - 1;
				AftersalesReasonView view = new AftersalesReasonView(this, srrb, mDivider);
				map.put(srrb, view);
				// All rows share one id so onClick recognizes any of them; the tag carries the
				// row's bean.
				view.setId(R.id.sell_reason_view_id);
				view.setTag(srrb);
				view.setOnClickListener(this);
				reasons.addView(view, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
			
			String mTip = rb.getReturnCouponTip();
			// The coupon tip is shown only when reasons exist and the tip text is non-empty.
			if(!TextUtils.isEmpty(mTip)) {
				coupon_Tip_text.setText(mTip);
				coupon_Tip_text.setVisibility(View.VISIBLE);
			} else {
				coupon_Tip_text.setVisibility(View.GONE);
			}
		}
	}

	public void setupRightText() {
			
		String help_url = rb.getHelp_url();
		// The help entry appears only when help_url is non-empty; the activity is the click
		// handler, and onClick opens help_url for the tv_right id.
		if(!TextUtils.isEmpty(help_url)) {
			titleBar.getRightText().setVisibility(View.VISIBLE);
			titleBar.setRightText("帮助", this);
		} else {
			titleBar.getRightText().setVisibility(View.GONE);
		}
	}

	private void initData() {
		if (getIntent() != null) {
			sgid = getIntent().getStringExtra("sgid");
			// Defaults to 0 when the extra is absent.
			push_noti = getIntent().getIntExtra("push_noti", 0);
		}
		if(push_noti > 0){
			setSwipeBackEnable(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPageStart() {
		super.onPageStart();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "");
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "");
		StatisticAgent.onPage(starttime,endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, "");
	}
	
	private void setupViews() {
		titleBar = (JPBaseTitle) findViewById(R.id.title);
		titleBar.showCenterText(R.string.sell_refund);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		reasons = (LinearLayout) findViewById(R.id.reasons);
		apply_text = (TextView) findViewById(R.id.apply_text);
		
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

			@Override
			public void onReload() {
				getData();
			}
		});
	
		explain = (LinearLayout) findViewById(R.id.explain);
		explain_txt = (TextView) findViewById(R.id.explain_txt);
		// Spans start at index 4, just after the four-character title, so only the bracketed
		// required marker is 12dp and grey.
		SpannableString ss = new SpannableString("退款说明（必填）");
		// The true flag makes 12 a dp size rather than pixels.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
		ForegroundColorSpan fcs = new ForegroundColorSpan(
				getResources().getColor(R.color.common_grey));
		ss.setSpan(fcs, 4, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(ass, 4, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		explain_txt.setText(ss);
		explainEdit = (EditText) findViewById(R.id.explain_edit);
		
		coupon_Tip_text = (TextView) findViewById(R.id.coupon_Tip_text);
		
		explainEdit.setOnClickListener(this);
		maxLenTxt = (TextView) findViewById(R.id.max_length);
		String hint = getString(R.string.sell_customer_info_default_hint);
		// The hint passes through toDBC before it is set.
		hint = Utils.getInstance().toDBC(hint);
		explainEdit.setHint(hint);
		explainEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter starts from the plain max-length text; when the box has text it is
				// replaced by the format string filled with the current length, e.g. 12 typed
				// characters fill it with 12. Clearing the box falls back to the plain text.
				if (s != null) {
					String reasonStr = s.toString();
					String maxLenStr = getString(R.string.sell_max_reason_length);
					if (!TextUtils.isEmpty(reasonStr)) {
						int leftLen = reasonStr.length();
						maxLenStr = String.format(getString(R.string.sell_max_reason_length_format), leftLen);
					}
					if (!TextUtils.isEmpty(maxLenStr)) {
						maxLenTxt.setText(maxLenStr);
					}
				}
			}
		});
		// Errors here are swallowed so the rest of setup still runs.
		try {
			Utils.getInstance().setOverScrollMode(scrollView);
		} catch (Exception e) {
		}

		apply_text.setOnClickListener(this);
		
		// The keyboard helper is attached only on KitKat and later when mTintManager is set.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mTintManager != null) {
    		//处理键盘的遮挡
    		VisibleDisplayFrameChangeHelper.assistActivity(this, scrollView);
    	}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id: reason rows, the submit button and the title's help
		// text.
		if (v.getId() == R.id.sell_reason_view_id) {
			// 选中了某一条选项
			rrb = (AftersalesRefundReasonBean) v.getTag();
			refreshView();
		} 
		else if (v.getId() == R.id.apply_text) {
			// 申请退款
			submitApply();
		} else if (v.getId() == R.id.tv_right) {
			// 右上角帮助
			ControllerUtil.startWebViewActivity(rb.getHelp_url(), 0, false, -1);
		}
	}

	/**
	 * Re-runs showExplain for the new selection, then restyles every row: rows whose val equals
	 * rrb's val get the pressed icon and app colour, others the normal icon and grey. Matching is
	 * by val, not by bean instance.
	 */
	public void refreshView() {

		showExplain();
		for (int i = 0; i < rb.getDraw_moneys().size(); i++) {
			AftersalesRefundReasonBean srrb = (AftersalesRefundReasonBean) rb.getDraw_moneys().get(i);
			AftersalesReasonView view = map.get(srrb);
			if (srrb.getVal() == rrb.getVal()) {
				view.img.setImageResource(R.drawable.ic_commom_select_press);
                view.txt.setTextColor(getResources().getColor(R.color.common_app));
			} else {
				view.img.setImageResource(R.drawable.ic_commom_select_nor);
                view.txt.setTextColor(getResources().getColor(R.color.common_grey_4a));
			}
		}
	}

	/**
	 * Returns false with a toast only when the reason's need_proof is 1 or 2 and the explanation
	 * is empty; a null reason passes.
	 */
	public boolean CheckExplain(AftersalesRefundReasonBean rrb, String explain) {
		// 是否填写了必填的说明
		boolean check = true;
		if (rrb != null && ("1".equals(rrb.getNeed_proof()) || "2".equals(rrb.getNeed_proof())) && TextUtils.isEmpty(explain)) {
			ToastUtils.show("请填写退款说明");
			check = false;
		}
		return check;
	}

	final void getData() {

		// A reload request while a load or submit is running does nothing.
		if (MyAsyncTask.isFinish(task)) {
			contentLayout.setViewLayer(0);
			task = AftersalesApplyManager.refundBeforeReason("2", sgid, callback);
		}
	}

	public void showExplain() {
		// Same need_proof condition that CheckExplain enforces, so the box is visible whenever
		// text is required.
		if (rrb != null && ("1".equals(rrb.getNeed_proof()) || "2".equals(rrb.getNeed_proof()))) {
			explain.setVisibility(View.VISIBLE);
		} else {
			explain.setVisibility(View.GONE);
		}
	}

	public void applyRefund() {
		// 申请退款
		int return_reason = -1;
		// return_reason stays -1 without a selection, though submitApply only calls this once rrb
		// is set.
		if (rrb != null) {
			return_reason = rrb.getVal();
		}
		String remark = explainEdit.getText().toString().trim();
		hideSofeInput(explainEdit);
		// The button stays disabled and the overlay shown until applyCallback handles the
		// response.
		if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
			apply_text.setEnabled(false);
			contentLayout.showViewLayer(0);
			// 申请退款
			task = AftersalesApplyManager.refundApply(null,"", sgid, String.valueOf(return_reason), remark, "3", applyCallback);
		}
	}

	// 通知售后状态变更
	public void sendRefreshReceiver() {
		// Broadcasts that the after-sales state changed so other screens can refresh.
		AftersalesUtils.sendAftersalesChangeReceiver(this);
	}
	
	@Override
	public void onBackPressed() {
		// When opened from a notification, the main screen is started before the normal back
		// handling finishes this one.
		if(push_noti > 0){
			ControllerUtil.startMainActivity();
		}
		super.onBackPressed();
	}
	
	/** 
	 * 隐藏键盘
	 * @param et
	 */
	public void hideSofeInput(EditText et) {
		InputMethodManager imm = (InputMethodManager) et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden only when the input manager reports it active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
		}
	}
	
	/**
	 * 校验退款原因和退款说明后提交
	 */
	private void submitApply() {
		// Checks run in order: a reason must be chosen first, then the explanation is checked.
		if (rrb == null) {
			ToastUtils.show(R.string.sell_select_refrund_renson);
		} else {
			// Trimmed, so an explanation of only spaces counts as empty in CheckExplain.
			String explain = explainEdit.getText().toString().trim();
			if (CheckExplain(rrb, explain)) {
				applyRefund();
			}
		}
	}
}
