/*
 * Hosts the points-exchange tabs. onCreate registers with EventBus and requests the tab menu from
 * "mall/goods/exchange". The callback stores the menu, the 1-based selected position in static
 * POSITION (copied to JPPointsMallFragment.currentTab) and the selected tab's goods.
 * setTabAndPager then builds one JPPointsMallFragment per tab, handing the goods only to the
 * selected one, and wires the ViewPagerIndicator. onDestroy clears currentTab and isFirst, and the
 * title's right text opens the gift list.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.bean.MenuBean;
import com.base.http.LogUtils;
import com.base.ib.gui.BaseFragment;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.MainTabView;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;
import com.pelvolin.ui.score.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPPointsMallActivity extends SwipeBackActivity implements
		TitleBar.OnTitleBarClickListener, ViewPagerIndicator.OnVPICommonListener {

	private static final String page_name = "page_mall_exchange";

	private ContentLayout contentLayout;
	private Context mContext;
	private ViewPagerIndicator mViewPagerIndicator;
	private HackyViewPager mViewPager;
	private String[] contentTabs;
	private String[] statusTabs;
	private List<MenuBean> tabList;
	/**
	 * POSITION is static and 1-based, taken from the response's "selected" (0 or none counts as 1).
	 * For example, selected 3 opens pager item 2. onDestroy does not reset it.
	 */
	public static int POSITION = 0;
	public static boolean isFirst = false;
	private List<BaseFragment> mFragments;
	private LayoutCallback callBack;
	private MyAsyncTask<Void, Void, MapBean> task;
	/**
	 * Replaced by the response's "data" and passed only to the fragment of the selected tab.
	 */
	private ArrayList<JPIntegralBean> goodslist = new ArrayList<JPIntegralBean>();

	public static void startPointsMallAct(Activity context) {
		context.startActivity(new Intent(context, JPPointsMallActivity.class));
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_points_mall);
		getTitleBar().setTitle("积分兑换");
		getTitleBar().titleView.setPadding(0, 0, 0, 0);
		EventBus.getDefault().register(this);
		mContext = this;
		init();
		getTitleBar().setRightText("我的礼品", null,
				getResources().getColor(com.pelvolin.ui.R.color.common_grey_33));
		// Must follow init, which creates the callBack that requestData passes along.
		requestData();
	}

	private void init() {
		mViewPager = (HackyViewPager) findViewById(R.id.pager);
		mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		initCallBack();
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				requestData();
			}
		});
	}

	/**
	 * Fills two arrays indexed like tabList: titles for the tab labels and messages for the status
	 * line.
	 */
	private void setMenuContent() {
		int size = tabList.size();
		contentTabs = new String[size];
		statusTabs = new String[size];

		for (int i = 0; i < size; i++) {
			contentTabs[i] = tabList.get(i).getTitle();
			statusTabs[i] = tabList.get(i).getMsg();
		}
	}

	private void setTabAndPager() {
		// Must run first, because the indicator below reads contentTabs and statusTabs.
		setMenuContent();
		mViewPager.setAdapter(new JPPointsMallFragmentAdapter(
				getSupportFragmentManager()));
		// With 3 tabs and POSITION 2, page 1 opens. The offscreen limit of 3 keeps every tab
		// fragment alive.
		mViewPager.setCurrentItem(POSITION - 1 >= 0 ? POSITION - 1 : 0);
		mViewPager.setOffscreenPageLimit(tabList.size());
		int w = MiscUtils.dpToPx(16f);
		int p = MiscUtils.dpToPx(10f);
		mViewPagerIndicator.setParamsDouble(w, p, POSITION - 1, contentTabs,
				statusTabs, mViewPager, true, true, true, this, null);
	}

	class JPPointsMallFragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Builds every fragment up front into the outer mFragments, which clickTab also reads.
		 * Fragment i gets number i + 1, matching the 1-based POSITION.
		 */
		public JPPointsMallFragmentAdapter(FragmentManager fm) {
			super(fm);
			mFragments = new ArrayList<BaseFragment>();
			for (int i = 0; i < tabList.size(); i++) {
				BaseFragment f = null;
				if (POSITION - 1 == i) {
					f = JPPointsMallFragment.newInstance(i + 1, goodslist);
				} else {
					f = JPPointsMallFragment.newInstance(i + 1, null);
				}
				mFragments.add(f);
			}
		}

		@Override
		public Fragment getItem(int i) {
			return mFragments.get(i);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	public void setCanSliding(int position) {
		// Swipe-back is enabled only on the first tab, and only when push_noti is not positive.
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
	public void refreshTabPosition(int position) {
		setCanSliding(position);
		// Logs the tapped tab's type from tabList as the event label.
		StatistFacade.logEventWithLabel("click_mall_exchangetab",
				tabList.get(position).getType());
	}

	@Override
	public void doStatisticalWhenClickTab(int position) {

	}

	@Override
	public void clickTab(int position, boolean isSecondTap) {
		LogUtils.logVerbose("jiong", "position=" + position);
		// A second tap on the current tab scrolls its fragment back to the top, but only if it
		// implements MainTabView.
		if (isSecondTap) {
			Fragment f = mFragments.get(position);
			if (f != null && f instanceof MainTabView) {
				((MainTabView) f).backToTopBtn();
			}
		}
	}

	@Override
	public void disposeTitleBarBtn(int type) {
		if (R.id.jp_title_right_text == type) {
			// Opens the gift list with index 1 and the menu hidden.
			Intent intent = Controller.getIntentByName("com.pelvolin.ui.score.ui.JPMyGiftListActivity");
			intent.putExtra("index", 1);
			intent.putExtra("canShowMenu", false);
			Controller.startActivity(intent);
		}
	}


	private void initCallBack() {
		callBack = new LayoutCallback(contentLayout) {
			@Override
			public void handleResponse(String code, MapBean resultMap) {
				if (handleCode()) return;
				// Codes 1000 and 2002 are parsed alike. With an empty or missing menuList no pager
				// is built, although the loading layer is already hidden.
				if ("1000".equals(code) || "2002".equals(code)) {
					contentLayout.hideLoading(0);
					tabList = (List<MenuBean>) resultMap.getOfType("menuList");
					JPPointsMallActivity.POSITION = Math.max(resultMap.getInt("selected", 0), 1);
					// currentTab is set before setTabAndPager creates the fragments.
					JPPointsMallFragment.currentTab = JPPointsMallActivity.POSITION;
					LogUtils.logWarning("feiye", "currentTab1="+JPPointsMallFragment.currentTab);
					goodslist = (ArrayList<JPIntegralBean>) resultMap.getOfType("data");
					if (!MiscUtils.isEmpty(tabList)) {
						setTabAndPager();
						setSwitchLayer(false);
					}
				} else {
					handleError();
				}
			}
		};
	}

	private void requestData() {
		// A request is skipped while the previous one is still running.
		if (MyAsyncTask.isFinish(task)) {
			contentLayout.showLoading(0);
			task = JPIntegralMallManager.requestData(
					ApiUrls.buildUrl("mall/goods/exchange"), 1, 0, callBack, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Static fields outlive the activity, so they are cleared here. POSITION is left as it is.
		JPPointsMallFragment.currentTab = 0;
		JPPointsMallActivity.isFirst = false;
	}

	@Override
	protected void onPageStart() {
		super.onPageStart();
		PageTrackManager.getInstance().trackPage(true, page_name, "");
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		PageTrackManager.getInstance().trackPage(true, page_name, "");
		StatistFacade.logEvent(starttime, endtime);
		PageTrackManager.getInstance().trackPage(false, page_name, "");
	}

	@Subscriber(tag = "points_empty_refresh")
	public void pointsEmptyRefresh(String info) {
		// The event's info string is ignored; the pager just returns to the selected tab.
		mViewPager.setCurrentItem(POSITION - 1 >= 0 ? POSITION - 1 : 0);
	}
}
