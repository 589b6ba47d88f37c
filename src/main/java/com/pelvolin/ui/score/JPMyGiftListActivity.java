/*
 * Hosts a two-tab pager of gift records, one JPMyGiftListFragment per tab, with the 幸运抽奖 tab typed
 * "1" and the 积分兑换 tab typed "0". onCreate binds the pager and its indicator, reads the starting
 * value from the intent, and then builds the tab list, the indicator, the adapter and the
 * selection, in that order. The indicator calls back through OnVPICommonListener: tapping the tab
 * already selected asks its fragment to go back to the top, and refreshTabPosition enables
 * swipe-back only for position 0.
 */
package com.pelvolin.ui.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelvolin.bean.MenuLeftBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.score.R;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.Utils;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换
 * 
 */
public class JPMyGiftListActivity extends BaseSwipeBackActivity implements ViewPagerIndicator.OnVPICommonListener{

	private ViewPager mViewPager;
	private ViewPagerIndicator mViewPagerIndicator;
	private List<MenuLeftBean> tabList;
	private Context mContext;
	/**
	 * Parallel to types: initTabList indexes both arrays with the same i, so they must be the same
	 * length.
	 */
	private String[] Tabs = new String[] { "幸运抽奖", "积分兑换"};
	private String[] types = new String[] { "1", "0" };
	/**
	 * Holds a tab type, not a page index. Index 0 selects type "0", which is page 1 (积分兑换), and
	 * index 1 selects page 0.
	 */
	private int currentTab = 0;

    public static void startJPMyGiftListActivity(Activity activity, int index, boolean canShowMenu) {
        Intent intent = new Intent(activity, JPMyGiftListActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("canShowMenu", canShowMenu);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * onCreate reads only "index", so this launcher opens with currentTab 0, the 积分兑换 tab.
     */
    public static void startJPMyGiftListActivity(Activity activity, String item, boolean canShowMenu) {
        Intent intent = new Intent(activity, JPMyGiftListActivity.class);
        intent.putExtra("content", item);
        intent.putExtra("canShowMenu", canShowMenu);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_integral_mall);
		getTitleBar().showCenterText(R.string.my_gift_list);
		mContext = this;
		init();
        // Must come before showDate so that setViewPagerIndex sees the requested type.
        setContent(getIntent());
		showDate();
	}

	private void init(){
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
	}

    @Override
	public void onResume() {
		super.onResume();
	}

	private void showDate() {
		// tabList must exist before setTabAndPager, since the tab titles, the adapter constructor
		// and the offscreen limit all read it.
		initTabList();
		setTabAndPager();
	}

	private void setTabAndPager() {
		int indicatorSpacing = Utils.getInstance().dip2px(mContext, 35);
		int indicatorPadding = Utils.getInstance().dip2px(mContext, 8);
		mViewPagerIndicator.setParams(indicatorSpacing, indicatorPadding, getTabContent(), mViewPager, true, true, this, null);
		mViewPager.setAdapter(new JPMyGiftListFragmentAdapter(getSupportFragmentManager()));
		// A limit equal to the tab count keeps every fragment alive, so the list mFragments stays
		// matched to live pages.
		mViewPager.setOffscreenPageLimit(tabList.size());
        setViewPagerIndex(currentTab);
	}

    private void setViewPagerIndex(int type) {
        // Selects the first tab whose parsed type equals the argument; if none matches, or the
        // guard passes, page 0 is shown, or nothing happens when the pager or the list is missing.
        if (mViewPager == null || Utils.getInstance().isEmpty(tabList)) {
            return;
        }
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i) != null && type == Integer.parseInt(tabList.get(i).getType())) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
        mViewPager.setCurrentItem(0);
    }

	private String[] getTabContent() {
		String[] TabContentArr = new String[tabList.size()];
		int size = tabList.size();
		for (int i = 0; i < size; i++) {
			TabContentArr[i] = tabList.get(i).getTitle();
		}
		return TabContentArr;
	}

	private void initTabList() {
		tabList = new ArrayList<MenuLeftBean>();
		for (int i = 0; i < Tabs.length; i++) {
			MenuLeftBean mInfo = new MenuLeftBean();
			mInfo.setTitle(Tabs[i]);
			mInfo.setType(types[i]);
			tabList.add(mInfo);
		}
	}

    private void setContent(Intent data) {
        currentTab = data.getIntExtra("index", 0);
    }

	class JPMyGiftListFragmentAdapter extends FragmentPagerAdapter {
		public JPMyGiftListFragmentAdapter(FragmentManager fm) {
			super(fm);
			// Fragments are made once, in tab order, and stored in the outer mFragments, which
			// clickTab indexes by the same positions.
			mFragments = new ArrayList<BaseFragment>();
			for (int i = 0; i < tabList.size(); i++) {
				BaseFragment fragment = JPMyGiftListFragment.newInstance(Integer.parseInt(tabList.get(i).getType()), tabList.get(i).getItem());
				mFragments.add(fragment);
			}

		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	/**
	 * Null until setTabAndPager builds the adapter, so clickTab depends on that having run.
	 */
	private List<BaseFragment> mFragments;

    public void setCanSliding(int index) {
        if (index == 0) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void doStatisticalWhenClickTab(int position) {
    }

    @Override
    public void clickTab(int position, boolean isCurrTab) {
        // Only a tap on the tab already selected triggers backToTopBtn, and only for fragments
        // that implement OnBackToTopBtnLinstener.
        if (isCurrTab) {
            Fragment curFrag = mFragments.get(position);
            if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener) {
                ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
            }
        }
    }

    @Override
    public void refreshTabPosition(int position) {
        setCanSliding(position);
    }
}
