/*
 * A fragment that shows a paged list of discounted products from "product/jiukuaiyou/zhekou",
 * twenty rows per request, inside a pull-to-refresh view. Resuming or becoming visible loads page
 * 1 while isInit is true. A header pull reloads page 1, and a footer pull asks for the next page
 * unless the list is marked ended. The request callback reads the shared page field to choose
 * between building or replacing the adapter's rows (page 1) and appending rows (later pages). It
 * rolls page back by one when a later page fails, and swaps the list for an empty-state text when
 * page 1 has nothing to show.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.adapter.JPListAdapter;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JPCommenJson;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.PullToRefreshView;
import com.ixrevia.jiukuaiyou.ui.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JPZheListActivity extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,OnBackToTopBtnLinstener{

	private Context mContext;

	private ListView mGirtView;
	private TextView noListText;
	private PullToRefreshView mPullToRefreshView;

	protected JSONArray userListJosnAry = new JSONArray();
	private JPListAdapter adapter;

	/**
	 * One-based page counter shared with the callback. It is raised before a footer load and
	 * lowered again when that load fails or returns an empty body, so the next footer pull retries
	 * the same page.
	 */
	private int page;
	private HttpClientRequest request;
	/**
	 * Set by a short page, an empty list or code "2002", and cleared only in fresh; while true,
	 * footer pulls load nothing.
	 */
	private boolean endlist;
	/**
	 * Stays true from view creation until page 1 arrives with rows, so each resume or visibility
	 * change before then requests page 1 again.
	 */
	private boolean isInit;
	public static long lastRefreshTime = 0;
	public boolean isDoubleFreshed = false;

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, Fragment's private mChildFragmentManager is set to null through
		// reflection; a missing field or denied access is rethrown unchecked.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jp_list, null);
		mContext = getActivity();

		isInit = true;
		init();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both this and setUserVisibleHint go through showData, so either path can start the
		// page-1 load.
		if (getUserVisibleHint() ) {
			showData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if ( isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		if (isInit) {
			fresh(true);
		}
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
		mGirtView = (ListView) view.findViewById(R.id.jp_list);
		noListText = (TextView) view.findViewById(R.id.jp_nolist_text);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	protected void initData(Integer _page) {

		// An existing adapter is reattached only when userListJosnAry holds entries; otherwise the
		// list is fetched with a progress view.
		if (adapter != null && userListJosnAry != null&& userListJosnAry.length() > 0) {
			//first come back,the data has existed,and not need to getdata again
			setListAdapter(adapter);
			JPLog.i(TAG, "resotre the fragment");
		} else
			//need to get data
			getData(_page,true);
	}


	private boolean isShowTips = true;
	private void getData(Integer _page,final boolean isShowProgress) {
		// 请求网络数据
		View mView = null;
		// Only a page-1 request hands the loading view to the callback proxy; later pages pass
		// null.
		if (page == 1) {
			mView = view.findViewById(R.id.loading);
		}
		// A new first page clears the footer's ended state that isEnd set earlier.
		if (_page == 1)
			mPullToRefreshView.unEnd();

		// The size of 20 here must match the size check in onSuccess that detects the last page.
		request = HttpClientParam.getInstance(mContext).getJiuList(page,20);

		request.request("product/jiukuaiyou/zhekou",
				new AjaxCallBackProxy<String>(mView,isShowProgress) {

					@Override
					public void onSuccess(String t) {
						JPLog.i(TAG, "ZheList t = " + t);
						// Captured before the empty-body branch may lower page. Example: a footer
						// load of page 2 returns "", page drops to 1, and loadedPage 2 still stops
						// the footer spinner.
						final int loadedPage = page;
						loadSuccessed();
						isShowTips = true;
						// An empty body changes the views only when the network is up: page 1
						// shows the default empty text, and a later page is rolled back with a
						// toast.
						if ("".equals(t.toString())) {
							if (JPUtils.getInstance().isNetWorkAvailable(mContext) ) {
								if (page > 1) {
									page -= 1;
									JPUtils.getInstance().showShort("加载失败，请稍后重试",mContext);
								} else {
									setNoListText(null);
								}
							}

							if (loadedPage > 1) {
								mPullToRefreshView.onFooterRefreshComplete();
							}
							return;
						}

						Map<String, Object> responseMap = JPCommenJson.parseCommonListNew(t.toString());
						// A null map means the body could not be parsed; an empty map skips all
						// handling below except the end check.
						if (responseMap == null) {
							if (page == 1){
								setNoListText("数据解析异常，技术会马上修复的");
							} else {
								if (page > 1) {
									page -= 1;
									JPUtils.getInstance().showShort("数据解析异常",mContext);
								}
							}
						} else {
							if (responseMap.size() > 0) {
								String code = (String) responseMap.get("code");
								String msg = (String) responseMap.get("msg");
								// Only "1000" carries rows. "2002" marks the list as ended and, on
								// page 1, shows the empty view; any other code shows msg as a toast.
								if (code.equals("1000")) {
									List<JPListResultBean> list = (List<JPListResultBean>) responseMap.get("data");
									if (!JPUtils.getInstance().isEmpty(list)) {
										noListText.setVisibility(View.GONE);
										mPullToRefreshView.setVisibility(View.VISIBLE);
										if (page == 1) {
											// Clearing isInit stops further visibility-driven
											// reloads once page 1 has rows.
											isInit = false;
											mPullToRefreshView.onHeaderRefreshComplete();
											initListView(list);
										} else if (page > 1) {
											addMoreList(list);
											if (adapter != null)
												adapter.notifyDataSetChanged();
											// Scrolls down 50dp so the newly appended rows come
											// into view.
											mGirtView.smoothScrollBy(JPUtils.getInstance().dip2px(mContext, 50), 0);
										}
										// Example: page 3 returns 13 rows, so endlist becomes true
										// and the footer is marked ended below.
										if (list.size() < 20) {//小于20 已经没有数据
											endlist = true;
										}
									} else {
										endlist = true;
										if (page == 1)
											setNoListText(null);
									}
								} else if (code.equals("2002")) {
									endlist = true;
									if (page == 1)
										setNoListText(msg);
								} else {
									if (page == 1)
										mPullToRefreshView.onHeaderRefreshComplete();
									JPUtils.getInstance().showShort("数据获取错误："+ msg,mContext);
								}
							}
						}
						JPLog.i(TAG, "endList = " + endlist);
						if (endlist) {
							mPullToRefreshView.isEnd();
						}

						if (loadedPage > 1) {
							mPullToRefreshView.onFooterRefreshComplete();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
						JPLog.i(TAG, "onFailure strMsg = "+strMsg);
						loadSuccessed();
						// A page-1 failure hides both the list and the empty text and passes a
						// retry listener that reloads page 1. The first failure after a success
						// passes false as showTips, and later consecutive failures pass true,
						// until onSuccess resets the flag.
						if (page == 1) {
							mPullToRefreshView.setVisibility(View.GONE);
							noListText.setVisibility(View.GONE);
							listener = new SingleClickEvent() {
								@Override
								public void singleClick(View v) {
									fresh(true);
								}
							};
							super.onFailure(t, errorNo, strMsg, listener, img, isShowTips?false:true);
							isShowTips = false;
						} else if (page > 1) {
							mPullToRefreshView.onFooterRefreshComplete();
							// Roll back the page raised in onFooterRefresh so the next pull
							// retries it.
							page -= 1;
							if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
								JPUtils.getInstance().showShort("加载失败，请稍后重试",mContext);
							} else
								JPUtils.getInstance().showShort(R.string.network_error,mContext);
						}
					}
				});

	}

	protected void setListAdapter(BaseAdapter adapter) {
		mGirtView.setAdapter(adapter);
	}

	/**
	 * 添加一组数据
	 *
	 * @param list
	 */
	private void addMoreList(List<JPListResultBean> list) {
		// Rows are appended only after page 1 has created the adapter.
		if (list == null || adapter == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			adapter.addMore(list.get(i));
		}
	}

	private void fresh(boolean isShowProgress) {
		// Any full reload restarts at page 1 and lifts the end-of-list block.
		page = 1;
		endlist = false;
		getData(page,isShowProgress);
	}

	private void initListView(List<JPListResultBean> list) {
		// The adapter is created once and later page-1 loads only replace its list.
		if (adapter == null) {
			adapter = new JPListAdapter(getActivity(), list,JPUtils.getInstance().getDefaultOptions(), false);
			adapter.setJPZheList(true);
			mGirtView.setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	private void setNoListText(String tips) {
		mPullToRefreshView.setVisibility(View.GONE);
		noListText.setVisibility(View.VISIBLE);

		// A null or empty tip falls back to the no_sort_notice string.
		noListText.setText(tips != null && tips.length() > 0 ? tips : mContext.getResources().getString(R.string.no_sort_notice));
	}

	/**************** 下拉、刷新******************/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next page is requested after a 100 ms delay; once the list has ended, the footer
		// spinner is simply stopped.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				JPLog.i(TAG, "endlist = " + endlist);
				if (!endlist) {
					page += 1;
					getData(page,false);
				} else
					mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 100);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		fresh(false);
	}

	@SuppressLint("NewApi")
	@Override
	public void backToTopBtn() {
		if(mGirtView != null){
			// API 11 and later scroll smoothly to the top over 100 ms; older versions jump there
			// at once.
			if(Build.VERSION.SDK_INT >= 11)
				mGirtView.smoothScrollToPositionFromTop(0, 0, 100);
			else 
				mGirtView.setSelection(0);
		}
	}

}
