/*
 * Shows one product category as a paged list of twenty items per page, with pull-down to reload
 * and pull-up to load the next page. setContent reads the category bean from the intent, sets the
 * title and calls fresh, which resets page to 1 and endlist to false before calling getData. The
 * shared page and endlist fields drive each step: getData requests the current page, the success
 * callback replaces the list on page 1 or appends on later pages, and a failed later page
 * decrements page so the next pull-up asks for it again. Once endlist is set, a pull-up only
 * closes the footer.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.adapter.JPListAdapter;
import com.pelvolin.bean.JPClassesBean;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JPCommenJson;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.PullToRefreshView;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;
import java.util.Map;

public class JPSortListActivity2 extends BaseSwipeBackActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private ListView mListView;
	// 下拉刷新的view
	private PullToRefreshView mPullToRefreshView;
	private Context mContext;

	private JPListAdapter adapter;
	private LinearLayout floatLy;
	private ImageView personBtn;
	private ImageView favorBtn;

	private TextView noListText;

	/**
	 * One-based page number. onFooterRefresh increments it before a footer load, and a failed
	 * footer load decrements it again, so it points back at the last page shown.
	 */
	private int page;
	/**
	 * Set true on every success and false after a page-1 failure. The failure handler passes its
	 * negation as showTips, so the first failure after a success passes false and a repeated
	 * failure passes true.
	 */
	private boolean isShowTips = true;
	private JPClassesBean classesBean;

	private HttpClientRequest request;
	// 判断列表是否到底标识
	private boolean endlist;

	/**
	 * 类的跳转和传递参数。
	 *
	 * @param activity
	 *            启动此页面的Activity。
	 * @param classesBean
	 *            要显示的分类。
	 */
	public static void startSortListAct(Activity activity,
			JPClassesBean classesBean) {
		Intent intent = new Intent(activity, JPSortListActivity2.class);
		// setContent reads the bean back as a Serializable extra under the same "class" key.
		intent.putExtra("class", classesBean);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_brand_list);
		mContext = this;
		init();
		// init must run first, because setContent and fresh use the pull view found there.
		setContent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to the running instance switches the category and reloads it from
		// page 1.
		setContent(intent);
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.jp_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		noListText = (TextView) findViewById(R.id.jp_nolist_text);
		// Header and footer pulls call back into onHeaderRefresh and onFooterRefresh below.
		mPullToRefreshView.setOnHeaderRefreshListener(JPSortListActivity2.this);
		mPullToRefreshView.setOnFooterRefreshListener(JPSortListActivity2.this);

		noListText.setVisibility(View.GONE);
		floatLy = (LinearLayout) findViewById(R.id.jp_float_btnLy);
		floatLy.setVisibility(View.VISIBLE);
		personBtn = (ImageView) findViewById(R.id.jp_float_person);
		// Both floating buttons share this activity as their listener, and onClick dispatches on
		// the view id.
		personBtn.setOnClickListener(this);

		favorBtn = (ImageView) findViewById(R.id.jp_float_favor);
		favorBtn.setOnClickListener(this);
	}

	private void setContent(Intent intent) {
		// The intent must carry the "class" extra, because the next line calls a method on it with
		// no null check.
		classesBean = (JPClassesBean) intent.getSerializableExtra("class");
		getTitleBar().showCenterText(classesBean.getZhName());
		fresh(true);
	}

	// 加载更多
	private void addMoreList(List<JPListResultBean> responseList) {
		// Nothing is appended if no page-1 load has created the adapter yet.
		if (responseList != null && adapter != null) {
			for (int i = 0; i < responseList.size(); i++) {
				adapter.addMore(responseList.get(i));
			}
		}
	}

	private void initListView(List<JPListResultBean> responseList) {
		// The first successful page 1 creates the adapter. Later refreshes swap its list in place,
		// so the ListView keeps the same adapter instance.
		if (adapter == null) {
			adapter = new JPListAdapter(JPSortListActivity2.this,
					responseList, JPUtils
							.getInstance().getDefaultOptions(), false);
			mListView.setAdapter(adapter);
		} else {
			adapter.setList(responseList);
			adapter.notifyDataSetChanged();
		}
	}

	// 此接口是获取单独分类的
	@SuppressWarnings({ "unchecked" })
	private void getData(Integer pageNum, String classes,boolean isShowProgress) {
		if (pageNum.intValue() == 1) {
			// A first-page load clears the end-of-list state on the pull view, so pull-up works
			// again after a refresh.
			mPullToRefreshView.unEnd();
		}
		// The request uses the page field with a page size of 20. The same 20 is the short-page
		// threshold below.
		request = getHttpParam().getZheKouList(0, classes, this.page, 20);
		request.request("product/jiukuaiyou/jiu", new AjaxCallBackProxy<String>(
				findViewById(R.id.loading), isShowProgress) {
			@Override
			public void onSuccess(String t) {
				isShowTips = true;
				// This is captured before any page decrement below, so the final completion still
				// matches how the load began. Example: page 3 fails to parse, page drops to 2, but
				// footerLoad stays true and the footer is closed.
				boolean footerLoad = JPSortListActivity2.this.page > 1;
				loadSuccessed();
				// For an empty body, nothing is shown when there is no network. Otherwise a later
				// page is rolled back with a toast, and page 1 shows the empty view.
				if (t.toString().equals("")) {
					if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
						if (JPSortListActivity2.this.page > 1) {
							JPSortListActivity2.this.page--;
							JPUtils.getInstance().showShort("加载失败，请稍后重试",
									mContext);
						} else {
							setNoListText(null);
						}
					}
				} else {
					Map<String, Object> responseMap = JPCommenJson
							.parseSortListNew(t.toString());
					JPLog.i(TAG, "list responseMap = " + responseMap);
					if (responseMap == null || responseMap.size() == 0) {
						if (JPSortListActivity2.this.page == 1) {
							setNoListText("数据解析异常，技术会马上修复的");
						} else if (JPSortListActivity2.this.page > 1) {
							JPSortListActivity2.this.page--;
							JPUtils.getInstance().showShort("数据解析异常",
									mContext);
						}
					} else if (responseMap.size() > 0) {
						JPLog.i(TAG, "list responseMap = " + responseMap.size());
						String code = (String) responseMap.get("code");
						String info = (String) responseMap.get("msg");
						// "1000" carries goods, "2002" means there is no more data and shows the
						// empty view, and any other code only toasts the "msg" text.
						if (code.equals("1000")) {
							List<JPListResultBean> responseList = (List<JPListResultBean>) responseMap
									.get("goods");
							if (!JPUtils.getInstance().isEmpty(responseList)) {
								noListText.setVisibility(View.GONE);
								mPullToRefreshView.setVisibility(View.VISIBLE);
								if (JPSortListActivity2.this.page == 1) {
									mPullToRefreshView.onHeaderRefreshComplete();
									initListView(responseList);
								} else if (JPSortListActivity2.this.page > 1) {
									addMoreList(responseList);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									mListView
											.smoothScrollBy(
													JPUtils.getInstance()
															.dip2px(mContext,
																	50.0F), 0);

								}
								// Example: a page of 13 goods is fewer than 20, so endlist is set
								// and further pull-ups stop. A full page of 20 leaves paging open,
								// and the next page may come back empty and set endlist there.
								if (responseList.size() < 20) {
									endlist = true;
								}
							} else {
								endlist = true;
								if (JPSortListActivity2.this.page == 1) {
									setNoListText(null);
								}
							}
						} else if (code.equals("2002")) {
							endlist = true;
							setNoListText(info);
						} else {
							JPUtils.getInstance().showShort("数据获取错误：" + info,
									mContext);
						}
					}
					JPLog.i(TAG, "endList = " + endlist);
					if (endlist) {
						// Only marks the end state. The next page-1 load clears it again through
						// unEnd.
						mPullToRefreshView.isEnd();
					}
				}
				// Only pull-up loads (page above 1) started a footer refresh, so only they
				// complete one here. Page-1 loads complete the header refresh.
				if (footerLoad) {
					mPullToRefreshView.onFooterRefreshComplete();
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					View.OnClickListener listener, int img, boolean showTips) {
				JPLog.i(TAG, "onFailure strMsg = " + strMsg);
				loadSuccessed();
				// A page-1 failure hides both the list and the empty view. The base handler gets a
				// retry listener that reloads from page 1 with the progress indicator.
				if (JPSortListActivity2.this.page == 1) {
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.setVisibility(View.GONE);
					noListText.setVisibility(View.GONE);
					View.OnClickListener listener1 = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fresh(true);
						}
					};
					super.onFailure(t, errorNo, strMsg, listener1, img,
							isShowTips ? false : true);
					isShowTips = false;
				} else if (JPSortListActivity2.this.page > 1) {
					// A later-page failure closes the footer, rolls page back for a retry, and
					// chooses the toast by whether the network is reachable.
					mPullToRefreshView.onFooterRefreshComplete();
					JPSortListActivity2.this.page--;
					if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
						JPUtils.getInstance().showShort("加载失败，请稍后重试", mContext);
					} else {
						JPUtils.getInstance().showShort(R.string.network_error,
								mContext);
					}
				}
			}
		});
	}

	private void setNoListText(String tips) {
		// Hides the list and shows the no_sort_notice string resource in the empty view.
		mPullToRefreshView.setVisibility(View.GONE);
		noListText.setVisibility(View.VISIBLE);
		// 没有分类商品
		noListText.setText(mContext.getResources().getString(
				R.string.no_sort_notice));
	}

	private void fresh(boolean isShowProgress) {
		// Resetting page and endlist before the request makes getData treat it as a first-page
		// load.
		page = 1;
		endlist = false;
		getData(page,classesBean.getEnName(),isShowProgress);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		fresh(false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// endlist is checked when the delayed task runs, not when the pull starts. At the end of
		// the list, the footer is just closed and no request is sent.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				JPLog.i(TAG, "endlist = " + endlist);
				if (!endlist) {
					JPSortListActivity2.this.page++;
					getData(JPSortListActivity2.this.page,classesBean.getEnName(),false);
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
		}, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jp_float_person:
			// Each button opens its own screen and finishes this one. The favorites button does
			// nothing unless isLogin returns true.
			JPUserActivity.startUserAct(mContext, false);
			finish();
			break;
		case R.id.jp_float_favor:
			if (isLogin()) {
				JPFavorListActivity.startFavorListAct(this);
				finish();
			}
			break;
		}
	}
}
