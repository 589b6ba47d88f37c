/*
 * Shows the customer service options for account unlocking or password recovery and lets the user
 * start one. onCreate reads the function type, uid and sign from the launch intent, sets the title
 * and tip for that type, then requests the service list through UserValidateManager. The response
 * callback fills the scroll view with one inflated row per service. Pull-to-refresh or the content
 * layout's reload repeats the request. Tapping a row reads the CustomerServiceBean tagged on it
 * and opens online chat, a phone call or a web link according to its type.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.bean.CustomerServiceBean;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.List;

public class CustomerServiceListAct extends SwipeBackActivity implements PullToRefreshLayout.OnRefreshListener {
	/**
	 * The page name and the params JSON built in initData are sent to PageTrackManager on page
	 * start and end.
	 */
	private String      page_name   = "page_verification_service";
	private ContentLayout contentLayout;
	private PullToRefreshLayout mPullToRefreshLayout;
	private ScrollView mScrollView;
	private LinearLayout mainLayout;
	private LayoutCallback callBack;
	private TextView tvTip;
	/**
	 * This holds the running request, and getData starts a new one only once this one is finished.
	 */
	private MyAsyncTask<Void, Void, MapBean> task;

	private int functionType;
	private String uid;
	private String sign;
	private String params;

	/**
	 * The extras written here are read back by initData under the same keys.
	 */
	public static void startCustomerServiceListAct(Activity mContext, final int functionType, final String uid, final String sign){
		Intent intent = new Intent(mContext, CustomerServiceListAct.class);
		intent.putExtra("function_type", functionType);
		intent.putExtra("uid", uid);
		intent.putExtra("sign", sign);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_user_customer_service);

		// The views must exist before initData sets the tip text, and the callback must exist
		// before getData hands it to the request.
		initViews();
		initData();
		initCallBack();

		getData(true);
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
		PageTrackManager.getInstance().trackPage(true,page_name,params);
	}
	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		PageTrackManager.getInstance().trackPage(true,page_name,params);
		StatistFacade.logEvent(this.starttime, this.endtime);
		PageTrackManager.getInstance().trackPage(false,page_name,params);
	}

	private void initViews() {
		contentLayout = (ContentLayout) this.findViewById(R.id.content_layout);
		tvTip = (TextView) this.findViewById(R.id.tv_tip);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				getData(true);
			}
		});

		mScrollView = (ScrollView) this.findViewById(R.id.mScrollView);
		mainLayout = (LinearLayout) this.findViewById(R.id.mLinearLayout);
		mPullToRefreshLayout = (PullToRefreshLayout) this.findViewById(R.id.mPullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshLayout.setScroller(mScrollView);
	}

	private void initData() {
		Intent intent = getIntent();
		// This defaults to 0 when the extra is missing. That value matches neither case below, so
		// the title and tip are left as the layout set them.
		functionType = intent.getIntExtra("function_type", 0);
		uid = intent.getStringExtra("uid");
		sign = intent.getStringExtra("sign");
		switch (functionType) {
			case 1: //解锁
				getTitleBar().setTitle(R.string.account_unlock);
				tvTip.setText(getResources().getString(R.string.user_customer_service_tips_unlock));
				break;
			case 2: //找回密码
				getTitleBar().setTitle(R.string.findpass_title);
				tvTip.setText(getResources().getString(R.string.user_customer_service_tips_find_pw));
				break;
		}
		// This JSON is built once here and reused for every page tracking call.
		params = MiscUtils.toJsonString("uid", uid, "validate", String.valueOf(functionType));
	}

	private void initCallBack() {
		callBack = new LayoutCallback(contentLayout) {
			@Override
			public void handleResponse(String code, MapBean data) {
				// The pull-to-refresh indicator is stopped first so it ends whatever the outcome.
				mPullToRefreshLayout.refreshComplete();
				// The response is examined only when handleCode returns false. Code 1000 switches
				// to content layer 1, while an empty or missing service list leaves the earlier
				// rows in place.
				if (!handleCode()) {
					if ("1000".equals(code)) {
						contentLayout.setViewLayer(1);

						List<CustomerServiceBean> list = data.getOfType("serviceList");
						if (!MiscUtils.isEmpty(list)) {
							setViewsContent(list);
						}
					}
				}
			}
		};
	}


	private void getData(final boolean isAutoLoad) {
		// The call is ignored while a previous request is still running, so repeated refreshes or
		// reloads do not stack requests.
		if (MyAsyncTask.isFinish(task)) {
			// Only the initial load and the reload path show layer 0. A pull-to-refresh keeps the
			// current content visible while its own indicator runs.
			if(isAutoLoad){
                contentLayout.showViewLayer(0);
            }
			task =  UserValidateManager.getCustomerService(functionType, uid, sign, callBack);
		}
	}

	private void setViewsContent(List<CustomerServiceBean> list) {
		// Clearing first keeps a refresh from appending duplicate rows.
		mainLayout.removeAllViews();
		for (CustomerServiceBean bean : list) {
			View   view          = LayoutInflater.from(this).inflate(R.layout.jp_user_customer_service_item, null);
			View   itemView      = view.findViewById(R.id.customer_item);
			ImageView iconImage = (ImageView) view.findViewById(R.id.customer_icon);
			TextView nameText = (TextView) view.findViewById(R.id.customer_name);
			TextView noticeText = (TextView) view.findViewById(R.id.customer_notice);
			TextView tipText = (TextView) view.findViewById(R.id.customer_tips);

			// The row's id is customer_item, so onClick matches it and reads the bean stored under
			// that same id.
			itemView.setOnClickListener(this);
			itemView.setTag(R.id.customer_item, bean);
			GlideImageManager.getInstance().loadImage(this, bean.getIcon(), 5, iconImage);
			nameText.setText(bean.getTitle());
			if (!TextUtils.isEmpty(bean.getExplain())) {
				noticeText.setVisibility(View.VISIBLE);
				noticeText.setText(bean.getExplain());
			}else{
				noticeText.setVisibility(View.GONE);
			}
			tipText.setText(bean.getContent());

			mainLayout.addView(view);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.customer_item:
				CustomerServiceBean bean = (CustomerServiceBean) v.getTag(R.id.customer_item);
				if (bean != null) {
					// Type 1 opens chat, type 2 passes the bean's content to the phone helper, and
					// type 3 follows its href. Any other type does nothing.
					if (1 == bean.getType()) {
						StatistFacade.logEventWithLabel("click_verification_serviceonline", "");
						IMActivity.startFromRecord(this, 0);
					} else if (2 == bean.getType()) {
						StatistFacade.logEventWithLabel("click_verification_servicephone", "");
						SellUtils.getInstance().startServiceOnlinePhone(mContext, bean.getContent());
					} else if (3 == bean.getType()) {
						StatistFacade.logEventWithLabel("click_verification_webphone", "");
						Controller.jumpToUrl(bean.getHref());
					}
				}

				break;
		}
	}

	@Override
	public void onRefresh() {
		getData(false);
	}
}
