/*
 * Shows a pull-to-refresh, page-by-page goods list for one tab, with an auto-advancing image
 * banner as the list header, loaded from the tab's link through ZheKouManager.requestData. Tab
 * arguments are stored by newInstance and read in onCreateView, where init and addListener build
 * and wire the views. When the tab becomes visible, through setUserVisibleHint or onResume,
 * showData calls getData. The shared callBack then fills the banner and list, advances page and
 * sets endlist. Banner auto-scroll runs on mHandler only while handleBannerStatue finds its four
 * flags all true, and page statistics are sent when the tab is hidden or paused.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.adapter.ImagePagerAdapter;
import com.pelvolin.bean.AdapterGoodsBean;
import com.base.http.MapBean;
import com.pelvolin.bean.OfficialBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.manager.ZheKouManager;
import com.pelvolin.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.CustomDialogUtils;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.BackToTopView;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.JPBrandViewPager;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullListLayout;
import com.pelvolin.view.SwitchLoadListView;
import com.pelvolin.view.customViewPaint.CustomPaintAdapter;
import com.ixrevia.jiukuaiyou.ui.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Takes part in back-to-top clicks, pull refresh, load-more, exposure reporting and the
 * swipe-to-next-tab footer through the interfaces listed here.
 */
public class JPListActivity extends BaseFragment implements OnBackToTopBtnLinstener,PullLayout.OnRefreshListener, LoadListView.OnLoadListener,ExposedData.OnExposureCallBack,SwitchLoadListView.OnSwitchListener{
	private Context mContext;

	/**
	 * Page identifier passed with classify to every statistics call.
	 */
	private String page_name = "page_tab";
	protected JSONArray userListJosnAry = new JSONArray();
	
	private String classify;
	private String link;
	/**
	 * Number of banner slides, set in setBannerView and used as the modulus that maps the pager's
	 * large item index back to a slide.
	 */
	private int count;
	
	private ContentLayout contentLayout;

	//拉动list上方的轮播
	private JPBrandViewPager banner;
	/**
	 * One dot per slide; the dot at _currentIndex is disabled to mark the shown slide.
	 */
	private ImageView[] _dots;
	private int _currentIndex = 0;
	private LinearLayout banner_dots;
	private View bannerLayout;
	
	private CustomPaintAdapter adapter;
	private SwitchLoadListView mListView;
	private PullListLayout mPullListLayout;
	
	private BackToTopView mBackToTopView;
	
	//轮播显示时间
	private final int PHOTO_CHANGE_TIME = 4 * 1000;
	
	/**
	 * True from onCreateView until a first page with goods arrives, so showData loads only the
	 * first time a tab is shown, not on every revisit.
	 */
	private boolean isInit;
	
	//控制轮播的显示，当前fragment可见、还处于resume时、滑动菜单未打开时
	private boolean isBannerPage = true;
	private boolean isOnResume = true;
	private boolean isSlidingMenuClose = true;
	private boolean isBannerOnTopVisi = true;
	
	/**
	 * When 1, page statistics carry the host activity's source string.
	 */
	private int push_noti = 0;

	private BaseActivity mBaseActivity;

	/**
	 * Clears the support Fragment's private child fragment manager by reflection after detach, so
	 * a later attach does not reuse one bound to the old activity; a missing field or denied
	 * access is rethrown unchecked.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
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
	
	/**
	 * Next page to request, 1-based; set to 1 on reset and raised only after a response with
	 * goods.
	 */
	private int page;
	/**
	 * Set when the server flags the last page or a response is empty; onLoad then stops
	 * requesting.
	 */
	private boolean endlist;
	/**
	 * The request in flight; getData checks its status so only one runs at a time.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	private ContentCallBack callBack;
	
	/**
	 * Packs the tab's arguments into a Bundle; onCreateView reads them back, with push_noti
	 * defaulting to 0.
	 */
	public static final JPListActivity newInstance(int push_noti,String classify,String link) {
		JPListActivity mFragment = new JPListActivity();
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
		// The arguments are read after init and addListener, which is enough because link and
		// classify are first used by requests started later from showData.
		JPLog.i(TAG,"@"+hashCode()+"onCreateView# getUserVisibleHint() = "+getUserVisibleHint());
		//刚开始切换时，没有onresume方法，用此标记初始化首页
		view = inflater.inflate(R.layout.jp_list_home,null);
		mContext = getActivity();
		// Left null for other hosts, so the statistics code checks it before reading the source.
		if(mContext instanceof BaseActivity) {
			mBaseActivity = (BaseActivity)mContext;
		}
		isInit = true;
		init();
		addListener();
		push_noti = getArguments().getInt("push_noti", 0);
		classify = getArguments().getString("classify");
		link = getArguments().getString("link");
		return view;
	}
	
