/*
 * Shows a category's product list in a ViewPager with a tab indicator, starting from one page
 * built from the launch intent and growing to several tabs when setTabAndPager receives tab data.
 * onCreate runs init to find views, then setContent to resolve item, link and title and seed
 * tabList with one entry, then builds the adapter, whose constructor puts the first
 * JPSortListFragment into mFragments. setTabAndPager later appends one fragment per extra tab and
 * rebuilds the pager. The adapter reads its count from tabList but its pages from mFragments, so
 * the two lists rely on having the same length. Filter choices reach the current tab's fragment
 * through setFilterPosition.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.bean.JPCategoryBean;
import com.pelvolin.bean.JPCategoryFilter;
import com.pelvolin.bean.JPCategoryFilterItem;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.ui.fragment.JPSortListFragment;
import com.pelvolin.ui.fragment.JPSortListSubFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.LeftMenu;
import com.pelvolin.util.MainTab;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.SortFilterMenu;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class JPSortListActivity extends BaseActivity implements
		TitleBar.TitleItemClickLinstener, JPSortListSubFragment.callBackListener,
		ViewPagerIndicator.OnVPICommonListener {

	/**
	 * Filled by setContent from the intent extras; link and item also feed the first fragment.
	 */
	private  String title, link, item;
	/**
	 * Overwritten by the tab-building loop, by callData and by refreshTabPosition, so it holds
	 * whichever value was set last.
	 */
	public String classify;
	private Context mContext;
	/**
	 * Index of the last chosen filter entry, handed to SortFilterMenu so the menu reopens on that
	 * choice.
	 */
	private int filterPosition;
	/**
	 * Value of the chosen filter item; stays 0 until a filter is picked with a non-null filter.
	 */
	private int fitperson;
	private ViewPager mViewPager;
	private JPMainFragmentAdapter fragmentAdapter;
	private ViewPagerIndicator mViewPagerIndicator;

	/**
	 * Greater than 0 when the screen was opened from a push; this blocks swipe-back and makes back
	 * open the main screen.
	 */
	private int push_noti = 0;
	private ArrayList<Fragment> mFragments;
	public boolean isInitTab = false;
	private JPCategoryFilter filter;
	private EntryView entry;
	public int position = 0;// tab当前下标
	Handler h = new Handler();
	/**
	 * Kept in step with the indicator by refreshTabPosition and used to find the fragment that
	 * gets filter requests.
	 */
	private int currentTab;// 当前tab
	private boolean noTab;// 后台下发的path没有tab（34：参考 商品专场二级页）

	/**
	 * One bean per page, in page order; index 0 always describes the page built from the intent.
	 */
	private List<JPCategoryBean> tabList;

	/**
	 * The item goes under the "content" key, which setContent reads when no "type" extra is
	 * present.
	 */
	public static void startSortListAct(Activity activity, String title,
			String link, String item) {
		Intent intent = new Intent(activity, JPSortListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("link", link);
		intent.putExtra("content", item);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tint is set only when the tint manager exists and the device runs KitKat or later.
		if (mTintManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mTintManager.setStatusBarTintColor(this.getResources().getColor(
					com.ixrevia.jiukuaiyou.ui.R.color.common_app));
		}
		setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_sortlist);
		mContext = this;
		currentTab = 0;
		getTitleBar().setTitleLeftImg(false);
		getTitleBar().setLayoutTvColor();
		init();
		setContent(getIntent());
		// The adapter must be built after setContent, because its constructor makes the first
		// fragment from link, push_noti and item.
		fragmentAdapter = new JPMainFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fragmentAdapter);


	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	private void init() {
		mFragments = new ArrayList<Fragment>();
		mViewPagerIndicator = (ViewPagerIndicator) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_horizontal_scrollview);
		mViewPager = (ViewPager) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_sort_pager);

		ViewGroup entryLy = (ViewGroup) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.user_favor_entry);
		// The receiver registered here is unregistered in onDestroy.
		entry = new EntryView(this, entryLy, source);
		entry.registerReceiver();
		

	}

	/**
	 * Picks one of three sources for item, link and title. Type "19" looks link and title up from
	 * LeftMenu by the content item, and type "34" looks the link up from MainTab and sets noTab.
	 * No type uses the raw extras. Any other non-empty type leaves all three fields unset.
	 */
	private void setContent(Intent in) {
		push_noti = in.getIntExtra("push_noti", 0);

		source = in.getStringExtra("source");

		String type = in.getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			if ("19".equals(type)) {// 19:参考 分类列表
				item = in.getStringExtra("content");
				link = LeftMenu.getInstance().getLinkByItem(item);
				title = LeftMenu.getInstance().getTitleByItem(item);
			} else if ("34".equals(type)) {// 34:参考 商品专场二级页
				item = in.getStringExtra("catname");
				link = MainTab.getInstance().getLinkByItem(item);
				title = in.getStringExtra("title");
				noTab = true;
			}
		} else {
			item = in.getStringExtra("content");
			link = in.getStringExtra("link");
			title = in.getStringExtra("title");
		}
		getTitleBar().showCenterText(title);
		// Seeds tabList with a single bean, so getCount returns 1 before any tab data arrives.
		JPCategoryBean category = new JPCategoryBean();
		category.setValue(link);
		category.setTitle(title);
		tabList = new ArrayList<JPCategoryBean>();
		tabList.add(category);
	}

	/**
	 * getItem returns the stored instances in mFragments instead of creating new fragments.
	 */
	class JPMainFragmentAdapter extends FragmentPagerAdapter {

		public JPMainFragmentAdapter(FragmentManager fm) {
			super(fm);
			// Clearing first keeps the intent's page at index 0 even if the list already held
			// fragments.
			mFragments.clear();
			mFragments.add(JPSortListFragment.newInstance(link, push_noti, item));
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return tabList.size();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These calls run on every return to the foreground, so the favorite dot, bag and
		// unpaid-order badges pick up changes made on other screens.
		entry.setFavorDot();
		entry.refreshShoppingBag();
		entry.refreshNoPayOrder();
	}

	// tab相关
	public int getCurrentItem() {
		return currentTab;
	}

	/**
	 * The title bar's right-hand filter text is handled by disposeTitleBarBtn, which opens the
	 * menu for the filter stored here.
	 */
	public void setFilterMenu(JPCategoryFilter filter) {
		getTitleBar().setRightText(getString(com.ixrevia.jiukuaiyou.ui.R.string.filter), null,
				getResources().getColor(com.pelvolin.score.R.color.white));
		this.filter = filter;
	}

	/**
	 * If filter is null, fitperson keeps its old value but the current fragment is still asked to
	 * reload with it. Otherwise the position must be a valid index into the filter's item list.
	 */
	public void setFilterPosition(int position) {
		filterPosition = position;
		if (filter != null) {
			fitperson = ((JPCategoryFilterItem) filter.getFilterItem().get(position)).getValue();
		}
		Fragment curFrag = fragmentAdapter.getItem(currentTab);

		if (null != curFrag && curFrag instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) curFrag;
			fragment.request(fitperson);
		}
	}

	public int getFilperson() {
		return fitperson;
	}

	public void setTabAndPager(List<JPCategoryBean> tab) {
		// Tab data is ignored when noTab is set or the list is empty, leaving the single intent
		// page.
		if(!noTab && !JPUtils.getInstance().isEmpty(tab)) {//这里设置post回来的标签数据
			
			tabList = tab;
			
			// Starts at 1 because index 0 already has its fragment from the adapter constructor.
			// For four tabs, three fragments are added, giving four pages. Tabs that have
			// subcategories get a sub-list fragment.
			for (int i = 1; i < tabList.size(); i++) {
				JPLog.i("","sorttab1 value="+tabList.get(i).getValue()+" title="+tabList.get(i).getTitle()+" size="+tabList.get(i).getSubCategory());
				classify = tabList.get(i).getItem();
				if(!JPUtils.getInstance().isEmpty(tabList.get(i).getSubCategory())){
					mFragments.add(JPSortListSubFragment.newInstance(
							tabList.get(i).getSubCategory(),tabList.get(i).getValue(), push_noti,classify));
				}else{
					mFragments.add(JPSortListFragment.newInstance(tabList.get(i).getValue(), push_noti,classify));
				}
				
			}
			
			// The 35 dp tab spacing and 8 dp cursor padding are converted to pixels for the
			// indicator.
			final int tabSpacing = JPUtils.getInstance().dip2px(mContext, 35);
			final int cursorPadding = JPUtils.getInstance().dip2px(mContext, 8);
			
			mViewPagerIndicator.setParams(tabSpacing, cursorPadding,
					getTabContent(), mViewPager,true,true,this,null);
			
			// Setting the adapter again makes the pager rebuild its pages for the new tab count.
			mViewPager.setAdapter(fragmentAdapter);
			
			fragmentAdapter.notifyDataSetChanged();
			
			mViewPager.setCurrentItem(currentTab);
			
			// Keeping every page alive means switching tabs does not recreate the fragments.
			mViewPager.setOffscreenPageLimit(tabList.size());
		}
		
	}

	/**
	 * Titles come out in tabList order, so indicator label i matches pager page i.
	 */
	private String[] getTabContent() {
		int size = tabList.size();
		String[] TabContentArr = new String[size];
		for (int i = 0; i < size; i++) {
			TabContentArr[i] = tabList.get(i).getTitle();
		}
		return TabContentArr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixrevia.jiukuaiyou.ui.R.id.jp_main_person:
			JPUserActivity.startUserAct(mContext, false);
			break;
		case com.ixrevia.jiukuaiyou.ui.R.id.jp_main_favor:
			if (isLogin())
				JPFavorListActivity.startFavorListAct(this);
			break;
		case com.ixrevia.jiukuaiyou.ui.R.id.jp_main_layout_shoppingbag:
			// The guest switch counts as on only when the stored value is exactly "1".
			boolean guest_switch = "1".equals(ConfigPrefs.getInstance(this).getGuestSwitch()) ;
			// A guest with the switch off is sent to the new shopping-bag activity. Logged-in
			// users, or guests with the switch on, open the bag through CartActionListener.
			if (!JPAPP.isLogin && !guest_switch){
				Controller.startActivity("com.pelvolin.ui.action.JPNewShoppingBagActivity");
			}else{
				CartActionListener.openShoppingBag(false);
			}
			break;
		}
	}

	@Override
	public void disposeTitleBarBtn(int resId) {
		switch (resId) {
		case com.pelvolin.score.R.id.jp_title_right_text:
			// The menu gets the current filterPosition and filter, so it reopens with the previous
			// selection.
			SortFilterMenu menu = new SortFilterMenu(this, filterPosition,
					filter);
			menu.setMainLy(findViewById(com.pelvolin.sell.R.id.jp_main_ly));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The activity is already finishing, so starting the main screen gives a push-opened
		// session somewhere to land.
		if (push_noti > 0) {
			JPMainActivity.startMainAct(this);
		}
	}

	@Override
	public void callData(String data) {
		classify = data;
	}

	/**
	 * Swipe-back is enabled only when the screen did not come from a push and tab 0 is showing. On
	 * any later tab a sideways swipe is left to the pager.
	 */
	public void setCanSliding(int position) {
		// 是否是推送，判断是否可以滑动
		if (push_noti > 0) {
			setSwipeBackEnable(false);
		} else {
			if (position == 0) {
				setSwipeBackEnable(true);
			} else {
				setSwipeBackEnable(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		entry.unregisterReceiver();
	}

	@Override
	public void refreshTabPosition(int position) {
		currentTab = position;
		// Needs a valid position in tabList, which holds as long as the indicator's tabs came from
		// getTabContent.
		classify = tabList.get(position).getItem();//点击标签  类型通过标签中的参数传递
		setCanSliding(position);
		JPLog.i("vpi", "sort classify:" + classify);
	}
	
	@Override
	public void doStatisticalWhenClickTab(int position) {
	}

	/**
	 * Tapping the tab that is already selected scrolls that page back to the top, if its fragment
	 * supports it.
	 */
	@Override
	public void clickTab(int position, boolean isCurrTab) {
		if (isCurrTab) {
			Fragment curFrag = fragmentAdapter.getItem(position);
			if (null != curFrag && curFrag instanceof OnBackToTopBtnLinstener) {
				((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
			}
		}
	}
	

}
