/*
 * A fragment showing a paged list of goods loaded through ZheKouManager, with pull-to-refresh,
 * load-more at the end of the list, a pinned header and a back-to-top button. getData requests the
 * current page. The ContentCallBack built in initCallBack handles the reply: it fills the adapter
 * on page 1, appends on later pages, advances page and switches the content layout between
 * progress, content, empty and error. A full load starts when the fragment becomes visible, but
 * only while isInit is true. Hiding or pausing while visible records page statistics.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.bean.AdapterGoodsBean;
import com.base.http.MapBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.manager.ZheKouManager;
import com.pelvolin.presenter.BackToTopViewPersenter;
import com.pelvolin.presenter.PinnedHeaderPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.BackToTopView;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.PinnedHeadView;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.pelvolin.view.customViewPaint.CustomPaintAdapter;
import com.ixrevia.jiukuaiyou.ui.R;

import java.lang.reflect.Field;
import java.util.List;

public class JPYuGaoListActivity extends BaseFragment implements TitleBar.TitleItemClickLinstener, OnBackToTopBtnLinstener, PullLayout.OnRefreshListener,LoadListView.OnLoadListener,ExposedData.OnExposureCallBack {

	private Context mContext;

	private String page_name = "page_tab";
	
	private AsyncTask<Void, Void, MapBean> task ;
	private LoadListView mListView;		
	private BackToTopView mBackToTopView;
	private PinnedHeaderPersenter mPinnedHeaderPersenter;
	private PinnedHeadView mPinnedHeadView;		
	private ContentCallBack callBack;
	public static long lastRefreshTime = 0;
	private ContentLayout contentLayout;
	private CustomPaintAdapter adapter;
	private PullToRefreshLayout mPullToRefreshLayout;	
	/**
	 * Set when a reply has has_more_page of 1 or comes back empty. onLoad then only marks the list
	 * as ended instead of requesting, until a reset clears it.
	 */
	private boolean endlist;
	/**
	 * True from view creation until a non-empty first page arrives; while it is true, becoming
	 * visible triggers a full reload.
	 */
	private boolean isInit;
	private String classify;
	/**
	 * Next page to request. A resetting getData sets it back to 1, and it is incremented only
	 * after a reply that carries goods.
	 */
	private int page;		
	private BaseActivity mBaseActivity;
	private int push_noti;
	private String link;
	public boolean isDoubleFreshed = false;
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Through reflection, sets the Fragment superclass's private mChildFragmentManager to null
		// after detaching. A missing or inaccessible field is rethrown as a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The values go into the arguments bundle and are read back in onCreateView. A push_noti of 1
	 * makes page statistics send the host activity's source.
	 */
	public static final JPYuGaoListActivity newInstance(int push_noti, String classify, String link) {
		JPYuGaoListActivity mFragment = new JPYuGaoListActivity();
		Bundle bundle = new Bundle();
		bundle.putInt("push_noti", push_noti);
		bundle.putString("classify", classify);
		bundle.putString("link", link);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view is inherited, and init reads its children from it, so it must be assigned before
		// init runs.
		view = inflater.inflate(R.layout.jp_yugao_list, null);
		mContext = getActivity();
		if(mContext instanceof JPMainActivity){
			mBaseActivity = (JPMainActivity) mContext;
		}
		isInit = true;
		init();
		push_noti = getArguments().getInt("push_noti", 0);
		classify = getArguments().getString("classify");
		link = getArguments().getString("link");
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only a page whose user-visible hint is set loads data and marks itself active; the
		// adapter is refreshed either way.
		if(getUserVisibleHint()){
			JPStatistParams.getInstance().setPageInfo(true, page_name, classify,"");
			showData();
			mListView.exposedData();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before onCreateView. In that case isInit is still false, so showData loads
		// nothing, and the null check skips exposure.
		if(isVisibleToUser){
			JPStatistParams.getInstance().setPageInfo(true, page_name, classify,"");
			showData();
			if(mListView != null){
				mListView.exposedData();
			}
		}else{
			// Hiding records statistics only when the inherited starttime is non-empty. The source
			// is sent only for push_noti 1 with a known host activity.
			if(!TextUtils.isEmpty(starttime)){
				JPStatistParams.getInstance().setPageInfo(true, page_name, classify,"");
				statistical.addKeyPageInfo(mContext, page_name, classify);
				statistical.pageStatic(mContext, starttime, endtime, 
						(push_noti == 1&&mBaseActivity!=null)?mBaseActivity.getSource():"");
				JPStatistParams.getInstance().setPageInfo(false, page_name, classify,"");
				setPrePageParams();
			}
		}
	}
	
	/**
	 * Clears the host activity's source once it has been reported.
	 */
	private void setPrePageParams() {
		if(mBaseActivity != null){
			mBaseActivity.setSource("");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getUserVisibleHint()){
			JPStatistParams.getInstance().setPageInfo(true, page_name, classify,"");
			statistical.addKeyPageInfo(mContext, page_name, classify);
			statistical.pageStatic(mContext, starttime, endtime, 
					(push_noti == 1&&mBaseActivity!=null)?mBaseActivity.getSource():"");
			JPStatistParams.getInstance().setPageInfo(false, page_name, classify,"");
			setPrePageParams();
		}
	}
	

	/**
	 * Loads page 1 with progress only while isInit is true and the host reports its default tab
	 * initialised. A host that is not JPMainActivity counts as ready.
	 */
	private void showData() {
		JPLog.i(TAG, "showData isInit="+isInit);
		boolean isInitDefaultTab = true;
		if(mContext != null && mContext instanceof JPMainActivity){
			JPMainActivity act = (JPMainActivity) mContext;
			isInitDefaultTab = act.isInitDefaultTab();
		}
		if (isInit && isInitDefaultTab) {
			getData(true, true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, because initPinnedHeaderView binds the list, header
		// and refresh views to it.
		mPinnedHeaderPersenter = new PinnedHeaderPersenter();
	}
	private void init() {
		contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
		mListView = (LoadListView) view.findViewById(com.pelvolin.lib.R.id.jp_list);
		mListView.setOnLoadListener(this);
		mListView.setOnExposureCallBack(this);
		mPullToRefreshLayout=(PullToRefreshLayout)view.findViewById(com.pelvolin.score.R.id.mPullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		initBackToTopView();
		initPinnedHeaderView();
		initCallBack();
		// A reload from the empty or error layer starts over at page 1 and shows the progress
		// layer.
		contentLayout.setEmptyView(View.inflate(mContext, com.pelvolin.lib.R.layout.base_yugao_empty, null));
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				getData(true, true);
			}
		});
	}
	public void initBackToTopView() {
		mBackToTopView = (BackToTopView) view.findViewById(R.id.mBackToTopView);
		mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
		mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView,1, 5);
	}
	
	
	public void initPinnedHeaderView() {
		mPinnedHeadView = (PinnedHeadView) view.findViewById(R.id.mPinnedHeadView);
		mPinnedHeaderPersenter.blindView(mListView,mPinnedHeadView,mPullToRefreshLayout);
	}
	
	private void initCallBack() {
		callBack = new ContentCallBack(contentLayout) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(String code, MapBean response) {
				// Any reply to a first-page request ends the pull-to-refresh animation, whatever
				// its code.
				if(page == 1){
					mPullToRefreshLayout.onRefreshComplete();
				}
				// When handleHttpCode returns true, nothing below runs for this reply.
				if(!handleHttpCode()){
					if("1000".equals(code)){
						List<AdapterGoodsBean> goods = (List<AdapterGoodsBean>) response.getOfType("goods");
						if(1==response.getInt("has_more_page"))endlist = true;
						if(goods!=null && !goods.isEmpty()){
							contentLayout.setViewLayer(1);
							// Page 1 replaces the list and resets the list end state and
							// back-to-top data, while later pages append. Example: after a reset
							// page is 1; goods arrive, the list is filled and page becomes 2, so
							// the next onLoad asks for page 2.
							if(page == 1){
								isInit=false;
								mListView.unEnd();
						        setSwitchLayer(false);
						        initListView(goods);
								mBackToTopView.getmBackToTopViewPersenter().setAllCount(response.getInt("total_count"));
								mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(goods);
							}else if(page > 1){
								addMoreList(goods);
							}
							page++;
						}else{
							// An empty goods list counts as empty on any page and ends loading
							// through handleEmpty.
							handleEmpty();
						}
					}else if("2002".equals(code)){
						handleEmpty();
					}else{
						handleError();
					}
					if(endlist)mListView.isEnd();
				}
			}
			
			// Marks the list ended before the base class updates the layout, so onLoad will not
			// request again until a reset.
			@Override
			public void handleEmpty() {
				endlist = true;
				super.handleEmpty();
			}
			
		};
	}
	
	public void getData(boolean isShowProgress, boolean reset) {
		// Only one request at a time. A call made while a task is running is dropped, unless it
		// resets, in which case the running task is cancelled first.
		if (reset && task != null && !AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			task.cancel(true);
			task = null;
		}
		if ((task == null || AsyncTask.Status.FINISHED.equals(task.getStatus()))) {
			
			// The progress layer appears only for loads that ask for it; refresh and load-more
			// keep the current content visible.
			if (isShowProgress) {
				contentLayout.setViewLayer(0);
			}
			// A reset starts over at page 1 and re-enables loading. A load-more keeps the page
			// number the callback already advanced.
			if (reset) {
				page = 1;
				endlist = false;
			}
			task = ZheKouManager.requestYuGaoData(link, page,callBack);
		}
	}
	private void addMoreList(List<AdapterGoodsBean> list ){
		if(list != null && adapter!=null){
			adapter.addMore(list);
		}
		// The back-to-top presenter is given the adapter's whole list, not just the appended page.
		mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(adapter.getList());
	}
	private void initListView(List<AdapterGoodsBean> list ){
		// The adapter is created once; later first-page results replace its list. setPreLoad(5) is
		// applied only on Wi-Fi.
		if(adapter==null){
			adapter = new CustomPaintAdapter((Activity) mContext,list );
			mListView.setAdapter(adapter);
			if (JPUtils.getInstance().isWifi(mContext)) {
				mListView.setPreLoad(5);
			}
			mPinnedHeaderPersenter.setAdapter(adapter);
		}else{
			adapter.setList(list);
		}
	}
	@Override
	public void disposeTitleBarBtn(int resId) {
		// Returns early when isLogin is false. Otherwise it logs an event and opens the favourites
		// list.
		if(!isLogin()){
			return;
		}
		JPUmeng.getInstance().onEvent(mContext, "Favorite_Forecast_RemindHit");
		JPFavorListActivity.startFavorListAct(getActivity());
	}
	@SuppressLint("NewApi")
	@Override
	public void backToTopBtn() {
		if(mListView != null){
			// API 11 and above scroll smoothly to the top over 100 ms; older versions jump there
			// with setSelection.
			if(android.os.Build.VERSION.SDK_INT >= 11) {
				mListView.smoothScrollToPositionFromTop(0, 0,100);
			}else{
				mListView.setSelection(0); 
			}
		}
	}

	@Override
	public void onLoad() {
		if (!endlist) {
			getData(false, false);
		} else {
			mListView.isEnd();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 without the progress layer, and any running task is
		// cancelled first.
		getData(false, true);	
	}

	@Override
	public void onExposed(String data, String server_jsonstr) {
		// Forwards exposure data reported by the list straight to the statistics singleton.
		JPStatistical.getInstance().exposeStatic(mContext, data, server_jsonstr);
	}
}
