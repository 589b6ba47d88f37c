/*
 * Lets the user pick an express company from a grouped list and returns the chosen entry to the
 * calling activity. The caller starts it for a result with a code, which is passed to the adapter
 * through setCode. onCreate reads the code, builds the views and the callback, and then requests
 * the company list from SellRefundManager.refundExpress. The callback stores the list, fills the
 * adapter and expands every group. Group clicks are consumed so the groups stay open. A child
 * click records the position, puts the chosen child into the result as "bean", and finishes.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.base.http.MapBean;
import com.pelvolin.sell.adapter.JPExpressListAdapter;
import com.pelvolin.sell.bean.JPExpressList;
import com.pelvolin.sell.manager.SellRefundManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.RefreshExpandableListView;

import java.io.Serializable;
import java.util.List;

public class JPExpressListActivity extends BaseSwipeBackActivity {
	private ExpandableListView mListView;
	private JPExpressListAdapter mAdapter;
	private final String page_name = "page_customer_choose_company";
	ContentLayout contentLayout;
	private AsyncTask<Void, Void, MapBean> task;
	private ContentCallBack callBack;
	private String code = "";
	private List<JPExpressList> mLists;

	/**
	 * The requestCode comes back to the caller's onActivityResult; initData reads the "code"
	 * extra.
	 */
	public static void startExpresListAct(Activity activity, String code,
			int requestCode) {
		Intent intent = new Intent(activity, JPExpressListActivity.class);
		intent.putExtra("code", code);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_express_list);
		// initViews must come before initCallback, which takes contentLayout, and getData must
		// come last because it needs callBack.
		initData();
		initViews();
		initCallback();
		getData(true);
	}

	private void initCallback() {
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                if (!handleHttpCode()) {
                    // "1000" with a non-empty list shows the content. An empty list or code "2002"
                    // goes to handleEmpty, and any other code goes to handleError.
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(1);
                        List<JPExpressList> lists = (List<JPExpressList>) response.get("data");
                        if(!Utils.getInstance().isEmpty(lists)){
                            // The list is kept so that a child click can map its group and child
                            // positions to an entry.
                            mLists = lists;
                            initListView(lists);
                            setSwitchLayer(false);
                        }else{
                            handleEmpty();
                        }
                    } else if ("2002".equals(code)) {
                        handleEmpty();
                    } else {
                        handleError();
                    }
                }
            }
        };
    }

	private void initData() {
		// This is null when the activity is started without the extra.
		code = getIntent().getStringExtra("code");
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
		JPStatistical.getInstance().pageStatic(this, starttime, endtime, "");
		JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
	}

	private void initViews() {
		getTitleBar().showCenterText("物流公司");
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData(true);
            }
        });
		// The cast reaches setOnLoadEnable to turn off loading more, since the list comes from a
		// single request with no paging.
		mListView = (RefreshExpandableListView) findViewById(R.id.jp_list);
		((RefreshExpandableListView) mListView).setOnLoadEnable(false);
		mListView.setGroupIndicator(null);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// groups stay expanded; clicks on them are consumed
				return true;
			}
		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Clicks before the first response has created the adapter are ignored.
				if (mAdapter != null) {
					// The incoming code is cleared and the adapter is given the clicked position
					// instead.
					code = "";
					mAdapter.setCode(code);
					mAdapter.setSelectPosition(groupPosition, childPosition);
					if(!Utils.getInstance().isEmpty(mLists)){
						Intent intent = new Intent(JPExpressListActivity.this,
								JPWriteExpressInfoActivity.class);
						// The caller reads the "bean" extra, which is entry childPosition in the
						// clicked group's info list. The intent's target class plays no part when
						// the intent is delivered through setResult.
						intent.putExtra("bean",
								(Serializable)mLists.get(groupPosition).getInfo().get(childPosition));
						setResult(RESULT_OK, intent);
					}
					// If mLists is empty, no result is set before finishing, so the caller gets
					// RESULT_CANCELED.
					finish();
				}
				return false;
			}
		});
	}

	private void getData(boolean isShowProgress) {
		// A request starts only when none is running. With isShowProgress false nothing happens;
		// every call in this class passes true.
		if ((task == null || AsyncTask.Status.FINISHED.equals(task.getStatus()))) {
			if (isShowProgress) {
				contentLayout.showViewLayer(0);
				task = SellRefundManager.refundExpress(callBack);
			}
		}
	}

	private void initListView(List<JPExpressList> lists) {
		// The first load creates the adapter and later loads refresh it. The code is applied again
		// each time, and all groups are re-expanded.
		if (mAdapter == null) {
			mAdapter = new JPExpressListAdapter(this, lists);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.refreshAdapter(lists);
		}
		mAdapter.setCode(code);
		expandAllItem();
	}

	private void expandAllItem() {
		// Expands each group so that all children are visible; with zero groups nothing is
		// expanded.
		if (mAdapter != null && mAdapter.getGroupCount() != 0) {
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mListView.expandGroup(i);
			}
		}
	}
}
