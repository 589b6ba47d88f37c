/*
 * Shows a paged list of the user's gifts, either exchange records (type 1) or raffle prizes (type
 * 2), chosen by the "type" argument from newInstance. The view is inflated once and then reused.
 * Each time the fragment becomes visible, showData reloads page 1, but only while isInit is still
 * true. getData starts a JPIntegralMallManager request only when the previous task has finished,
 * and the LayoutCallback then replaces or extends the adapter's list, advances page and decides
 * endlist. Type 1 also reloads on debounced FreightRefreshManager bus events, and type 2 reloads
 * on a broadcast.
 */
package com.pelvolin.ui.score.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.http.LogUtils;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.LoadListView;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.score.bean.JPGiftListBean;
import com.pelvolin.ui.score.manager.FreightRefreshManager;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;
import com.pelvolin.ui.score.manager.PayFreightTimeManager;
import com.pelvolin.ui.score.ui.adapter.GiftExchangeViewAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class JPMyGiftListFragment extends RxFragment implements
		AdapterView.OnItemClickListener, LoadListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener {

	private RxActivity mContext;
	private LoadListView mListView;

	private ContentLayout contentLayout;
	private PullToRefreshLayout mPullToRefreshLayout;

	private GiftExchangeViewAdapter exchangeAdapter;
	private ArrayList<JPGiftListBean> mGiftList;
	/**
	 * Page number sent with the next request, starting at 1. A refresh resets it to 1 and each
	 * non-empty response increments it, so after the first page arrives it holds 2.
	 */
	private int page;
	/**
	 * Set once no more pages should be fetched; onLoad checks it, and handleResponse calls
	 * setLoadEnd whenever it is set.
	 */
	private boolean endlist;
	/**
	 * getData ignores calls while this task is unfinished.
	 */
	private MyAsyncTask<Void, Void, MapBean> task;

	/**
	 * Created only for type 1 and reset whenever a first page with items arrives.
	 */
	private PayFreightTimeManager timeManager;
	private LayoutCallback callBack;

	private MBroadCastReceiver mReceiver;

	// 1 兑换页面 2奖品列表页面
	private int type;
	/**
	 * Stays true from the first inflation until a first page with items arrives, so every
	 * visibility change reloads page 1 until then.
	 */
	private boolean isInit;

	private String classify;

	private String page_name;

	public static final BaseFragment newInstance(int type, String classify) {
		BaseFragment fragment = new JPMyGiftListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("classify", classify);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view may still be attached to the container from an earlier onCreateView; it
		// is detached because returning a view that already has a parent makes adding it fail.
		if (null != view) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.jp_integralmall_frag, container, false);
			// The cast requires the hosting activity to be an RxActivity, otherwise it throws
			// ClassCastException.
			mContext = (RxActivity) getActivity();
			isInit = true;
			type = getArguments().getInt("type");
			classify = getArguments().getString("classify");

			// type and classify must be read before init, because init uses type for the adapter,
			// the empty-view label and the click target.
			init();
			registBroadCastReceiver();

			if (type == 1) {
				initRefreshListener();
				timeManager = new PayFreightTimeManager();
			}

			if (type == 1) {
				page_name = "page_exchange_recordlist";
			} else {
				page_name = "page_raffle_recordlist";
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Off-screen pages in a pager have the hint false, so only the visible page reloads on
		// resume.
		if (getUserVisibleHint()) {
			showData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onPageStart() {
		super.onPageStart();
		PageTrackManager.getInstance().trackPage(true, page_name, classify);
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		// Calls trackPage with true, logs the start and end times, then calls trackPage with
		// false, in that order.
		PageTrackManager.getInstance().trackPage(true, page_name, classify);
		StatistFacade.logEvent(starttime, endtime);
		PageTrackManager.getInstance().trackPage(false, page_name, classify);
	}

	class MBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.logVerbose("", "=========" + type);
			// Reloads page 1 without switching the content layer, because isShowCache is false.
			getData(type, false, true);
		}
	}

	private void registBroadCastReceiver() {
		// Only type 2 registers, which matches the type 2 check in onDestroy before unregistering.
		if (type == 2) {
			mReceiver = new MBroadCastReceiver();
			IntentFilter intentFilter = new IntentFilter(
					"com.pelvolin.ui.jpmygiftlistfragment");
			mContext.registerReceiver(mReceiver, intentFilter);
		}
	}

	private void initRefreshListener() {
		FreightRefreshManager.getInstance().getJpEventBus()
				.toObservable(Boolean.class)
				.debounce(1000L, TimeUnit.MILLISECONDS)
				.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						LogUtils.logVerbose("JPMyGiftListFragment", "注册刷新");
						getData(type, true, true);
					}
				});
	}

	private void showData() {
		if (isInit) {
			getData(type, true, true);
		}
	}

	/**
	 * mGiftList has not been assigned yet, so the adapter receives its data later through setList
	 * and addMore.
	 */
	private void init() {
		mListView = (LoadListView) view.findViewById(R.id.jp_list);
		mListView.setDividerHeight(MiscUtils.dpToPx(10f));
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
		exchangeAdapter = new GiftExchangeViewAdapter(
				mContext, mGiftList, type);
		mListView.setAdapter(exchangeAdapter);
		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.mPullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
		contentLayout
				.getEmptyMainView()
				.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_empty_gift, 0, 0);
		contentLayout.getEmptyTipsView().setVisibility(View.GONE);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				getData(type, true, true);
			}
		});
		TextView textView = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
		if (type == 2) {
			textView.setText("去抽奖");
		} else if (type == 1){
			textView.setText("去兑换");
		}

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					Controller.startActivityByName("com.pelvolin.ui.score.ui.JPPointsMallActivity");
				} else if (type == 2){
					Controller.startActivityByName("com.pelvolin.ui.score.ui.JPLuckDrawActivity");
				}
			}
		});

		initCallBack();
	}

	public void initCallBack() {
		callBack = new LayoutCallback(contentLayout) {
			@Override
			public void handleResponse(String code, MapBean resultMap) {
				// Spinners are stopped before any code check, so they also stop on errors and when
				// handleCode ends processing early.
				mPullToRefreshLayout.finishRefresh();
				mListView.finishLoading(page);
				// When handleCode returns true, everything below is skipped, including the endlist
				// check.
				if (handleCode()) return;
				if ("1000".equals(code)) {
					contentLayout.setViewLayer(1);
					ArrayList<JPGiftListBean> list = (ArrayList<JPGiftListBean>) resultMap.getOfType("data");
					if (!MiscUtils.isEmpty(list)) {
						// Page 1 replaces the list. For example, a first page of 7 items sets
						// endlist, moves page to 2 and triggers setLoadEnd. Later pages only
						// append, and they end the list only when one comes back empty.
						if (page == 1) {
							mListView.resetLoadState();
							isInit = false;
							mGiftList = list;
							exchangeAdapter.currentTime(TimeUtil.getServerTimeMillis());
							if (type == 1 && timeManager != null) {
								timeManager.reset();
							}

							exchangeAdapter.setList(mGiftList);
							if (list.size() < 10) {
								endlist = true;
							}
						} else if(page > 1){
							exchangeAdapter.currentTime(TimeUtil.getServerTimeMillis());
							exchangeAdapter.addMore(list);
						}
						setSwitchLayer(false);
						page++;
					} else {
						handleEmpty();
					}
				} else if ("2002".equals(code)) {
					// Code "2002" is handled the same way as a "1000" response with no data.
					handleEmpty();
				} else {
					handleError();
				}
				if (endlist) {
					mListView.setLoadEnd();
				}
			}

			@Override
			public void handleEmpty() {
				// endlist is set before the base empty handling, so later onLoad calls stop at
				// setLoadEnd.
				endlist = true;
				super.handleEmpty();
				contentLayout.getEmptyMainView().setText(R.string.no_gift);
			}
		};
	}

	/**
	 * The type parameter shadows the field. isShowCache picks the loading layer: setViewLayer(0)
	 * when nothing is shown yet, showLoading(0) over existing items.
	 */
	private void getData(int type, boolean isShowCache, boolean isRefresh) {
		LogUtils.logVerbose(TAG, "getData type = " + type);
		// Calls made while a request is in flight are dropped, not queued, so a pull-to-refresh
		// during a load-more does nothing.
		if (MyAsyncTask.isFinish(task)) {
			if (MiscUtils.isEmpty(mGiftList) && isShowCache) {
				contentLayout.setViewLayer(0);
			} else if (!MiscUtils.isEmpty(mGiftList) && isShowCache) {
				contentLayout.showLoading(0);
			}
			if (isRefresh) {
				page = 1;
				endlist = false;
			}
			task = JPIntegralMallManager.requestMyGiftData(page, type, callBack);
		}
	}

	@Override
	public void onLoad() {
		// After the end is reached, scrolling only re-marks the list as ended instead of
		// requesting again.
		if (!endlist) {
			getData(type, false, false);
		} else {
			mListView.setLoadEnd();
		}
	}

	@Override
	public void onRefresh() {
		getData(type, false, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (type == 2) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.logVerbose("", "=========" + position);
		if (type == 2) {
			JPMyGiftDetailActivity.startJPMyGiftDetailActivity(mContext,
					mGiftList.get(position).getMorder_id(),
					mGiftList.get(position).getGoods_id(),
					mGiftList.get(position).getLog_id(), type);
		} else {
			JPGiftExchangeDetailsActivity.startExchangeDetailsActivity(getActivity(),
					mGiftList.get(position).getMorder_id(),
					mGiftList.get(position).getGoods_id(), "0");
		}
	}
}
