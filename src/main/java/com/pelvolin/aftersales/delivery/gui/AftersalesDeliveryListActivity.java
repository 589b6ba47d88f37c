/*
 * Lets the user pick a carrier from grouped lists and returns the choice to the caller. onCreate
 * reads the preselected code, wires the views and response callback, then starts a fetch through
 * AftersalesDeliveryManager. The callback maps the response code to the content, empty or error
 * layer, stores the groups in mLists and fills an expandable list with every group kept open. A
 * child tap clears the preselection, marks the tapped row, places that carrier bean in the result
 * Intent and finishes.
 */
package com.pelvolin.aftersales.delivery.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.common.view.RefreshExpandableListView;
import com.pelvolin.aftersales.delivery.bean.AftersalesExpressList;
import com.pelvolin.aftersales.delivery.gui.adapter.JPExpressListAdapter;
import com.pelvolin.aftersales.delivery.manager.AftersalesDeliveryManager;

import java.util.List;

public class AftersalesDeliveryListActivity extends SwipeBackActivity{

	private JPExpressListAdapter mAdapter;
	private RefreshExpandableListView mListView;
	private List<AftersalesExpressList> mLists;
	/**
	 * Starts as the caller's "code" extra and is passed to the adapter after each fill. A child
	 * click resets it to "".
	 */
	private String code = "";
	private final String page_name = "page_customer_choose_company";

	/**
	 * Started for a result. On a pick, the chosen AftersalesExpressBean comes back under the
	 * "bean" extra with RESULT_OK.
	 */
	public static void startExpresListAct(Activity context, String code, int requestCode) {
		Intent intent = new Intent(context, AftersalesDeliveryListActivity.class);
		intent.putExtra("code", code);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aftersales_express_list_activity);

		//获取传递过来的参数
		code = getIntent().getStringExtra("code");

		initViews();

		initCallback();

		getData(true);
	}
	private JPBaseTitle titleBar;
	private ContentLayout contentLayout;
	private void initViews() {
		titleBar = (JPBaseTitle)findViewById(R.id.title);
		titleBar.showCenterText("物流公司");
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

			@Override
			public void onReload() {
				getData(true);
			}
		});
		mListView = (RefreshExpandableListView) findViewById(R.id.jp_list);
		// Load-more is turned off because the whole carrier list arrives in one response.
		mListView.setOnLoadEnable(false);
		//不显示item的左侧标志
		mListView.setGroupIndicator(null);

		//当父类被点击时，不执行操作，子类依旧展开
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				// Returning true consumes the group click, so groups cannot collapse and every
				// child stays visible.
				return true;
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				if (mAdapter != null) {
					// The preselected code is cleared so that only the tapped position is marked.
					code = "";
					mAdapter.setCode(code);
					mAdapter.setSelectPosition(groupPosition, childPosition);
					if(!MiscUtils.isEmpty(mLists)){
						Intent intent = new Intent(AftersalesDeliveryListActivity.this, AftersalesWriteDeliveryActivity.class);
						// The bean is Serializable, which is why it can go into the extra.
						// setResult sends this Intent back to whichever activity started this one.
						intent.putExtra("bean", mLists.get(groupPosition).getInfo().get(childPosition));
						setResult(RESULT_OK, intent);
					}

					// Finishes even when mLists is empty. No result is set then, so the caller
					// gets Android's default RESULT_CANCELED.
					finish();
				}
				return false;
			}
		});
	}

	private LayoutCallback callBack;
	private void initCallback() {
		callBack = new LayoutCallback(contentLayout) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(String code, MapBean data) {
				// Returns early whenever handleCode() reports that it has dealt with the response.
				if(handleCode()) {
					return;
				}
				// "1000" means success with the groups under "data". An empty list there, or code
				// "2002", shows the empty view, and any other code shows the error view.
				if("1000".equals(code)){
					// layer 1: content view
					contentLayout.setViewLayer(1);
					List<AftersalesExpressList> lists = (List<AftersalesExpressList>) data.get("data");
					if(!MiscUtils.isEmpty(lists)){
						mLists = lists;
						initListView(lists);
						setSwitchLayer(false);
					} else {
						handleEmpty();
					}
				} else if ("2002".equals(code)) {
					handleEmpty();
				} else {
					handleError();
				}
			}
		};
	}

	private MyAsyncTask<Void, Void, MapBean> task;
	private void getData(boolean showLoading) {
		// A new request starts only when the previous task has finished, so repeated reloads do
		// not run at the same time.
		if (MyAsyncTask.isFinish(task)) {
			if (showLoading) {
				// Layer 0 is the loading layer. It is only shown when the caller asks for it.
				contentLayout.showLayer(0);
			}

			task = AftersalesDeliveryManager.refundDeliveryList(callBack);
		}
	}

	private void initListView(List<AftersalesExpressList> list) {

		if (mAdapter == null ) {
			mAdapter = new JPExpressListAdapter(this, list);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.refreshAdapter(list);
		}

		// Reapplied after every fill so a refreshed adapter still knows the preselected code.
		mAdapter.setCode(code);

		expandAllItem();
	}

	private void expandAllItem() {
		if (mAdapter != null) {
			if (mAdapter.getGroupCount() == 0) {
				return;
			}

			// Expands each group one by one. Together with the consumed group click, all carriers
			// stay shown.
			for (int i = 0; i < mAdapter.getGroupCount(); i ++) {
				mListView.expandGroup(i);
			}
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
		PageTrackManager.getInstance().trackPageState(true,page_name, "");
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		PageTrackManager.getInstance().trackPageState(true,page_name, "");
		StatistFacade.logEvent(starttime,endtime);
		PageTrackManager.getInstance().trackPageState(false,page_name, "");
	}
}