	/**
	 * The banner is inflated from its own layout and added as a list header, so it scrolls away
	 * with the list; the header is added here, before initListView sets the adapter.
	 */
	private void init(){
		contentLayout = (ContentLayout)view.findViewById(R.id.content_layout);
		
		bannerLayout = LayoutInflater.from(mContext).inflate(R.layout.jp_list_banner,null);
		banner = (JPBrandViewPager)bannerLayout.findViewById(R.id.jp_banner);
		banner_dots = (LinearLayout)bannerLayout.findViewById(R.id.jp_banner_dots);
		mPullListLayout = (PullListLayout)view.findViewById(R.id.mPullListLayout);
		mPullListLayout.setOnRefreshListener(this);
		//List
		mListView = (SwitchLoadListView) view.findViewById(com.pelvolin.lib.R.id.jp_list);
		mListView.addHeaderView(bannerLayout);
		mListView.setPadding(0, 0, 0, 0);
		mListView.setPullListLayout(mPullListLayout);
		mListView.setOnExposureCallBack(this);
		initBackToTopView();
		initCallBack();
	}
	
	/**
	 * Binds the back-to-top button to the list's scrolling through its presenter.
	 */
	public void initBackToTopView() {
		mBackToTopView = (BackToTopView)view.findViewById(R.id.mBackToTopView);
		mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
		mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 0, 5);
	}
	
	/**
	 * Casts the host to JPMainActivity without a check, so this fragment must be hosted there;
	 * opening or closing the sliding menu pauses or resumes the banner.
	 */
	private void addListener(){
		mListView.setOnLoadListener(this);
		mListView.setOnSwitchListener(this);
		SlidingMenu slidingMenu = ((JPMainActivity)mContext).getSlidingMenu();
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			
			@Override
			public void onClose() {
				isSlidingMenuClose = true;
				handleBannerStatue();
			}
		});
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
				isSlidingMenuClose = false;
				handleBannerStatue();
			}
		});
		
		// Retrying from the error layer reloads the first page with the progress layer shown.
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			
			@Override
			public void onReload() {
				getData(true, true);
			}
		});
	}
	
	/**
	 * Only the visible tab loads data and reports exposure here; banner state is recomputed for
	 * every tab, and the adapter is refreshed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		JPLog.i(TAG,"@"+hashCode()+"onResume getUserVisibleHint() = "+getUserVisibleHint());
		if(getUserVisibleHint()){
			JPStatistParams.getInstance().setPageInfo(true,page_name,classify,"");
			showData();
			mListView.exposedData();
		}
		isOnResume = true;
		handleBannerStatue();
		if(adapter != null) adapter.notifyDataSetChanged();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		JPLog.i(TAG, "@"+hashCode()+"setUserVisibleHint = "+isVisibleToUser);
		if (isVisibleToUser){//当前可见
			JPStatistParams.getInstance().setPageInfo(true,page_name,classify,"");
			/**可能界面还没初始化好**/
			showData();
			if(mListView != null) mListView.exposedData();
		}else{//当前不可见
			// A non-empty starttime shows a visit was timed, so page statistics are sent only
			// then, with the source added for push-opened pages.
			if(!TextUtils.isEmpty(starttime)){
				JPStatistParams.getInstance().setPageInfo(true,page_name,classify,"");
				statistical.addKeyPageInfo(mContext, page_name, classify);
				statistical.pageStatic(mContext, starttime, endtime, push_noti == 1 && mBaseActivity != null ? mBaseActivity.getSource() :"");
				JPStatistParams.getInstance().setPageInfo(false,page_name,classify,"");
				setPrePageParams();
			}
		}
		isBannerPage = isVisibleToUser;
		handleBannerStatue();
	}
	
	/**
	 * Clears the activity's source so the next page does not report this one's push source.
	 */
	private void setPrePageParams(){
		if(mBaseActivity != null) mBaseActivity.setSource("");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		JPLog.i(TAG,"@"+hashCode()+"onPause getUserVisibleHint() = "+getUserVisibleHint());
		
		if(getUserVisibleHint()){
			JPStatistParams.getInstance().setPageInfo(true,page_name,classify,"");
			statistical.addKeyPageInfo(mContext, page_name, classify);
			statistical.pageStatic(mContext, starttime, endtime, push_noti == 1 && mBaseActivity != null ? mBaseActivity.getSource() :"");
			JPStatistParams.getInstance().setPageInfo(false,page_name,classify,"");
			setPrePageParams();
		}
		isOnResume = false;
		handleBannerStatue();
	}

	/**
	 * Always removes the pending tick before reposting, so repeated calls never leave two timers
	 * advancing the banner.
	 */
	private void handleBannerStatue(){
		mHandler.removeCallbacks(bannerRunnable);
		if(isBannerPage && isOnResume && isSlidingMenuClose && isBannerOnTopVisi){
			mHandler.postDelayed(bannerRunnable, PHOTO_CHANGE_TIME);
		}
	}
	
	/**
	 * Loads only while isInit is set and the host reports its default tab as initialised; a host
	 * other than JPMainActivity counts as initialised.
	 */
	private void showData(){
		JPLog.i(TAG,"showData isInit="+isInit);
		boolean isInitDefaultTab = true;
		Context mContext = this.mContext;
		if(mContext!=null){
			if(mContext instanceof JPMainActivity){
				JPMainActivity act = (JPMainActivity)mContext;
				isInitDefaultTab = act.isInitDefaultTab();
			}
		}
		if(isInit && isInitDefaultTab){
			getData(true, true);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setBannerView(List<Map<String, Object>> codemap) {
		count = codemap.size();
		ViewGroup.LayoutParams viewParam = banner.getLayoutParams();
		if(codemap.size() > 0){
			viewParam.height = JPUtils.getInstance().getWidth(mContext) * 186 / 480;
		}else{
			viewParam.height = 0;
		}
		banner.setLayoutParams(viewParam);
		banner.setAdapter(new ImagePagerAdapter((Activity)mContext, codemap));
		banner.setOnPageChangeListener(new MyPageChangeListener(codemap));
		initDots(codemap.size());
		banner.setCurrentItem(codemap.size() * 100);
		banner.setHandler(mHandler,bannerRunnable,PHOTO_CHANGE_TIME);
	}
	
	/**
	 * Rebuilds the dot row. It is hidden for one or no slides, and every dot except the last gets
	 * a 6 dp right margin.
	 */
	private void initDots(int length){
		banner_dots.removeAllViews();
		if(length > 1){
			banner_dots.setVisibility(View.VISIBLE);
		}else{
			banner_dots.setVisibility(View.GONE);
		}
		_dots = new ImageView[length];		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(JPUtils.getInstance().dip2px(mContext, 6),JPUtils.getInstance().dip2px(mContext, 6));
		for (int i = 0; i < length; i++) {
			ImageView dotsImage = new ImageView(mContext);
			if(i != length - 1)params.setMargins(0, 0, JPUtils.getInstance().dip2px(mContext, 6), 0);
			dotsImage.setImageResource(R.drawable.jp_dots);
			dotsImage.setLayoutParams(params);
			_dots[i] = dotsImage;
			_dots[i].setTag(i);
			_dots[i].setEnabled(true);
			banner_dots.addView(_dots[i]);
		}
		
		if(length > 1){
			_currentIndex = 1;
			_dots[_currentIndex].setEnabled(false);
		}
	}

	/**
	 * Disables the new dot and re-enables the old one; negative positions are ignored.
	 */
	private void setCurrentDots(int position){
		if (position < 0 ) {
			return;
		}
		_dots[position].setEnabled(false);//更换当前的点  
		_dots[_currentIndex].setEnabled(true);
		_currentIndex = position;
	}
	
	/**
	 * Appends a later page and updates the back-to-top presenter with the full list and its size.
	 */
	private void addMoreList(List<AdapterGoodsBean> list){
		if(list != null && adapter != null){
			adapter.addMore(list);
			mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(adapter.getList());
			mBackToTopView.getmBackToTopViewPersenter().checkIsOverNewCount(adapter.getList().size());
		}
	}
	
	/**
	 * The first call creates the adapter and, on Wi-Fi, asks the list to preload 5 ahead; later
	 * first-page loads only replace the adapter's list.
	 */
	private void initListView(List<AdapterGoodsBean> list) {
		if (adapter == null) {
			adapter = new CustomPaintAdapter((Activity)mContext, list);
			mListView.setAdapter(adapter);
			if(JPUtils.getInstance().isWifi(mContext)) mListView.setPreLoad(5);
		}else{
			adapter.setList(list);
		}
	}
	
	private void initCallBack(){
		// Stops the pull-refresh spinner for first-page replies before anything else, and handles
		// the body only when handleHttpCode() returns false.
		callBack = new ContentCallBack(contentLayout) {
			@Override
			public void handleResponse(String code,MapBean response) {
				if(page == 1) {
					mPullListLayout.onRefreshComplete();
				}
				if(!handleHttpCode()){
					// "1000" is handled as success, "2002" as empty and any other code as an
					// error.
					if ("1000".equals(code)) {
						contentLayout.setViewLayer(1);
						OfficialBean bean = (OfficialBean)response.getOfType("open_tag_content");
						CustomDialogUtils.getInstance().showOpenOfficialVersionDialog(JPListActivity.this.getActivity(), bean);
						List<Map<String,Object>> slides = (List<Map<String, Object>>) response.getOfType("slides");                                          
						List<AdapterGoodsBean> goods = (List<AdapterGoodsBean>) response.getOfType("goods");
						// A has_more_page value of 1 marks this as the last page.
						int has_more_page = response.getInt("has_more_page");
						if(1 == has_more_page) {
							endlist = true;
						}
						// 是否展示切换tab栏
						int show_next_tab = response.getInt("show_next_tab");
						if(1==show_next_tab) {
							mListView.setSupportSwitch(true);
							mListView.setNextTabName(response.getString("show_tab_name"));
						}else {
							mListView.setSupportSwitch(false);
						}
						// The banner is rebuilt only from first-page replies that carry slides.
						if(page==1&&slides!=null&&!slides.isEmpty()){
							setBannerView(slides);
						}
						if (goods != null && !goods.isEmpty()){
							// Clearing isInit stops showData from reloading, and unEnd removes any
							// earlier end-of-list state before the list is replaced.
							if (page == 1) {
								isInit = false;
								mListView.unEnd();
								setSwitchLayer(false);
								initListView(goods);
								mBackToTopView.getmBackToTopViewPersenter().	setNewCount(response.getInt("new_goods_count"));
								mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(goods);
								mBackToTopView.getmBackToTopViewPersenter().checkIsOverNewCount(goods.size());
							} else if (page > 1) {
								addMoreList(goods);
							}
							// Advanced only when goods arrived, so an empty or failed reply leaves
							// page unchanged.
							page++;
						} else {
							handleEmpty();
						}
					}else if("2002".equals(code)){
						handleEmpty();
					}else{
						handleError();
					}
					// Shows the end-of-list state whenever endlist was set by this reply or an
					// earlier one.
					if(endlist) {
						mListView.isEnd();
					}
				}
			};
			@Override
			public void handleEmpty() {
				endlist = true;
				super.handleEmpty();
			};
		
		};
	}
	
	/**
	 * Page and endlist are reset only when a request actually starts. For example, onLoad during a
	 * running load is dropped, while onRefresh cancels it and restarts at page 1.
	 */
	private void getData(boolean isShowProgress,boolean reset){
		JPLog.i(TAG,"getData isShowProgress="+isShowProgress+", reset="+reset);
		// Only one request runs at a time. A call made while a task is running is dropped, unless
		// it resets, in which case the running task is cancelled first.
		if(reset && task != null && !AsyncTask.Status.FINISHED.equals(task.getStatus())){
			task.cancel(true);
			task = null;
		}
		if(task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())){
			if(isShowProgress) contentLayout.setViewLayer(0);
			if(reset){
				page = 1;
				endlist = false;
			}
			JPLog.i(TAG,"getData requestData page="+page);
			task = ZheKouManager.requestData(link,page,callBack);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void backToTopBtn() {
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}
	
	/**
	 * Moves the banner one item forward and reposts itself, ticking every 4 seconds until
	 * handleBannerStatue removes it.
	 */
	private Runnable bannerRunnable = new Runnable() { 
		@Override
		public void run() {
			int index = banner.getCurrentItem();
			banner.setCurrentItem(index+1);
			mHandler.postDelayed(bannerRunnable, PHOTO_CHANGE_TIME);
		}
	};
	
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		
		private List<Map<String, Object>> codemap;
		public MyPageChangeListener(List<Map<String, Object>> codemap) {
			this.codemap = codemap;
		}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * Maps the pager index to a slide, e.g. index 301 with 3 slides gives slide 1, reported as
		 * position 2. The view is counted only while the list is near its top, so the banner can
		 * be on screen.
		 */
		public void onPageSelected(int index) {
			int position = index % count;
			setCurrentDots(position);
			if(codemap != null && codemap.size() > 0 && mListView!=null&& mListView.getFirstVisiblePosition() <= 1){
				Map<String,Object> bannerMap = codemap.get(position);
	    		String type = (String) bannerMap.get("type");
	    		String actionUrl =  (String) bannerMap.get("url");
	    		String server_jsonstr = (String) bannerMap.get("server_jsonstr");
				JPStatistical.getInstance().lunboStatic(context, actionUrl, String.valueOf((position + 1)),type, server_jsonstr);
			}
		}
	}
	
	/**
	 * Load-more asks for the next page without the progress layer until endlist is set.
	 */
	@Override
	public void onLoad() {
		if(!endlist){
			getData(false,false);
		}else{
			mListView.isEnd();
		}
	}

	/**
	 * Pull-to-refresh reloads from page 1 without the progress layer, cancelling any running
	 * request.
	 */
	@Override
	public void onRefresh() {
		getData(false,true);
	}
	
	/**
	 * After 500 ms the switch footer is reset and the host moves to the next tab.
	 */
	@Override
	public void onSwtich() {
		JPStatistical.getInstance().actionStatist(mContext, "click_changetab","","");
		mListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.onSwitchComplete();
				Context mContext = JPListActivity.this.mContext;
				if(mContext!=null){
					if(mContext instanceof JPMainActivity){
						JPMainActivity act = (JPMainActivity)mContext;
						act.switchNextTab();
					}
				}
			}
		},500);
	}
	
	@Override
	public void onExposed(String data,String server_jsonstr) {
		JPStatistical.getInstance().exposeStatic(mContext, data, server_jsonstr);
	}

	@Override
	public void doRequest() {
		JPLog.i("", "doRequest refresh after Login");
		if (mListView != null){
			backToTopBtn();
			onRefresh();
		}
	}
}
