/*
 * Lets the user pick an after-sales reason and submit a refund application for one item,
 * identified by sgid from the launch intent. onCreate reads the extras, builds the views and
 * callbacks, then getData loads the reasons. Its callback stores the RefundBean, and refreshViews
 * adds one SellReasonView per reason. Tapping a reason stores it in rrb and restyles the rows;
 * tapping apply checks the reason and note, then calls applyRefund. One task field serves both
 * requests, so a new request starts only when none is running. A successful application opens the
 * service detail screen, broadcasts an order-detail refresh and finishes.
 */
package com.pelvolin.sell;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.bean.RefundBean;
import com.pelvolin.sell.bean.RefundReasonBean;
import com.pelvolin.sell.manager.SellRefundManager;
import com.pelvolin.sell.view.SellReasonView;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.VisibleDisplayFrameChangeHelper;
import com.base.ib.view.ContentLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BeforeRefundActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener {
	/**
	 * Page name reported to the statistics singletons in onResume and onPause.
	 */
	private String page_name = "page_temai_returngoods";
	/**
	 * Links each reason bean to its row so refreshView can restyle rows; entries are only ever
	 * added, and lookups rely on RefundReasonBean's equals and hashCode.
	 */
	public  Map<RefundReasonBean,SellReasonView> map=new HashMap<RefundReasonBean, SellReasonView>();
	private CallBack<MapBean> callBack;
	private CallBack<MapBean> applyCallBack;
	/**原因*/
	private LinearLayout reasons;
	/** 说明 */
	LinearLayout explain;
	private ScrollView scrollView;
	private TextView maxLenTxt;
	private RefundBean rb;
	private RefundReasonBean rrb;
	public EditText explainEdit;
	String refrund_type;
	private ContentLayout contentLayout;
	private String sgid;
	private	TextView apply_text;
	/**
	 * Shared by getData and applyRefund and checked before each request, so a load and an apply
	 * never run at the same time.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	/**
	 * Greater than 0 when opened from a push notification; this disables swipe-back and makes back
	 * also open the main screen.
	 */
	private int push_noti=0;
	/**
	 * The extra keys written here must match the keys initData reads.
	 */
	public static Intent getRefundIntent(Context context,String sgid,String type,int left_num,int push_noti,String source){
		Intent intent=new Intent(context,BeforeRefundActivity.class);
		intent.putExtra("sgid", sgid);
		intent.putExtra("after-sales_type", type);
		intent.putExtra("left_num", left_num);
		intent.putExtra("push_noti", push_noti);
		intent.putExtra("source", source);
		return intent ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs first so push_noti is known before the swipe-back setting and the layout
		// are applied.
		initData();
		setContentView(R.layout.sell_before_refund);
		setupViews();
		// Both callbacks wrap contentLayout, so they must be built after setupViews finds it, and
		// getData needs callBack to exist.
		initCallback();
		initApplyCallBack();
		getData(true);
	}

	private void initApplyCallBack(){
		applyCallBack = new ContentCallBack(contentLayout){
			@Override
			public void handleResponse(String code, MapBean response) {
				// The loading layer is hidden and the button re-enabled whatever the code, so a
				// failed application can be retried.
				contentLayout.hideViewLayer(0);
				apply_text.setEnabled(true);
				// Only "1000" counts as success; any other code ends in showMsg and the page stays
				// open.
				if("1000".equals(code)){//成功申请
					CustomerServiceDetailActivity.startCustomerServiceDetailAct(BeforeRefundActivity.this, sgid);
					sendRefreshReceiver();
					finish();
				}else{
					showMsg();
				}
			}
		};
	}

	private void initCallback() {
		callBack = new ContentCallBack(contentLayout){
			@Override
			public void handleResponse(String code, MapBean response) {
				if (!handleHttpCode()) {
					if("1000".equals(code)){
						contentLayout.setViewLayer(1);
						// Layer 1 shows the content, and the bean under "data" replaces rb before
						// the reason rows are rebuilt.
						rb = (RefundBean) response.get("data");
						setSwitchLayer(false);
						refreshViews();
					}else if("2002".equals(code)){//空页面
						handleEmpty();
					}else{//失败页面
						handleError();
					}
				}
			}
		};
	}

	protected void refreshViews() {
		// Rows are rebuilt from scratch on each successful load.
		reasons.removeAllViews();
		if (rb.getDraw_moneys() != null && rb.getDraw_moneys()!=null && !rb.getDraw_moneys().isEmpty()) {
			// 说明
			showExplain();
			for (int i = 0; i < rb.getDraw_moneys().size(); i++) {
				RefundReasonBean bean = rb.getDraw_moneys().get(i);
				boolean showLine = true;
				// Only the last row gets showLine false; with 3 reasons, rows 0 and 1 pass true
				// and row 2 passes false.
				if (i == rb.getDraw_moneys().size() - 1) {
					showLine = false;
				}
				SellReasonView srv = new SellReasonView(this, bean, showLine);
				map.put(bean, srv);
				// Every row shares one id, so onClick recognises a reason row by that id and reads
				// its bean from the tag.
				srv.setId(R.id.sell_reason_view_id);
				srv.setTag(bean);
				srv.setOnClickListener(this);
				reasons.addView(srv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}


	private void initData() {
		if (getIntent() != null) {
			sgid = getIntent().getStringExtra("sgid");
			refrund_type=getIntent().getStringExtra("after-sales_type");
			push_noti=getIntent().getIntExtra("push_noti", 0);
			source=getIntent().getStringExtra("source");
		}
		// A push launch turns off swipe-back, so the page can only be left through onBackPressed,
		// which also opens the main screen.
		if(push_noti>0){
			setSwipeBackEnable(false);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// source is cleared after the page report, so only the first pause after launch carries
		// it.
		JPStatistical.getInstance().pageStatic(this, starttime, endtime, source);
		JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
		source="";

	}

	private void setupViews() {
		getTitleBar().showCenterText(R.string.sell_refund_and_refund_goods);
		getTitleBar().setRightIcon(R.drawable.sell_refund_info);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		reasons = (LinearLayout) findViewById(R.id.reasons);
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				getData(true);
			}
		});

		explain = (LinearLayout) findViewById(R.id.explain);
		explainEdit = (EditText) findViewById(R.id.explain_edit);
		explainEdit.setOnClickListener(this);
		maxLenTxt = (TextView) findViewById(R.id.max_length);
		//设置默认提示文字
		String input=getString(R.string.sell_customer_info_default_hint);
		String hint= Utils.getInstance().toDBC(input);
		explainEdit.setHint(hint);
		explainEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows the plain max-length string. Otherwise the format string
				// receives the current length, so 12 typed characters put 12 into the counter
				// text.
				if (s != null) {
					String reason = s.toString();
					String reasonformat= getString(R.string.sell_max_reason_length);
					if (!TextUtils.isEmpty(reason)) {
						int length = reason.length();
						reasonformat = String.format(getString(R.string.sell_max_reason_length_format), length);
					}
					if (!TextUtils.isEmpty(reasonformat)) {
						maxLenTxt.setText(reasonformat);
					}
				}

			}
		});

		// Any exception from setting the over-scroll mode is swallowed so the rest of view setup
		// still runs.
		try{
			Utils.getInstance().setOverScrollMode(scrollView);
		}catch(Exception e){

		}

		apply_text=(TextView) findViewById(R.id.apply_text);
		apply_text.setOnClickListener(this);
		// The visible-frame helper is attached only on API level 19 and later.
		if (Build.VERSION.SDK_INT>=19){
			VisibleDisplayFrameChangeHelper.assistActivity(this, scrollView);
		}
	}


	@Override
	public void onClick(View view) {
		// Reason rows and the apply button both use this activity as their click listener and are
		// told apart by view id.
		if (view.getId() == R.id.sell_reason_view_id) {
			rrb = (RefundReasonBean) view.getTag();
			refreshView();
		}else if (view.getId() == R.id.apply_text) {
			submitApply();
		}
	}

	public void refreshView() {
		// 说明
		showExplain();

		for (int i = 0; i < rb.getDraw_moneys().size(); i++) {
			RefundReasonBean bean = rb.getDraw_moneys().get(i);
			SellReasonView srv = map.get(bean);
			// Rows are matched on getVal rather than identity, so every row sharing the chosen
			// value gets the pressed icon and app colour, and all others are reset.
			if (bean.getVal() == rrb.getVal()) {
				srv.img.setImageResource(R.drawable.ic_commom_select_press);
				srv.txt.setTextColor(getResources().getColor(R.color.common_app));
			} else {
				srv.txt.setTextColor(getResources().getColor(R.color.black_des));
				srv.img.setImageResource(R.drawable.ic_commom_select_nor);
			}
		}

	}



	 /**
	  * Returns false and shows a toast when need_proof is "1" or "2" and the note is empty; a null
	  * reason or any other need_proof value passes.
	  */
	 public boolean CheckExplain(RefundReasonBean rrb,String explain){
			if (rrb != null && ("1".equals(rrb.getNeed_proof())||"2".equals(rrb.getNeed_proof()))) {//需要举证时必须填写说明
				if(TextUtils.isEmpty(explain)){
					Utils.getInstance().showShort("请填写售后说明",this);
					return false;
				}
			}
			return true;
	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getData(boolean isShowProgress) {
		// A request starts only when no task exists or the previous one has finished; calls made
		// while one is running are dropped.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			if (isShowProgress)
				contentLayout.setViewLayer(0);
			// Requests the reasons with the literal type "2" and this item's sgid; the result
			// arrives in callBack.
			task = SellRefundManager.refundReason("2", sgid, callBack);
		}
	}
	/**
	 * 显示说明
	 */
	 public void showExplain() {
		 // Uses the same need_proof rule as CheckExplain, so the note field is shown exactly when
		 // a note is required.
		 if (rrb != null && ("1".equals(rrb.getNeed_proof())||"2".equals(rrb.getNeed_proof()))) {
				explain.setVisibility(View.VISIBLE);
			} else {
				explain.setVisibility(View.GONE);
			}
	 }

	public void applyRefund(Map<String,File> files){
		// -1 is sent as the reason value when rrb is null.
		int val=-1;
		if (rrb!=null) {
			val = rrb.getVal();
		}
		String notes=explainEdit.getText().toString();
		hideSofeInput(explainEdit);

		// If a task is still running, the tap sends nothing and the button stays enabled.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())){
			apply_text.setEnabled(false);
			contentLayout.showViewLayer(0);
			// The button stays disabled until applyCallBack re-enables it.
			task = SellRefundManager.refundApply(files, sgid, String.valueOf(val), notes, refrund_type, applyCallBack);
		}
	}

	/**
	 * 申请成功后，发广播刷新订单详情
	 */
	public void sendRefreshReceiver(){
		Intent intent=new Intent();
		intent.setAction("android.intent.action.orderdetail.refresh_action");
		sendBroadcast(intent);
	}

	@Override
	public void disposeTitleBarBtn(int resId) {
		// The right title icon opens a help page in the web view, using the extra arguments 0,
		// false and 3.
		if (resId==R.id.jp_title_rightLy) {
			ControllerUtil.startWebViewActivity("http://m.shop.example/help/question_list?id=136&rc_name=%E9%80%80%E8%B4%A7%E9%80%80%E6%AC%BE", 0, false, 3);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// When the page was opened from a push, the main screen is started as well after this page
		// closes.
		if (push_noti>0){
			ControllerUtil.startMainActivity();
		}
		finish();
	}

	public void hideSofeInput(EditText v){
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method reports itself active.
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 *  点击申请后
	 */
	private void submitApply() {
		// Without a chosen reason, a toast asks for one and nothing is sent. Otherwise the note
		// must pass CheckExplain before applyRefund runs with no files.
		if (rrb == null) {
			Utils.getInstance().showShort(R.string.sell_select_refrund_renson, this);
		}else {
			String info=explainEdit.getText().toString();
			if (CheckExplain(rrb,info)){
				applyRefund(null);
			}
		}
	}
}
